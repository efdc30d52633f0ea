package com.cyvalix.mobile.cyvalixPortal.webtab

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.dashboard.fragments.DashboardFragment
import com.cyvalix.mobile.cyvalixPortal.floorplan.model.Building
import com.cyvalix.mobile.cyvalixPortal.floorplan.model.Floor
import com.cyvalix.mobile.cyvalixPortal.floorplan.ui.FloorPlanFragment
import com.cyvalix.mobile.cyvalixPortal.serviceCatalog.fragments.ServiceCatalogFragment
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

/** Each native tab screen opens on the stand-in's data (AppUtil picks them by tab type). */
@RunWith(RobolectricTestRunner::class)
class TabFragmentsTest {
    private val server = BackendServer()
    private val util get() = CyvalixUtil.getInstance()

    @Before
    fun setUp() {
        server.start(0, Path.of("stubs/backend/seed.json"))
        val body = """{"email":"alex@vendor.example","password":"vendor123"}""".toRequestBody("application/json".toMediaType())
        val session = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/v2/mobile/login").post(body).build())
            .execute().use { JSONObject(it.body!!.string()).getJSONObject("result") }
        KeyStoreHelper.setAuthToken(session.getString("token"))
        util.preference.baseUrl = session.getString("baseUrl")
        util.setAppType("vendor")
    }

    @After
    fun tearDown() = server.stop()

    private fun tab(json: String) = Gson().fromJson(json, WebTabItem::class.java)

    private fun show(fragment: Fragment, until: (List<String>) -> Boolean = { true }): List<String> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val end = System.currentTimeMillis() + 20_000
        while (!until(texts(fragment.requireView())) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return texts(fragment.requireView())
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun config(t: WebTabItem) = Bundle().apply { putParcelable("CONFIG", t) }

    @Test
    fun dashboardTabListsFoldersAndDashboards() {
        val f = DashboardFragment().apply { arguments = config(tab("""{"type":7,"name":"Dashboard"}""")) }
        assertEquals(listOf("Dashboard", "General", "Operations", "Field", "Field Service"), show(f) { it.size > 1 })
    }

    @Test
    fun serviceCatalogTabListsCatalogsByGroup() {
        assertEquals(listOf("Service Catalog", "Facilities", "Report a fault"), show(ServiceCatalogFragment()) { it.size > 1 })
    }

    @Test
    fun floorPlanTabListsSpacesAndDrillShowsItsFloor() {
        assertEquals(listOf("Floor Plan", "Lobby", "Plant Room 1"), show(FloorPlanFragment()) { it.size > 1 })
        val floor = FloorPlanFragment().apply {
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
        assertEquals(server.baseUrl().trimEnd('/') + "/vendor/help", shadowOf(web).lastLoadedUrl)
    }
}
