/*
 * Declares the suspend calls a view-list data source offers, grouped by screen need: views,
 * activity, comments and attachments, state transitions, service catalog, filters and scanning,
 * sites, buttons and placeholders, and failure reports. Most calls return a ResponseWrapper that
 * pairs a result type with Error. The activity and catalog calls return bare values, so their
 * result type carries no error branch.
 */
package com.cyvalix.mobile.cyvalixCore.v2ViewList

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.model.Site
import com.cyvalix.mobile.cyvalixCore.db.model.ModuleMapper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.model.ApprovalWOStates
import com.cyvalix.mobile.cyvalixCore.model.CatalogView
import com.cyvalix.mobile.cyvalixCore.model.Config
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.ServiceCatalog
import com.cyvalix.mobile.cyvalixCore.model.States
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

/** The view-list data calls: views, activity, comments, attachments, states, catalog, filters, sites, buttons. */
interface IDataSource {
    /**
     * Returns the same item type DataSourceLocal.getViews reads from the local tables, and the
     * mapper may be null.
     */
    suspend fun getData(module: String, moduleMapper: ModuleMapper?): ResponseWrapper<out List<ViewWithViewGroup>, Error>
    /**
     * Returns a bare JsonArray, so a failure is not part of the result type.
     */
    suspend fun getActivityData(moduleName: String, recordId: Long): JsonArray
    suspend fun getInspectionActivityData(jsonObject: JSONObject, moduleName: String): JsonArray
    /**
     * The note is posted under notesName for record id of parentModuleName.
     */
    suspend fun postCommentData(jsonObject: JSONObject, notesName: String, id: String, parentModuleName: String): ResponseWrapper<ResponseBody, Error>
    suspend fun updateCommentSharing(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error>
    suspend fun postAssetCommandsData(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error>
    suspend fun postAttachmentData(requestBody: RequestBody): ResponseWrapper<ResponseBody, Error>
    suspend fun deleteTaskAttachment(jsonObject: JSONObject): ResponseWrapper<ResponseBody, Error>
    /**
     * This is the only attachment call that takes the module names and record id alongside the
     * JSON body.
     */
    suspend fun deleteAttachment(jsonObject: JSONObject, moduleName: String, module: String, id: Long): ResponseWrapper<out ResponseBody, Error>
    suspend fun getAvailableStates(jsonObject: JSONObject): ResponseWrapper<List<States>, Error>
    suspend fun getConfirmationDialog(jsonObject: JSONObject): ResponseWrapper<out ResponseBody, Error>
    suspend fun getAvailableTransitions(jsonObject: JSONObject): ResponseWrapper<ApprovalWOStates, Error>
    /**
     * Pages through the service catalog items of one group, returning a bare list.
     */
    suspend fun getServicecatalogList(page: Int, groupId: Long): List<ServiceCatalog>
    suspend fun getServicecatalogGroup(): List<CatalogView>
    suspend fun getFilterFields(moduleName: String): ResponseWrapper<List<MetaFields>, Error>
    /**
     * Takes the same three arguments that V2ViewList.getResourceScanResults passes on.
     */
    suspend fun getResourceScanResults(qrValue: String, moduleName: String, filters: List<MetaFields>): ResponseWrapper<ResponseBody, Error>
    suspend fun searchSiteResults(text: String): ResponseWrapper<List<Site>, Error>
    suspend fun siteSwitchSearch(text: String): ResponseWrapper<List<Site>, Error>
    /**
     * id is nullable, and filter and isTabIdRequired shape the request.
     */
    suspend fun selectedSiteResult(id: Long?, filter: String, isTabIdRequired: Boolean): ResponseWrapper<List<Site>, Error>
    suspend fun getAvailableButtons(jsonObject: JSONObject): ResponseWrapper<List<CustomButton>, Error>
    suspend fun replacePlaceHolders(jsonObject: JSONObject): ResponseWrapper<Config, Error>
    /**
     * Failure reports take a Long record id and a module name, while failure classes take an Int
     * id, and both return raw JSON.
     */
    suspend fun getFailureReport(id: Long, moduleName: String): ResponseWrapper<JsonElement, Error>
    suspend fun getFailureClass(id: Int): ResponseWrapper<JsonElement, Error>
}
