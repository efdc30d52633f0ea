/*
 * These tests exercise ServiceOrderCostVM and ServiceOrderUrlBuilder against a BackendServer
 * loaded from a seed file. setUp points the core preference and FcNetworkManager at that server
 * and logs in as a vendor user over plain HTTP. It installs the returned token before any view
 * model call. costs() asks the view model for order 701's cost rows of one inventory source and
 * polls the main looper until the flow replays a response. The tests then sum or list the cost
 * fields of those rows.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util.FsmInventoryUtil.InventorySource
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.data.url.ServiceOrderUrlBuilder
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.viewmodels.ServiceOrderCostVM
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.FcHeaders
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Path
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServiceOrderCostTest {
    private val server = BackendServer()

    @Before
    fun setUp() {
        // Port 0 asks for any free port, so every URL below is built from server.baseUrl() rather
        // than a fixed address.
        server.start(0, Path.of("stubs/backend/seed.json"))
        CoreDelegate.context = ApplicationProvider.getApplicationContext()
        CyvalixUtil.getInstance().preference.baseUrl = server.baseUrl()
        CyvalixUtil.getInstance().setAppType("vendor")
        // Login goes through java.net.http, apart from the app's network stack, and the token in
        // the response's result.token is then given to FcNetworkManager.
        val login = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/api/v2/mobile/login"))
            .POST(HttpRequest.BodyPublishers.ofString("""{"email":"alex@vendor.example","password":"vendor123"}""")).build()
        val body = HttpClient.newHttpClient().send(login, HttpResponse.BodyHandlers.ofString()).body()
        FcNetworkManager.getInstance().apply {
            setupConfiguration(FcHeaders(), server.baseUrl())
            setAppType("vendor")
            setAuthToken(JSONObject(body).getJSONObject("result").getString("token"))
        }
    }

    @After
    fun tearDown() = server.stop()

    private fun costs(source: InventorySource): List<Double> {
        val vm = ServiceOrderCostVM()
        vm.getCostData(701, source.value, 1)
        // The loop polls for up to ten seconds and idles the main looper on each pass so that
        // posted work can run. If nothing arrives, single() below throws.
        val until = System.currentTimeMillis() + 10_000
        while (vm.costListData.replayCache.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Each row under data.serviceOrderCost carries a cost field read as a double.
        val rows = JsonParser.parseString(vm.costListData.replayCache.single())
            .asJsonObject["data"].asJsonObject["serviceOrderCost"].asJsonArray
        return rows.map { it.asJsonObject["cost"].asDouble }
    }

    @Test
    fun plannedCostOfAServiceOrderSumsItsPlanRows() {
        // The plan rows' costs sum to 108 within 0.001.
        assertEquals(108.0, costs(InventorySource.PLANS).sum(), 0.001)
    }

    @Test
    fun actualCostRowsAreKeptApartFromPlans() {
        // Actuals return exactly one row, costing 78, so the plan rows are not mixed in.
        assertEquals(listOf(78.0), costs(InventorySource.ACTUALS))
    }

    @Test
    fun costUrlFiltersByServiceOrderAndSource() {
        // The URL is parsed as a Uri so that the filters query parameter comes back decoded and
        // can be read as JSON.
        val uri = android.net.Uri.parse(ServiceOrderUrlBuilder.getCostData(701, 2))
        assertEquals("/vendor/api/v3/modules/data/list", uri.path)
        val filters = JSONObject(uri.getQueryParameter("filters")!!)
        assertEquals("701", filters.getJSONObject("serviceOrder").getJSONArray("value").getString(0))
        assertTrue(filters.getJSONObject("inventorySource").getInt("operatorId") == 9)
    }
}
