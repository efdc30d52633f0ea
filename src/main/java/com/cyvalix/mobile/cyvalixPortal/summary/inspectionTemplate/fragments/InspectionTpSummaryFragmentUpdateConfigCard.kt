/*
 * Fills the template's configuration card from a template response, and in the same pass stores
 * the values that later actions need. Rows are built in order: creation type, space or asset, then
 * site. Assignment type, site ids, category ids and siteApplyTo are copied into fragment fields,
 * which InductionTpSummaryFragment reads for its site lookup. Only then is the list pushed to the
 * card and its progress indicator hidden.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.fragments

import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.sites.SiteDataSource
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun InspectionTpSummaryFragment.updateConfigCardBody(
    meta: List<MetaModel>?,
    responseObject: JsonElement
) {
    val configList = mutableListOf<SummaryItem>()
    meta?.let { metaModelList ->
        metaModelList.forEach { metaModel ->
            if (metaModel.name == "creationType" && responseObject.contains("creationType")) {
                val enum = JSONObject(metaModel.enumMap!!)
                creationType = enum.get(responseObject.get("creationType").toString()) as String
                configList.add(
                    SummaryItem(
                        metaModel.displayName,
                        creationType
                    )
                )
            }

        }
    }

    responseObject.getSubModuleValue("resource", "primaryValue", "---").let { assetName ->
        configList.add(
            SummaryItem(
                label = requireContext().resources.getString(R.string.space_asset),
                value = assetName
            )
        )
    }

    requireContext().resources.getString(R.string.site).let { siteString ->
        if (responseObject.getLong("siteId") == -1L) {
            configList.add(
                SummaryItem(
                    siteString,
                    context?.resources?.getString(R.string.all_sites)!!
                )
            )
        } else if (responseObject.isNotEmptyOrNull("siteId")) {
            val sites = SiteDataSource.selectedSite(responseObject.getLong("siteId"))
            if (!sites.isNullOrEmpty()) {
                configList.add(SummaryItem(siteString, sites[0].siteName))
            } else {
                configList.add(SummaryItem(siteString, "---"))
            }
        }
    }

    if (responseObject.contains("assignmentType")) {
        assignmentTypeId = responseObject.get("assignmentType").asInt
    }
    if (responseObject.isNotEmptyOrNull("sites")) {
        // siteList is replaced only when sites is non-empty, and it stays an empty array if sites
        // is not a JSON array. Each element must carry an integer id.
        siteList = JSONArray()
        when (responseObject.get("sites")) {
            is JsonArray -> {
                responseObject.get("sites").asJsonArray.forEach { siteId ->
                    siteList.put(siteId.get("id").asInt)
                }
            }
        }
    }

    qAndATemplateId = id

    if (responseObject.isNotEmptyOrNull("spaceCategory")) {
        spaceCategoryId = responseObject.get("spaceCategory").getLong("id")
    }

    if (responseObject.isNotEmptyOrNull("assetCategory")) {
        assetCategoryId = responseObject.get("assetCategory").getLong("id")
    }
    if (responseObject.isNotEmptyOrNull("siteApplyTo")) {
        siteApplyTo = responseObject.getBoolean("siteApplyTo")
    }
    inspectTpConfigV.setList(configList)
    inspectTpConfigV.hideProgressIndication()
}
