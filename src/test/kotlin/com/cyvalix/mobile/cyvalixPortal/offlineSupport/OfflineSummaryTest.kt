package com.cyvalix.mobile.cyvalixPortal.offlineSupport

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class OfflineSummaryTest {
    private lateinit var server: BackendServer
    private lateinit var offline: OfflineUtil

    @Before
    fun setUp() {
        server = startStandIn()
        CyvalixUtil.getInstance().preference.features = "OFFLINE_SUPPORT"
        offline = freshOfflineUtil()
        runBlocking {
            offline.offlineSupportDb.summaryDao().insert(offline.createSummaryResponse(
                "workorder", 301, """{"id":301,"localId":7,"subject":"Chiller not cooling","site":{"name":"Tower A"}}"""
            ))
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun open(): OfflineSummaryActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), OfflineSummaryActivity::class.java)
            .putExtra(OfflineSummaryActivity.KEY_NAVIGATOR, Navigator("workorder", 301))
        val activity = Robolectric.buildActivity(OfflineSummaryActivity::class.java, intent).setup().get()
        awaitWork { activity.requireViewById<View>(R.id.offline_options_iv).visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun showsRecordStoredOffline() { // vendor app: no task tab
        val activity = open()
        assertEquals(1, activity.requireViewById<TabLayout>(R.id.offline_summary_tab_layout).tabCount)
        val fields = activity.requireViewById<LinearLayout>(R.id.offline_summary_fields)
        val texts = fields.children.map { it.requireViewById<TextView>(android.R.id.text2).text.toString() }.toList()
        assertTrue(texts.toString(), "Chiller not cooling" in texts && "Tower A" in texts)
    }

    @Test
    fun removeDeletesOfflineCopy() {
        val activity = open()
        activity.requireViewById<View>(R.id.offline_options_iv).performClick()
        awaitWork { activity.supportFragmentManager.findFragmentByTag(OfflineSummaryActivity.KEY_OFFLINE_RECORD_SHEET)?.view != null }
        activity.supportFragmentManager.findFragmentByTag(OfflineSummaryActivity.KEY_OFFLINE_RECORD_SHEET)!!
            .requireView().requireViewById<TextView>(R.id.offline_record_title).let { assertEquals("#7", it.text.toString()) }
        activity.supportFragmentManager.findFragmentByTag(OfflineSummaryActivity.KEY_OFFLINE_RECORD_SHEET)!!
            .requireView().requireViewById<View>(R.id.offline_record_remove).performClick()
        awaitWork { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(runBlocking { offline.offlineSupportDb.summaryDao().getRecord("workorder", 301).isEmpty() })
    }
}
