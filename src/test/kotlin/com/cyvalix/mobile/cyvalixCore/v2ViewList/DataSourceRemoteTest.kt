/*
 * Runs DataSourceRemote calls against a MockWebServer set as the stored base URL, with app type
 * tenant and a key-store token. It checks each request's method, path, header and body, plus how
 * replies and errors map onto ResponseWrapper. Each test queues one reply before its call and
 * reads back the one request.
 */
package com.cyvalix.mobile.cyvalixCore.v2ViewList

import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.model.Site
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataSourceRemoteTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        CoreDelegate.context = ApplicationProvider.getApplicationContext()
        server.start()
        CyvalixUtil.getInstance().preference.baseUrl = server.url("/").toString()
        CyvalixUtil.getInstance().setAppType("tenant")
        KeyStoreHelper.setAuthToken("t0k")
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Queues a 200 reply with this body; MockWebServer serves replies in queue order.
     */
    private fun reply(body: String) = server.enqueue(MockResponse().setBody(body))

    @Test
    fun availableStatesPostTheRecordAndReadTheStates() = runBlocking {
        reply("""{"result":{"states":[{"id":3,"displayName":"Close"}]}}""")
        val result = DataSourceRemote.getAvailableStates(JSONObject().put("moduleName", "workorder").put("id", 9))
        val request = server.takeRequest()
        // moduleName and id from the JSON go into the query, and the whole object is also posted
        // as the body.
        assertEquals("/tenant/api/v2/statetransition/getAvailableState?moduleName=workorder&id=9", request.path)
        // 'Bearer session ' plus the token from setUp, the same form that getAllHeaders builds.
        assertEquals("Bearer session t0k", request.getHeader("Authorization"))
        assertEquals(9, JSONObject(request.body.readUtf8()).getInt("id"))
        assertEquals("Close", (result as ResponseWrapper.Success).body.single().displayName)
    }

    @Test
    fun sitesWithoutAvatarGetEmptyIcon() = runBlocking {
        reply("""{"data":{"site":[{"id":1,"name":"HQ","avatarUrl":null},{"id":2,"name":"Plant","avatarUrl":"a.png"}]}}""")
        val result = DataSourceRemote.selectedSiteResult(2, "", false)
        // Site 1's null avatarUrl becomes an empty icon string; site 2 keeps 'a.png'.
        assertEquals(listOf(Site(1, "HQ", ""), Site(2, "Plant", "a.png")), (result as ResponseWrapper.Success).body)
        // Selected site 2 goes out as an id filter with operator 5, its value as text.
        assertEquals("""{"id":{"operatorId":5,"value":["2"]}}""", server.takeRequest().requestUrl!!.queryParameter("filters"))
    }

    @Test
    fun closeTransitionPatchesTheCloseUrl() = runBlocking {
        // Any JSON reply will do; only the request is checked.
        reply("{}")
        DataSourceRemote.closeWOTransition(JSONObject().put("id", 4))
        val request = server.takeRequest()
        assertEquals("PATCH", request.method)
        assertEquals("/tenant/api/v2/workorders/close", request.path)
    }

    @Test
    fun filterFieldsAreReadFromResult() = runBlocking {
        reply("""{"result":{"fields":[{"name":"subject","displayName":"Subject","dataTypeEnum":"STRING"}]}}""")
        val fields = (DataSourceRemote.getFilterFields("workorder") as ResponseWrapper.Success).body
        assertEquals("subject", fields.single().name)
        // The reply's dataTypeEnum text is read as the field's dataType.
        assertEquals("STRING", fields.single().dataType?.name)
    }

    @Test
    fun serverErrorComesBackAsApiError() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(500).setBody("boom"))
        val result = DataSourceRemote.getCurrentState(JSONObject().put("moduleName", "facility").put("id", 1))
        // A 500 reply with a non-JSON body is classed as Type.API.
        assertEquals(Type.API, (result as ResponseWrapper.Error).error.type)
    }
}
