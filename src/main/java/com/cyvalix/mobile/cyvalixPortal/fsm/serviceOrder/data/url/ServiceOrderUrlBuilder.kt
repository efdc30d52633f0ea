/*
 * Builds a relative URL that lists serviceOrderCost module records matching one service order and
 * one inventory source type. The two filters are merged into one "filters" query value by
 * FilterFieldUtil, and that value follows the app-type, api, v3, modules, data and list path
 * segments.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.data.url

import android.net.Uri
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager

object ServiceOrderUrlBuilder {

  private val fcNetworkManager = FcNetworkManager.getInstance()

  fun getCostData(
    id: Long,
    sourceType: Int
  ):String{
    val filters: MutableList<MetaFields> = mutableListOf()

    // Both filters go into the same list, so one request carries the order id and the source type
    // together; each value string is passed twice, once per list argument.
    filters.add(
      FilterFieldUtil.constructFilter(
        "serviceOrder",
        "serviceOrder",
        9,
        "equal",
        mutableListOf(id.toString()),
        mutableListOf(id.toString())
      )
    )

    filters.add(
      FilterFieldUtil.constructFilter(
        "",
        "inventorySource",
        9,
        "equal",
        mutableListOf(sourceType.toString()),
        mutableListOf(sourceType.toString())
      )
    )

    val convertedFilter = FilterFieldUtil.constructFilterParams(filters)
    return Uri.Builder()
      .appendPath(fcNetworkManager?.getAppType())
      .appendPath("api")
      .appendPath("v3")
      .appendPath("modules")
      .appendPath("data")
      .appendPath("list")
      .appendQueryParameter("moduleName", "serviceOrderCost")
      .appendQueryParameter("filters", convertedFilter)
      .build().toString()
  }
}
