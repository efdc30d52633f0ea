package com.cyvalix.mobile.cyvalixCore.v2ViewList

import android.util.Log
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.ApprovalWOStates
import com.cyvalix.mobile.cyvalixCore.model.CatalogView
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.ServiceCatalog
import com.cyvalix.mobile.cyvalixCore.model.States
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

// Remote data source for the view list: attachments, states, confirmation dialogs,
// approval transitions and service catalog data.
object DataSourceRemote : IDataSource {

  override suspend fun deleteAttachment(
    jsonObject: JSONObject,
    moduleName: String,
    module: String,
    id: Long
  ): ResponseWrapper<out ResponseBody, Error> {
    val jsonType = "application/json; charset=utf-8".toMediaType()
    val data = jsonObject.toString().toRequestBody(jsonType)

    return if (CyvalixUtil.getInstance().isOnline()) {
      val url = UrlBuilder.deleteAttachments(module, moduleName, id)
      val responseData: ResponseWrapper<out ResponseBody, Error> =
          API.newApiSource().post(url, data)

      // Each state is rewrapped unchanged so the result matches this function's declared type;
      // Loading passes through as a new Loading.
      val response: ResponseWrapper<out ResponseBody, Error> = when (responseData) {
        is ResponseWrapper.Success -> {
          // The body is passed on unread; whoever receives it must read or close it.
          ResponseWrapper.Success(responseData.body)
        }
        is ResponseWrapper.Error -> {
          ResponseWrapper.Error(responseData.error)
        }
        is ResponseWrapper.Loading -> {
          ResponseWrapper.Loading()
        }
      }
      response
    } else {
      // No request is sent when offline; the caller gets an Error of type DB_ERROR instead.
      ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }
  }

  override suspend fun getAvailableStates(jsonObject: JSONObject): ResponseWrapper<List<States>, Error> {
    val jsonType = "application/json; charset=utf-8".toMediaType()
    val data = jsonObject.toString().toRequestBody(jsonType)

    return if (CyvalixUtil.getInstance().isOnline()) {
      // The module name and id go into the URL; getString and getLong throw JSONException when
      // either key is absent.
      val moduleNameValue = jsonObject.getString("moduleName")
      val idVal = jsonObject.getLong("id")
      val url = UrlBuilder.getAvailableStatesUrl(moduleNameValue, idVal)
      val responseData: ResponseWrapper<out ResponseBody, Error> = API.newApiSource().post(url)

      val response: ResponseWrapper<List<States>, Error> = when (responseData) {
        is ResponseWrapper.Success -> {
          // OkHttp lets a body be read only once, so string() consumes it here and it is parsed
          // from this text alone.
          val responseJsonObj = JsonParser.parseString(responseData.body.string())


          var listState : MutableList<States> = mutableListOf()
          Log.i("TAG", "getAvailableStates: "+ responseJsonObj["result"]["states"])

          // A null "states" value or an empty object leaves the list empty, so the caller gets
          // Success with no states rather than an error.
          if (!responseJsonObj["result"]["states"].isJsonNull && responseJsonObj["result"]["states"].toString() != "{}"){
            listState = Gson().fromJson(responseJsonObj["result"]["states"] as JsonArray, Array<States>::class.java).toMutableList()
          }

          ResponseWrapper.Success(listState)
        }
        is ResponseWrapper.Error -> {
          ResponseWrapper.Error(responseData.error)
        }
        is ResponseWrapper.Loading -> {
          ResponseWrapper.Loading()
        }
      }
      response
    } else {
      ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }
  }

  override suspend fun getConfirmationDialog(jsonObject: JSONObject): ResponseWrapper<out ResponseBody, Error> {
    val jsonType = "application/json; charset=utf-8".toMediaType()
    val data = jsonObject.toString().toRequestBody(jsonType)

    return if (CyvalixUtil.getInstance().isOnline()) {
      val url = UrlBuilder.getConfirmationDialog()
      val responseData = API.newApiSource().post(url, data)

      val response: ResponseWrapper<out ResponseBody, Error> = when (responseData) {
        is ResponseWrapper.Success -> {
          ResponseWrapper.Success(responseData.body)
        }
        is ResponseWrapper.Error -> {
          ResponseWrapper.Error(responseData.error)
        }
        is ResponseWrapper.Loading -> {
          ResponseWrapper.Loading()
        }
      }
      response
    } else {
      ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }
  }

