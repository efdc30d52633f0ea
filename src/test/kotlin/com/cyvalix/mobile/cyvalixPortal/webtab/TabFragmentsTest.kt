/*
 * Opens each native tab screen in a bare FragmentActivity against the BackendServer that
 * startStandIn starts before every test and that is stopped after it, then reads back what the
 * screen shows. show attaches the fragment and pumps the main looper until a condition on the
 * visible texts holds. texts collects those texts in view-tree order, so most assertions compare
 * the whole ordered list of labels. The catalog test follows the click into ModuleCreateActivity,
 * submits the form and reads the new request back from the server through API.
 */
package com.cyvalix.mobile.cyvalixPortal.webtab

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.dashboard.fragments.DashboardFragment
import com.cyvalix.mobile.cyvalixPortal.floorplan.model.Building
import com.cyvalix.mobile.cyvalixPortal.floorplan.model.Floor
import com.cyvalix.mobile.cyvalixPortal.floorplan.ui.FloorPlanFragment
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.serviceCatalog.fragments.ServiceCatalogFragment
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each native tab screen opens on the stand-in's data (AppUtil picks them by tab type). */
@RunWith(RobolectricTestRunner::class)
class TabFragmentsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    private fun tab(json: String) = Gson().fromJson(json, WebTabItem::class.java)

    /**
     * until defaults to true and is checked before any idling. With the default, show returns
     * right after commitNow without running queued main-thread work.
     */
    private fun show(fragment: Fragment, until: (List<String>) -> Boolean = { true }): List<String> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val end = System.currentTimeMillis() + 20_000
        // The loop idles the main looper and sleeps 20 ms between checks so background loads can
        // finish. After 20 seconds it stops and returns whatever is shown, leaving the assertion
        // to report the mismatch.
        while (!until(texts(fragment.requireView())) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return texts(fragment.requireView())
    }

    /**
     * Walks depth-first, so texts come out in child order. Any TextView subclass counts, EditText
     * and Button included, and other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The tab screens read their WebTabItem from the CONFIG argument.
     */
    private fun config(t: WebTabItem) = Bundle().apply { putParcelable("CONFIG", t) }

    @Test
    fun dashboardTabListsFoldersAndDashboards() {
        val f = DashboardFragment().apply { arguments = config(tab("""{"type":7,"name":"Dashboard"}""")) }
        // Waiting for more than one text means waiting past the header until the server's folders
        // and dashboards have loaded.
        assertEquals(listOf("Dashboard", "General", "Operations", "Work orders due", "Field", "Field Service", "Service requests raised"), show(f) { it.size > 1 })
    }

    @Test
    fun serviceCatalogTabListsCatalogsByGroup() {
        assertEquals(listOf("Service Catalog", "Facilities", "Report a fault"), show(ServiceCatalogFragment()) { it.size > 1 })
    }

    @Test
    fun aCatalogOpensItsFormAndTheRequestIsFiled() {
        val f = ServiceCatalogFragment()
        show(f) { "Report a fault" in it }
        // first throws if no touchable TextView reads Report a fault.
        f.requireView().touchables.first { (it as? TextView)?.text == "Report a fault" }.performClick()
        // peek leaves the started intent queued, so nextStartedActivity below can still take it to
        // launch the form activity.
        waitUntil { shadowOf(f.requireActivity()).peekNextStartedActivity() != null }
        val create = Robolectric.buildActivity(ModuleCreateActivity::class.java, shadowOf(f.requireActivity()).nextStartedActivity).setup().get()
        val fields = create.requireViewById<ViewGroup>(R.id.create_fields)
        waitUntil { fields.childCount > 0 }
        fields.getChildAt(0).findViewById<EditText>(R.id.decimal_et)!!.apply { requestFocus(); setText("Lift stuck on level 2") }
        create.requireViewById<View>(R.id.create_submit).performClick()
        // The test treats isFinishing as the sign that the request was sent, so the list query
        // below runs after the save.
        waitUntil { create.isFinishing }
        // Reads the serviceRequest list straight from the server, so the check covers what the
        // server stored rather than what the screen shows.
        val list = runBlocking { API.newApiSource().get("/vendor/api/v3/modules/data/list?moduleName=serviceRequest&viewName=all&perPage=50") }
        assertTrue("Lift stuck on level 2" in (list as ResponseWrapper.Success).body.string())
    }

    @Test
    fun floorPlanTabListsSpacesAndDrillShowsItsFloor() {
        assertEquals(listOf("Floor Plan", "Lobby", "Plant Room 1"), show(FloorPlanFragment()) { it.size > 1 })
        val floor = FloorPlanFragment().apply {
            // A Floor argument with navigation on opens one floor's view. It shows the name L2, a
            // line built from its number 4 and building 9, and a back button.
            arguments = Bundle().apply { putParcelable("floorPlan", Floor("L2", 4, Building("b", 9), 3)) }
            setNavigation(true)
        }
        val shown = show(floor)
        assertEquals(listOf("L2", "Floor 4 of building 9"), shown)
        assertNotNull(floor.requireView().findViewById(R.id.tabBack))
    }

    @Test
    fun webPageTabLoadsItsConfigUrlOnTheServer() {
        val f = WebViewTabFragment().apply { arguments = config(tab("""{"type":9,"name":"Help","config":"{\"url\":\"/vendor/help\"}"}""")) }
        show(f)
        val web = f.requireView().findViewById<WebView>(R.id.tabWebView)
        // The config URL is relative. It is joined to the server base URL with that URL's trailing
        // slash trimmed, so only one slash separates them.
        assertEquals(server.baseUrl().trimEnd('/') + "/vendor/help", shadowOf(web).lastLoadedUrl)
    }
}
