/*
 * Shows CustomButtonBottomSheet on a CustomModuleFrag for service order 701, with the buttons
 * fetched from DataSourceRemote.getAvailableButtons. The OFFLINE_SUPPORT feature is turned on so
 * the sheet offers to keep the record offline. Clicking a button does not run it inside the sheet.
 * The sheet instead emits a JSON run request on the page's CustomButtonViewModel.patchUpdate, and
 * the test collects it. Tapping offline_support_make then stores the record, which is checked
 * through offlineHelper.
 */
package com.cyvalix.mobile.cyvalixPortal.custombutton

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The record's custom buttons in CustomButtonBottomSheet, with its offline options. */
@RunWith(RobolectricTestRunner::class)
class CustomButtonSheetTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
        // Set before the activity is built so the offline option can appear in the sheet.
        CyvalixUtil.getInstance().preference.features = "OFFLINE_SUPPORT"
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun aButtonHandsItsRunToThePageAndTheRecordCanBeKeptOffline() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CustomModuleActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("serviceOrder", 701))
        val activity = Robolectric.buildActivity(CustomModuleActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<CustomModuleFrag>().single()
        // Requests the buttons for record 701, and the server's answer is passed unchanged to the
        // sheet.
        val request = JSONObject().put("moduleName", "serviceOrder").put("id", 701).put("positionType", 1)
        val buttons = runBlocking { (DataSourceRemote.getAvailableButtons(request) as ResponseWrapper.Success).body }
        val sheet = CustomButtonBottomSheet.newInstance().apply {
            // The sheet reads its buttons, module name, record id and site id from these
            // arguments. The record id and site id are Longs.
            arguments = bundleOf(CustomButtonBottomSheet.ARG_CUSTOM_BUTTON_LIST to ArrayList(buttons),
                "moduleName" to "serviceOrder", "recordId" to 701L, CustomButtonBottomSheet.ARG_CUSTOM_BUTTON_SITE_ID to 1L)
        }
        // Shown in the page's child fragment manager. The run is collected from the page's own
        // CustomButtonViewModel, so the click must reach that same instance.
        sheet.show(page.childFragmentManager, CustomButtonBottomSheet.TAG)
        var run: JSONObject? = null
        // Launched before the click so the collector is in place when the run is emitted.
        page.lifecycleScope.launch {
            ViewModelProvider(page)[CustomButtonViewModel::class.java].patchUpdate.collect { run = it }
        }
        val keep = { sheet.view?.findViewById<View>(R.id.offline_support_make) }
        waitUntil { keep()?.visibility == View.VISIBLE }
        // findViewsWithText finds the Escalate label, and exactly one view must match.
        val escalate = arrayListOf<View>().also { sheet.requireView().findViewsWithText(it, "Escalate", View.FIND_VIEWS_WITH_TEXT) }
        (escalate.single() as TextView).performClick()
        waitUntil { run != null }
        // The run carries the record id and the id of the clicked button from the fetched list.
        assertEquals(701, run!!.getInt("id"))
        assertEquals(buttons.single { it.name == "Escalate" }.id, run!!.getLong("customButtonId"))
        keep()!!.performClick()
        // Keeping the record offline completes in the background. Polling ends once offlineHelper
        // returns serviceOrder 701.
        waitUntil { runBlocking { OfflineUtil.getInstance().offlineHelper.getModuleRecord("serviceOrder", 701) } != null }
    }
}
