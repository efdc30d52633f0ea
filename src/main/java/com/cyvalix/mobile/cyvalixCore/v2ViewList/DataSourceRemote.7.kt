package com.cyvalix.mobile.cyvalixCore.v2ViewList

import android.util.Log
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.util.Logger
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Operators
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.model.VisitorType
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Stateless singleton. Each call builds its own API source, so calls share no connection state.
 */
object DataSourceRemote : IDataSource {

    /**
     * Hands back the raw ResponseBody without reading it. The caller must consume and close it,
     * because an OkHttp body can only be read once.
     */
    suspend fun getFile(url: String): ResponseWrapper<ResponseBody, Error> {
        if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            return when (val response1 = apiSource.get(url)) {
                is ResponseWrapper.Loading -> {
                    ResponseWrapper.Loading()
                }
                is ResponseWrapper.Success -> {

                    ResponseWrapper.Success(response1.body)
                }
                is ResponseWrapper.Error -> {

                    ResponseWrapper.Error(response1.error)
                }
            }
        } else {
            // Offline short-circuit: no request is made. The failure is reported with
            // Type.DB_ERROR and the message "Network Unavailable", not as a network error type.
            return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
        }
    }

    /**
     * Offline, Loading and Error all yield an empty list, so callers cannot tell a failure from a
     * module with no visitor types.
     */
    suspend fun getFormTypes(parentModuleName: String, moduleName: String): List<VisitorType> {
        if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            return when (
                val response =
                    apiSource.get(
                        UrlBuilder.getFormTypesUrl(
                            moduleName,
                            parentModuleName
                        )
                    )
            ) {
                is ResponseWrapper.Loading -> {
                    arrayListOf()
                }
                is ResponseWrapper.Success -> {
                    val jsonArray = ArrayList<VisitorType>()
                    // Expects a body shaped like {"data":{"visitorType":[...]}}. getJSONObject and
                    // getJSONArray throw JSONException when a key is missing, and nothing here
                    // catches it. string() consumes the body, so it is read only once.
                    val json =
                        JSONObject(response.body.string()).also { Log.i("TAG", "getFormTypes: $it") }
                            .getJSONObject("data").getJSONArray("visitorType")
                    for (i in 0 until json.length()) {
                        jsonArray.add(
                            Gson().fromJson(
                                json.optJSONObject(i).toString(),
                                VisitorType::class.java
                            )
                        )
                    }
                    jsonArray
                }
                is ResponseWrapper.Error -> {
                    arrayListOf()
                }

            }
        } else
            return emptyList()
    }

    /**
     * To get the form
     */
    suspend fun getVisitorTypeForm(requestPayload: JSONObject):
    ResponseWrapper<ResponseBody, Error> {
        // The payload is sent as UTF-8 JSON text built from JSONObject.toString().
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val body: RequestBody = requestPayload
            .toString().toRequestBody(JSON)
        val apiSource = API.newApiSource()
        return when (val response = apiSource.post(UrlBuilder.getVisitorTypeFormUrl(), body)) {
            is ResponseWrapper.Loading -> {
                ResponseWrapper.Loading()
            }
            is ResponseWrapper.Success -> {
                ResponseWrapper.Success(response.body)
            }
            is ResponseWrapper.Error -> {
                ResponseWrapper.Error(response.error)
            }
        }
    }

    /**
     * To Update the Wo Status
     */
    suspend fun updateWOTransition(
       jsonObject: JSONObject):
            ResponseWrapper<ResponseBody, Error> {
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val body: RequestBody = jsonObject
            .toString().toRequestBody(JSON)
        val apiSource = API.newApiSource()

        // Sent as PATCH, not POST. The same URL serves both the update and close helpers.
        return when (val response = apiSource.patch(UrlBuilder.updateWOTranstionUrl(), body)) {
            is ResponseWrapper.Loading -> {
                ResponseWrapper.Loading()
            }
            is ResponseWrapper.Success -> {
                ResponseWrapper.Success(response.body)
            }
            is ResponseWrapper.Error -> {
                ResponseWrapper.Error(response.error)

            }

        }
    }


    /**
     * To Update the Wo Status
     */
    suspend fun closeWOTransition(
        jsonObject: JSONObject):
            ResponseWrapper<ResponseBody, Error> {
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()
        val body: RequestBody = jsonObject
            .toString().toRequestBody(JSON)
        val apiSource = API.newApiSource()

        // Uses the same transition URL as updateWOTransition, so only the payload distinguishes a
        // close from an update.
        return when (val response = apiSource.patch(UrlBuilder.updateWOTranstionUrl(), body)) {
            is ResponseWrapper.Loading -> {
                ResponseWrapper.Loading()
            }
            is ResponseWrapper.Success -> {
                ResponseWrapper.Success(response.body)
            }
            is ResponseWrapper.Error -> {
                ResponseWrapper.Error(response.error)

            }

        }
    }

    /**
     * To get the Advanced Operator List for Module
     */
    suspend fun getAdvancedOperators(): ResponseWrapper<Operators, Error> {
        val operatorsUrl = UrlBuilder.getOperatorsUrl()
        if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            return when (val response =
                apiSource.get(operatorsUrl)) {
                is ResponseWrapper.Success -> {
                    // Expects the operators under a top-level "result" key. That element is
                    // serialized back to a string before Gson maps it to Operators.
                    val data: JsonElement =
                        JsonParser.parseString(response.body.string())  //Parse the response body into a json element
                    Logger.Forest.d(data.get("result").toString());
                    ResponseWrapper.Success(
                        Gson().fromJson(
                            data.get("result").toString(),
                            Operators::class.java
                        )
                    )
                }
                is ResponseWrapper.Error -> ResponseWrapper.Error(response.error)
                is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            }
        } else
                return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }

    /**
     * To get the sort fields for a module
     */
    suspend fun getSortFields(moduleName: String): ResponseWrapper<MutableList<MetaFields>, Error> {
        val sortFieldsUrl = UrlBuilder.getSortFieldsUrl(moduleName)
        if (CyvalixUtil.getInstance().isOnline()) {
            val apiSource = API.newApiSource()
            return when (val response =
                apiSource.get(sortFieldsUrl)) {
                is ResponseWrapper.Success -> {
                    val data: JsonElement =
                        JsonParser.parseString(response.body.string())
                    val jsonArray = ArrayList<MetaFields>()
                    Logger.Forest.d(data.get("data").get("fields").toString());

                    // The cast throws ClassCastException if "fields" is not a JSON array.
                    val json = (data.get("data").get("fields") as JsonArray).also {
                        Log.i(
                            "API",
                            "getMetaFields: $it"
                        )
                    }
                    for (i in 0 until json.size()) {
                        // Elements are converted in server order, so the returned list keeps the
                        // order the API sent.
                        jsonArray.add(Gson().fromJson(json.get(i), MetaFields::class.java))
                    }
                    ResponseWrapper.Success(jsonArray)
                }
                is ResponseWrapper.Error -> ResponseWrapper.Error(response.error)
                is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            }
        } else
            return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }

}
