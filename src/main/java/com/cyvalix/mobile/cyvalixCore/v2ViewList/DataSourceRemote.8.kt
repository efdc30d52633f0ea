package com.cyvalix.mobile.cyvalixCore.v2ViewList

import android.content.Context
import android.util.Log
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.dataBase.DBInteraction
import com.cyvalix.mobile.cyvalixCore.auth.model.HeaderDetails
import com.cyvalix.mobile.cyvalixCore.auth.model.Site
import com.cyvalix.mobile.cyvalixCore.auth.util.Logger
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.ResponseBody

// Remote data-fetching routines of the view-list data source:
// filter fields, QR scan results and the several site lookups, each talking to the
// API and mapping the JSON reply into app models.
object DataSourceRemote : IDataSource {

  override suspend fun getFilterFields(moduleName: String): ResponseWrapper<List<MetaFields>, Error> {
    var url: String = UrlBuilder.getFilterFieldsUrl(moduleName )

    // This is the only lookup that checks connectivity first. When offline, it returns an Error
    // typed DB_ERROR without calling the API.
    if (CyvalixUtil.getInstance().isOnline()) {
      val apiSource = API.newApiSource()

      return when (val filterFieldsRes = apiSource.get(url)) {
        is ResponseWrapper.Success -> {
          val responseData =
            filterFieldsRes.body.string()
          var supportFeatureResponse = JsonParser.parseString(responseData)
          val filterFieldsList = mutableListOf<MetaFields>()
          Log.i("TAG", "getFilterFields: $supportFeatureResponse")
          Logger.d(supportFeatureResponse["meta"]["fields"].toString())
          // Only "result"."fields" is mapped. "meta"."fields" is just logged.
          val resultJsonArray = supportFeatureResponse["result"]["fields"] as JsonArray

          for (jsonElement in resultJsonArray) {
            // Each element maps to one MetaFields, in reply order.
            val fields = Gson().fromJson(jsonElement, MetaFields::class.java)
            filterFieldsList.add(fields)
          }
          ResponseWrapper.Success(filterFieldsList)
        }

        is ResponseWrapper.Error -> {
          ResponseWrapper.Error(filterFieldsRes.error)
        }

        is ResponseWrapper.Loading -> ResponseWrapper.Loading()

      }
    }

    else {
      return ResponseWrapper.Error(Error(Type.DB_ERROR, "Network Unavailable"))
    }
  }

  override suspend fun getResourceScanResults(
    qrValue: String,
    moduleName: String, filters: List<MetaFields>
  ): ResponseWrapper<ResponseBody, Error> {
    var url: String = UrlBuilder.getResourceQRScanUrl(qrValue, moduleName, filters )
    val apiSource = API.newApiSource()

    return when(val result = apiSource.post(url)) {
      is ResponseWrapper.Success -> {
        // The body is passed on unread, so the caller must consume and close it.
        ResponseWrapper.Success(result.body)
      }

      is ResponseWrapper.Error -> {
        ResponseWrapper.Error(result.error)
      }

      is ResponseWrapper.Loading -> {
        ResponseWrapper.Loading()
      }
    }
  }

  /**
   * Get all sites from api and store it to database. Then get unselected sites from database
   * @return List<Site>
   */
  suspend fun getSites(context: Context, selectedSiteId: Long? = -1L): ResponseWrapper<List<Site>, Error> {
    // Like siteSwitchSearch, this builds its header details with checkSiteId = false.
    // searchSiteResults uses the default header details.
    val apiSource = API.newApiSource(headerDetails = HeaderDetails(checkSiteId = false))
    val requestResponse = apiSource.get(UrlBuilder.getSiteUrl())
    var siteResponse : ResponseBody
    // Only Success carries on; Error and Loading return straight away, without touching the
    // database.
    when(requestResponse){
      is ResponseWrapper.Success ->{siteResponse= requestResponse.body}
      is ResponseWrapper.Error -> {return ResponseWrapper.Error(requestResponse.error)}
      is ResponseWrapper.Loading -> {return ResponseWrapper.Loading()}
    }
    val sitesList = mutableListOf<Site>()
    val siteListJsonArray =
      JsonParser.parseString(siteResponse.string())["result"]["site"]
    if (siteListJsonArray.isJsonArray) {
      for (sites in siteListJsonArray.asJsonArray) {
        val siteId = sites["id"].asLong
        val siteName = sites["name"].asString
        // When "avatarUrl" is missing or JSON null, the avatar becomes an empty string.
        val avatar = if(sites.contains("avatarUrl") && !sites["avatarUrl"].isJsonNull) sites["avatarUrl"].asString else ""
        sitesList.add(Site(siteId, siteName, avatar))
      }
    }

    // Site data is only inserted after getSiteRequest() has finished on the IO dispatcher, because
    // await() suspends until then.
    CoroutineScope(Dispatchers.IO).async {
      DBInteraction(context).getSiteRequest()
    }.await()

    // The insert runs even when the reply had no site array, so an empty list can be passed here.
    DBInteraction(context).insertSiteData(sitesList)
    // A null selectedSiteId falls back to -1L, the same as the default. The non-null assertion
    // throws if the database lookup returns null.
    val unselectedSites = if (selectedSiteId != null) {
      DBInteraction(context).getUnselectedSites(selectedSiteId)!!
    } else
      DBInteraction(context).getUnselectedSites(-1L)!!
    return ResponseWrapper.Success(unselectedSites)
  }

  @Throws(IOException::class)
  override suspend fun searchSiteResults(text: String): ResponseWrapper<List<Site>, Error> {
    val apiSource = API.newApiSource()
    val url: String = UrlBuilder.searchSiteUrl(text)
    return when(val result = apiSource.get(url)) {
      is ResponseWrapper.Success ->{
        val sitesList = mutableListOf<Site>()
        val siteListJsonArray =
          JsonParser.parseString(result.body.string())["data"]["site"]
        if (siteListJsonArray.isJsonArray) {
          for (site in siteListJsonArray.asJsonArray) {
            val siteId = site["id"].asLong
            val siteName = site["name"].asString
            val avatar = if(site.contains("avatarUrl")) site["avatarUrl"].asString else ""
            sitesList.add(Site(siteId, siteName, avatar))
          }
        }
        ResponseWrapper.Success(sitesList)
      }
      is ResponseWrapper.Error ->{
       ResponseWrapper.Error(result.error)
      }

      is ResponseWrapper.Loading -> {
        ResponseWrapper.Loading()
      }
    }


  }

  override suspend fun siteSwitchSearch(text: String): ResponseWrapper<List<Site>, Error> {
    val apiSource = API.newApiSource(headerDetails = HeaderDetails(checkSiteId = false))
    val url: String = UrlBuilder.siteSwitchSearchUrl(text)
    return when(val result = apiSource.get(url)) {
      is ResponseWrapper.Success ->{
        val sitesList = mutableListOf<Site>()
        val siteListJsonArray =
          JsonParser.parseString(result.body.string())["result"]["site"]
        if (siteListJsonArray.isJsonArray) {
          for (site in siteListJsonArray.asJsonArray) {
            val siteId = site["id"].asLong
            val siteName = site["name"].asString
            val avatar = if(site.contains("avatarUrl") && !site["avatarUrl"].isJsonNull) site["avatarUrl"].asString else ""
            sitesList.add(Site(siteId, siteName, avatar))
          }
        }
        ResponseWrapper.Success(sitesList)
      }
      is ResponseWrapper.Error ->{
        ResponseWrapper.Error(result.error)
      }

      is ResponseWrapper.Loading -> {
        ResponseWrapper.Loading()
      }
    }
  }
}
