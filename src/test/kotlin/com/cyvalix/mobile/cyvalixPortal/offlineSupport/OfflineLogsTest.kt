package com.cyvalix.mobile.cyvalixPortal.offlineSupport

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model.ModuleSyncItem
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineLogsActivity
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineWidgetActions
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionStatus
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionSyncPattern
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A module's offline log lists the actions done offline; a tapped one opens its record's offline summary. */
@RunWith(RobolectricTestRunner::class)
class OfflineLogsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
        CyvalixUtil.getInstance().preference.features = "OFFLINE_SUPPORT"
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aLoggedActionOpensItsOfflineSummary() {
        val offline = freshOfflineUtil()
        val log = offline.createOfflineActionLog(
            "workorder", 302, OfflineWidgetTypes.SUMMARY_WIDGET.value, OfflineWidgetActions.UPDATE_RECORD, "Subject changed",
            ActionStatus.PENDING, ActionSyncPattern.SEQUENTIAL, """{"data":{"subject":"Door fixed"}}"""
        )
        runBlocking { offline.offlineHelper.addOfflineActionLog(log) }
        val intent = Intent(ApplicationProvider.getApplicationContext(), OfflineLogsActivity::class.java)
            .putExtra("moduleSyncItem", ModuleSyncItem("Work Orders", "workorder"))
        val activity = Robolectric.buildActivity(OfflineLogsActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.offline_log_rv)!!
        awaitWork {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 2000)
            list.childCount == 1
        }
        assertEquals("Subject changed", list.getChildAt(0).findViewById<TextView>(android.R.id.text1)!!.text.toString())
        list.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OfflineSummaryActivity::class.java.name, started.component?.className)
        @Suppress("DEPRECATION")
        assertEquals(Navigator("workorder", 302), started.getParcelableExtra<Navigator>("NAVIGATOR"))
    }
}
