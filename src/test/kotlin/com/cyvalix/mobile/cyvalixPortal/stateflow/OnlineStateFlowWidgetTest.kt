/*
 * Robolectric tests of OnlineStateFlowWidget, which shows a record's next state transition as a
 * button. Each widget is built on a resumed FragmentActivity. Its CacheDataHandler answers only
 * the "SUMMARY_DATA" key with a given wrapper, and initialize is then called with the module and
 * record id. The summary JSON used as cache data is fetched from the BackendServer, and state()
 * reads the record again afterwards to check what was stored. siblingRefreshes counts
 * refreshAllSibling calls, which shows whether a transition was applied.
 */
package com.cyvalix.mobile.cyvalixPortal.stateflow

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.stateflow.data.model.StateFlowState
import com.cyvalix.mobile.cyvalixPortal.stateflow.domain.OnlineStateFlowWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OnlineStateFlowWidgetTest {
    private lateinit var server: BackendServer
    /**
     * Built when JUnit creates the test instance, so every test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private var siblingRefreshes = 0
    private val actions = object : ActionHandler {
        override fun refreshAllSibling() { siblingRefreshes++ }
    }

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * data.<module> of the record's GET answer, serialised back to a string in the form the cache
     * hands over.
     */
    private fun summary(module: String, id: Long) = runBlocking {
        val body = (API.newApiSource().get("/vendor/api/v3/modules/$module/$id") as ResponseWrapper.Success).body.string()
        JsonParser.parseString(body).asJsonObject["data"].asJsonObject[module].toString()
    }

    private fun widget(module: String, id: Long, cached: CacheDataWrapper<String, String>) =
        OnlineStateFlowWidget(activity, activity.intent, BaseLifecycleObserver(), actions, object : CacheDataHandler {
            override fun getData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
                // Any other key gets no callback at all.
                if (key == "SUMMARY_DATA") function(cached)
            }
        }).apply { initialize(WidgetModifier(moduleName = module, recordId = id)) }

    /**
     * The displayName of the stored record's moduleState.
     */
    private fun state(module: String, id: Long) =
        JsonParser.parseString(summary(module, id)).asJsonObject["moduleState"].asJsonObject["displayName"].asString

    @Test
    fun tappingATransitionMovesTheRecordAndShowsTheNextOne() {
        val w = widget("workorder", 301, CacheDataWrapper.Success(summary("workorder", 301)))
        waitUntil { w.getView().cyvalixActionButton.text.isNotEmpty() }
        // Before the tap, isApprovalAvailable is false and the button names the next state.
        assertEquals("Work in Progress", w.getView().cyvalixActionButton.text)
        assertEquals(false, w.isApprovalAvailable)

        w.getView().cyvalixActionButton.performClick()
        waitUntil { w.getView().cyvalixActionButton.text == "Resolved" }
        // After the tap the stored state is the one the button named, and the button moves on to
        // the following one; siblings were refreshed once.
        assertEquals("Work in Progress", state("workorder", 301))
        assertEquals(1, siblingRefreshes)
    }

    @Test
    fun aRecordInAnApprovalFlowShowsNoTransitions() {
        val w = widget("workorder", 303, CacheDataWrapper.Success(summary("workorder", 303)))
        // isApprovalAvailable stays null until the widget has decided; for record 303 it becomes
        // true and the state flow view is hidden.
        waitUntil { w.isApprovalAvailable != null }
        assertEquals(true, w.isApprovalAvailable)
        assertEquals(View.GONE, w.getView().stateFlowParentView.visibility)
    }

    @Test
    fun aTransitionNoLongerOpenIsRefusedWithTheServersMessage() {
        val w = widget("serviceRequest", 501, CacheDataWrapper.Success(summary("serviceRequest", 501)))
        waitUntil { w.getView().cyvalixActionButton.text.isNotEmpty() }
        // Transition 999 is not one of the record's transitions; the server's message is toasted,
        // the state stays Open and no sibling refresh happens.
        w.executeTransition(StateFlowState(999, "Stale"))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Transition 999 is not available", ShadowToast.getTextOfLatestToast())
        assertEquals("Open", state("serviceRequest", 501))
        assertEquals(0, siblingRefreshes)
    }

    @Test
    fun aCacheErrorIsShownAndNothingIsFetched() {
        // An Error from the cache has its message toasted, and isApprovalAvailable stays null.
        val w = widget("workorder", 301, CacheDataWrapper.Error("Summary not loaded"))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Summary not loaded", ShadowToast.getTextOfLatestToast())
        assertEquals(null, w.isApprovalAvailable)
    }
}
