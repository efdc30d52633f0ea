/*
 * Sends the app's HTTP calls and turns each reply into a ResponseWrapper. API holds one shared
 * OkHttpClient, and newApiSource builds an ApiSource that can pin its own base URL and header
 * options. Every verb method funnels into call. That method checks connectivity, resolves the
 * path, adds the session headers, runs the request on the IO dispatcher and maps the outcome to
 * Success or Error.
 */
package com.cyvalix.mobile.cyvalixCore.api

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.HeaderUtil
import com.cyvalix.mobile.cyvalixCore.auth.model.HeaderDetails
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.ErrorEventHandling
import com.cyvalix.mobile.cyvalixCore.util.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/** HTTP access to the app's server: paths are resolved against the session's base URL. */
object API {
    /**
     * Built on first use and shared by every ApiSource, so all calls reuse its connection pool;
     * connects time out after 30 s and reads after 60 s.
     */
    internal val client: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
    }

    fun newApiSource(baseUrl: String? = null, headerDetails: HeaderDetails = HeaderDetails()) =
        ApiSource(baseUrl, headerDetails)
}

class ApiSource(private val baseUrl: String?, private val headerDetails: HeaderDetails) {

    suspend fun get(url: String): ResponseWrapper<ResponseBody, Error> = call(url, "GET", null)

    suspend fun getG(url: String): ResponseWrapper<ResponseBody, Error> = call(url, "GET", null)

    /**
     * A null URL becomes empty and so resolves to the base URL plus a single slash.
     */
    suspend fun getAttachments(url: String?): ResponseWrapper<ResponseBody, Error> = call(url.orEmpty(), "GET", null)

    suspend fun post(url: String, body: RequestBody = ByteArray(0).toRequestBody()): ResponseWrapper<ResponseBody, Error> =
        call(url, "POST", body)

    /** Uploads a multipart body (files) to the path. */
    suspend fun postFile(url: String, body: RequestBody): ResponseWrapper<ResponseBody, Error> = call(url, "POST", body)

    suspend fun postJsonObject(url_: String, body: RequestBody): ResponseWrapper<ResponseBody, Error> =
        call(url_, "POST", body)

    suspend fun patch(url: String, body: RequestBody): ResponseWrapper<ResponseBody, Error> = call(url, "PATCH", body)

    suspend fun delete(url: String, body: RequestBody? = null): ResponseWrapper<ResponseBody, Error> =
        call(url, "DELETE", body)

    /**
     * Absolute http or https URLs pass through untouched. Otherwise the base is this source's own
     * URL, or the stored session URL when that is null. Trailing slashes on the base are dropped
     * and a leading slash is added to the path if missing. A base ending in "/" with path
     * "v2/list" therefore becomes the base plus "/v2/list", never with a double slash.
     */
    private fun resolve(url: String): String {
        if (url.startsWith("http://") || url.startsWith("https://")) return url
        val base = (baseUrl ?: CyvalixUtil.getInstance().preference.baseUrl).trimEnd('/')
        return base + (if (url.startsWith("/")) url else "/$url")
    }

    private suspend fun call(url: String, method: String, body: RequestBody?): ResponseWrapper<ResponseBody, Error> {
        if (!CyvalixUtil.getInstance().isOnline()) return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
        val request = Request.Builder().url(resolve(url)).method(method, body).apply {
            HeaderUtil.getInstance().getHeaders(headerDetails).forEach { (name, value) -> header(name, value) }
        }.build()
        // execute blocks, so the network wait runs on the IO dispatcher rather than on the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            try {
                val response = API.client.newCall(request).execute()
                when {
                    // The open body goes to the caller, who must read or close it to free the
                    // connection.
                    response.isSuccessful -> ResponseWrapper.Success(response.body!!)
                    response.code == HttpStatusCode.UNAUTHORIZED.code -> {
                        response.close()
                        EventBus.getDefault().post(ErrorEventHandling(HttpStatusCode.UNAUTHORIZED.code))
                        ResponseWrapper.Error(Error(Type.UNAUTHORIZED, "Unauthorized"))
                    }
                    else -> {
                        val text = response.body?.string().orEmpty()
                        // The server's message text, else the whole body.
                        val message = runCatching { JSONObject(text).optString("message") }.getOrNull().orEmpty()
                        // Example: a 500 reply with body {"message":"Bad input"} yields "Bad
                        // input"; a plain-text body is used whole; an empty body yields "HTTP
                        // 500".
                        ResponseWrapper.Error(Error(Type.API, message.ifEmpty { text.ifEmpty { "HTTP ${response.code}" } }))
                    }
                }
            } catch (e: IOException) {
                ResponseWrapper.Error(Error(Type.NO_NETWORK, e.message ?: "Network Unavailable"))
            }
        }
    }
}
