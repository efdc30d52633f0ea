/*
 * Stores a summary record in the offline database, then loads summaries through a BaseSummaryVM
 * built with true and checks what summaryData ends up holding. load sets the navigator, which
 * names the module and record id, before calling getSummary. It then polls until summaryData is
 * set and returns that value.
 */
package com.cyvalix.mobile.cyvalixPortal.widgets

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.widgets.data.viewmodel.baseViewModel.BaseSummaryVM
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_offline_support_android.db.entities.SummaryResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Offline, a summary screen shows the copy of the record the offline store keeps. */
@RunWith(RobolectricTestRunner::class)
class BaseSummaryVMTest {

    private fun load(navigator: Navigator) = BaseSummaryVM(true).run {
        setNavigator(navigator)
        getSummary()
        waitUntil { summaryData.value != null }
        summaryData.value
    }

    @Test
    fun offlineSummaryIsTheStoredRecordOrAnError() {
        // The insert runs to completion before any load starts.
        runBlocking {
            OfflineUtil.getInstance().getOfflineSupportDb().summaryDao()
                .insert(SummaryResponse(701, 1, 1, 7, "serviceOrder", """{"id":701,"name":"Quarterly HVAC service"}""", emptyList(), 0))
        }
        assertEquals("""{"id":701,"name":"Quarterly HVAC service"}""", (load(Navigator("serviceOrder", 701)) as ResponseWrapper.Success).body)
        // Id 702 was never stored, so the load ends in an Error rather than leaving summaryData
        // empty.
        assertTrue(load(Navigator("serviceOrder", 702)) is ResponseWrapper.Error)
    }
}
