/*
 * Adapts Retrofit calls declared as ResultWrapper so that a request does not throw to its caller.
 * Each reply or failure comes back as a successful Retrofit response holding Success with the
 * body, or Error with an Error. get matches the declared type. WrappedCall forwards to the real
 * call and converts results in enqueue's callback. execute is not supported.
 */
package com.mobile.facilio.fc_network_android.fcNetwork

import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Timeout
import org.json.JSONObject
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Lets request interfaces return ResultWrapper<T, Error>: HTTP and transport failures become Error. */
class ResultWrapperCallAdapterFactory : CallAdapter.Factory() {
    /**
     * Suspend functions returning ResultWrapper<T, Error> reach here as Call<ResultWrapper<T,
     * Error>>; any other shape gets null so that Retrofit tries its other adapters.
     */
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null
        val wrapper = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(wrapper) != ResultWrapper::class.java) return null
        // The body is converted to T, the first type argument, which is ResponseBody for
        // FcNetworkRequests.
        val bodyType = getParameterUpperBound(0, wrapper as ParameterizedType)
        return object : CallAdapter<Any, Call<ResultWrapper<Any, Error>>> {
            override fun responseType() = bodyType
            override fun adapt(call: Call<Any>): Call<ResultWrapper<Any, Error>> = WrappedCall(call, bodyType)
        }
    }

    private class WrappedCall(private val delegate: Call<Any>, private val bodyType: Type) : Call<ResultWrapper<Any, Error>> {
        override fun enqueue(callback: Callback<ResultWrapper<Any, Error>>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // A success with no content (204) has no body: a call for the raw body gets an empty one.
                    val body = response.body() ?: "".toResponseBody().takeIf { bodyType == ResponseBody::class.java }
                    // A success whose body is still null, because T isn't ResponseBody, takes the
                    // error branch; with no error body, its message is the HTTP reason phrase.
                    val result: ResultWrapper<Any, Error> = if (response.isSuccessful && body != null) {
                        ResultWrapper.Success(body)
                    } else {
                        val text = response.errorBody()?.string()
                        // The message is the server's message text; the body stays for its errorData.
                        val message = runCatching { JSONObject(text.orEmpty()).optString("message") }.getOrNull().orEmpty()
                        // Message order: the non-empty JSON message, else the raw error text, else
                        // the reason phrase. A 500 with body 'boom' gives Error('boom', 500,
                        // 'boom').
                        ResultWrapper.Error(Error(message.ifEmpty { text ?: response.message() }, response.code(), text))
                    }
                    // Delivered as a success either way, so callers branch on the ResultWrapper
                    // rather than on the HTTP status.
                    callback.onResponse(this@WrappedCall, Response.success(result))
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    // Connection and timeout failures (IOException) get a fixed message, code -1
                    // and no body.
                    val error = Error(if (t is IOException) "Network Unavailable" else t.message)
                    callback.onResponse(this@WrappedCall, Response.success(ResultWrapper.Error(error)))
                }
            })
        }

        override fun execute(): Response<ResultWrapper<Any, Error>> = throw UnsupportedOperationException()
        /**
         * The clone wraps a clone of the delegate so that it is adapted the same way.
         */
        override fun clone(): Call<ResultWrapper<Any, Error>> = WrappedCall(delegate.clone(), bodyType)
        override fun isExecuted() = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled() = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
