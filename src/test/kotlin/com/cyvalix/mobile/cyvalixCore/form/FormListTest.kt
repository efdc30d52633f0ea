/*
 * Runs FormList against a MockWebServer set as the stored base URL, with app type tenant and a
 * token in the key store. It checks the requests sent and how replies are read: pick-list filters
 * for id and site, form-rule results becoming actions, and a null form becoming an error.
 */
package com.cyvalix.mobile.cyvalixCore.form

import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.google.gson.JsonObject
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
class FormListTest {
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

    @Test
    fun pickListByIdAndSiteSendsOneFiltersParameter() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"data":{"pickList":[{"value":42,"label":"Pump"}]}}"""))
        val rows = FormList().getPickList("asset", siteId = 3, id = 42)
        val url = server.takeRequest().requestUrl!!
        // Id and site both go inside the one filters parameter, not as query parameters of their
        // own.
        assertEquals(listOf("filters"), url.queryParameterNames.toList())
        val filters = JSONObject(url.queryParameter("filters")!!)
        // The id 42 is sent as the text '42' inside the value array.
        assertEquals("42", filters.getJSONObject("id").getJSONArray("value").getString(0))
        // The site filter carries operator 36.
        assertEquals(36, filters.getJSONObject("siteId").getInt("operatorId"))
        assertEquals("Pump", rows[0].asJsonObject["label"].asString)
    }

    @Test
    fun formRulesBecomeFieldAndSubFormActions() = runBlocking {
        server.enqueue(MockResponse().setBody(
            """{"result":{"formRuleResultJSON":[{"fieldId":5,"sectionId":2,"action":{"actionName":"set","value":{"id":3}}}],
               "subFormRuleResultJSON":{"lines":"{\"data\":[]}"}}}"""
        ))
        // The request JSON doesn't matter here; only how the reply is read is checked.
        val actions = FormList().executeFormActionRules(JsonObject())
        // The rule's action value object becomes its JSON text, paired with actionName 'set'.
        assertEquals(Action("""{"id":3}""", "set"), actions[0].action)
        assertEquals(5L, actions[0].fieldId)
        // The sub-form entry follows the field action, named 'lines', with its string value kept
        // as given.
        assertEquals("lines", actions[1].subFormName)
        assertEquals("""{"data":[]}""", actions[1].subFormAction)
    }

    @Test
    fun missingFormIsInvalidForm() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"result":{"form":null}}"""))
        val result = FormList().getForm("workorder", 8)
        // The form id and fetchFormRuleFields=true ride in the query under the tenant app-type
        // path.
        assertEquals("/tenant/api/v2/forms/workorder?formId=8&fetchFormRuleFields=true", server.takeRequest().path)
        assertEquals("Invalid form", (result as ResponseWrapper.Error).error.message)
    }
}