  override suspend fun getAvailableTransitions(jsonObject: JSONObject): ResponseWrapper<ApprovalWOStates, Error> {
    // Any exception from building the body, the request or the parsing reaches the caller
    // unchanged.
    return try {
      val jsonType = "application/json; charset=utf-8".toMediaType()
      val data = jsonObject.toString().toRequestBody(jsonType)

      if (CyvalixUtil.getInstance().isOnline()) {
        val url = UrlBuilder.getApprovalTransitionsUrl()
        val responseData: ResponseWrapper<out ResponseBody, Error> =
            API.newApiSource().post(url, data)

        val response: ResponseWrapper<ApprovalWOStates, Error> = when (responseData) {
          is ResponseWrapper.Success -> {
            val responseJsonObj = JsonParser.parseString(responseData.body.string())
            // The whole "result" object is mapped onto ApprovalWOStates.
            val states = Gson().fromJson(
              responseJsonObj["result"],
              ApprovalWOStates::class.java
            )
            ResponseWrapper.Success(states)
          }
          is ResponseWrapper.Error -> {
            ResponseWrapper.Error(responseData.error)
          }
          is ResponseWrapper.Loading -> {
            ResponseWrapper.Loading()
          }
        }
        response
      } else {
        ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
      }
    } catch (e: Exception) {
      throw e
    }
  }

  override suspend fun getServicecatalogList(page: Int, groupId: Long): List<ServiceCatalog> {
    return  if (CyvalixUtil.getInstance().isOnline()) {

      val response = API.newApiSource().get(
        UrlBuilder.serviceCataloglistsUrl(
          page,
          groupId
        )
      )
      if (response is ResponseWrapper.Success) {
        val maintenances: java.util.ArrayList<ServiceCatalog> = java.util.ArrayList()
        val jsonObject = JSONObject(response.body.string())
        // optInt returns 0 for a missing key, so a reply without "responseCode" is treated as
        // success too; any other code yields an empty list.
        if (jsonObject.optInt("responseCode") == 0) {
          val model = jsonObject.optJSONObject("result")
          Log.i("ServiceView", "getServicecatalogList: "+model)
          val array = model.optJSONArray("serviceCatalogs")
          Log.i("ServiceView", "getServicecatalogList: "+groupId+ " "+array?.length()+" "+array
          )
          // A missing "serviceCatalogs" array gives zero iterations and an empty list.
          for (i in 0 until (array?.length() ?: 0)) {


            val item = array?.get(i)


            // Each entry is turned back into text so Gson can map it onto ServiceCatalog.
            val servicecatalogData = Gson().fromJson(item.toString(), ServiceCatalog::class.java)
               Log.i("ServiceView", "getServicecatalogList: $servicecatalogData}")


              maintenances.add(servicecatalogData)



          }
        }
        Log.i("ServiceView", "getServicecatalogList: ${maintenances.size}")
        return maintenances

      } else {
        // A failed request yields an empty list, not an error, so callers cannot tell it from a
        // group with no items.
        ArrayList()
      }
    } else {


      return emptyList()
    }
  }

  override suspend fun getServicecatalogGroup(): List<CatalogView> {
    return if (CyvalixUtil.getInstance().isOnline()) {
      val response =
        API.newApiSource().get(UrlBuilder.serviceCatalogGroupUrl())
      if (response is ResponseWrapper.Success) {
        val arrayList = java.util.ArrayList<CatalogView>()
        val json = JSONObject(response.body.string())
        if (json.optInt("responseCode") == 0) {
          val jsonResult = json.optJSONObject("result")
          val jsonArray = jsonResult.optJSONArray("serviceCatalogGroups")
          // Without a "serviceCatalogGroups" array the list stays empty.
          if (jsonArray != null) {
            val size = jsonArray.length()
            for (i in 0 until size) {

              val group = CatalogView()
              arrayList.add(group.fromJSON(jsonArray.optJSONObject(i)))
            }
          }
        }
        arrayList

      } else {
        val result:ArrayList<CatalogView> = ArrayList()
        // A failed request falls back to a single "All" group with id 0, while a bad responseCode
        // gives an empty list and offline gives nothing.
        result.add(CatalogView(0,"All"))
        result
      }
    } else {
      return emptyList()
    }
  }


}
