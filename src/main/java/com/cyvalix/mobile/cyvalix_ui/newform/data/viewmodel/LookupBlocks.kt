/*
 * Resolves lookup ids into picklist rows and pushes them into a LookupViewModel. Each block builds
 * filters with lookupFilters and fetches through lookups, which turns a server error into an empty
 * list plus an error message. It then uses resolve so every requested id yields a row, and sets
 * the matching field of the view model tagged with the widget id.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.google.gson.Gson

/** Filters for records by id, and by site when siteId > 0. */
internal fun lookupFilters(ids: List<Long>, siteId: Long): ArrayList<MetaFields> {
    val filters = ArrayList<MetaFields>()
    val values = ArrayList(ids.map { "$it" })
    // Empty ids add no id filter, and a siteId of zero or less adds no site filter, e.g. ids [7,
    // 9] with siteId 3 give an id filter on "7","9" and a site filter on "3".
    if (values.isNotEmpty()) filters.add(FilterFieldUtil.constructFilter("ID", "id", 5, "is", values, values))
    if (siteId > 0) filters.add(FilterFieldUtil.getFilter("$siteId", "siteId", "Site", 36))
    return filters
}

/** Each id's record from list, or a record labelled with the bare id when the server has none. */
internal fun resolve(ids: List<Long>, list: List<PickList>): List<PickList> =
    ids.map { id -> list.firstOrNull { it.value == id } ?: PickList(id, "$id") }

private suspend fun lookups(vm: LookupViewModel, moduleName: String, filters: List<MetaFields>, params: String): List<PickList> =
    when (val result = FormList().getSelectedLookup(moduleName, filters, params)) {
        is ResponseWrapper.Success -> result.body
        is ResponseWrapper.Error -> emptyList<PickList>().also { vm.errorMessage.value = result.error }
        else -> emptyList()
    }

internal suspend fun getLookupValueBlock(id: Long, siteId: Long, moduleName: String, params: String, vm: LookupViewModel, widgetId: Int) {
    val list = lookups(vm, moduleName, lookupFilters(listOf(id), siteId), params)
    // resolve returns one row per id, so index 0 always exists, even after a failed fetch, which
    // yields the bare-id placeholder.
    vm.selectedLookup.value = SelectedLookup(resolve(listOf(id), list)[0], widgetId)
}

internal suspend fun getLookupsBlock(moduleName: String, filters: List<MetaFields>, params: String, vm: LookupViewModel, widgetId: Int, ids: List<Long>) {
    val list = lookups(vm, moduleName, filters, params)
    // With no ids the server's list passes through unchanged. Otherwise rows follow the ids'
    // order, e.g. ids [4, 8] with only 8 returned give a placeholder labelled "4", then the record
    // for 8.
    vm.selectedLookups.value = LookupList(if (ids.isEmpty()) list else resolve(ids, list), widgetId, ids)
}

internal suspend fun getPickListBlock(moduleName: String, siteId: Long, params: String, vm: LookupViewModel, widgetId: Int) {
    val rows = FormList().getPickList(moduleName, siteId = siteId, params = params, pageNo = 1)
    vm.pickList.value = LookupList(Gson().fromJson(rows, Array<PickList>::class.java).toList(), widgetId)
}

internal suspend fun getSelectedTeamStaffBlock(groupId: Long, siteId: Long, moduleName: String, params: String, vm: LookupViewModel, staffName: String, widgetId: Int) {
    val list = lookups(vm, moduleName, lookupFilters(listOf(groupId), siteId), params)
    vm.selectedTeamStaff.value = SelectedTeamStaff(resolve(listOf(groupId), list)[0], staffName, widgetId)
}
