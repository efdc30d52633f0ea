/*
 * Sets the app up to talk to a local MockWebServer as a signed-in tenant user, and adds helpers to
 * queue pick-list replies and read a request's filters. formTestServer first sets the shared
 * context, then starts the server. After that it points the stored base URL at the server's root,
 * sets the app type and stores an auth token.
 */
package com.cyvalix.mobile.cyvalix_ui.newform

import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject

/** A MockWebServer the app's API points at, signed in as a tenant user. */
fun formTestServer(): MockWebServer = MockWebServer().also {
    CoreDelegate.context = ApplicationProvider.getApplicationContext()
    it.start()
    CyvalixUtil.getInstance().preference.baseUrl = it.url("/").toString()
    CyvalixUtil.getInstance().setAppType("tenant")
    KeyStoreHelper.setAuthToken("t0k")
}

/**
 * Each pair becomes a value/label row in data.pickList. With no rows, the list is empty.
 */
fun MockWebServer.pickList(vararg rows: Pair<Long, String>) = enqueue(MockResponse().setBody(
    JSONObject().put("data", JSONObject().put("pickList", JSONArray(rows.map { JSONObject().put("value", it.first).put("label", it.second) }))).toString()
))

/** The filters JSON of the next request. */
fun MockWebServer.nextFilters() = JSONObject(takeRequest().requestUrl!!.queryParameter("filters")!!)
