/*
 * Supplies autocomplete suggestions for mentions in comments, read from the local database reached
 * through the view model. getSuggestionList picks the module to search from the mention character
 * and turns a stream of typed text into a stream of suggestion lists, running dataFromVm for each
 * settled query. getFilterFields narrows people searches by people type, and by client for client
 * apps. getModifiers describes the span for each mention character. The portal app type from
 * CyvalixUtil drives the module choice, the filters and the module queried for people.
 */
package com.cyvalix.mobile.cyvalixPortal.comments.data

import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import com.cyvalix.mobile.cyvalixPortal.comments.model.SpanData
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.PickListViewModel
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class CommentSuggestionListSource(var context: FragmentActivity, private var moduleName: String, var viewModel: PickListViewModel) : AutoCompleteSuggestionSource() {

    override suspend fun getSuggestionList(query: Flow<String>, mentionChar: String): Flow<List<PickListItem>> {
        // Slash mentions search records of the current module, other mentions search people
        val (tempModuleName, isSlash) = when (mentionChar) {
            MentionChars.SLASH.char -> Pair(moduleName, true)
            else -> Pair(when (CyvalixUtil.getInstance().portalAppType) {
                "client" -> "clientContact"
                else -> "people"
            }, false)
        }
        // The text must rest for 100 ms and differ from the last query before a lookup runs.
        // flatMapLatest cancels a lookup still running when newer text arrives, so only the latest
        // query's results are emitted. flowOn moves the debounce and lookups to
        // Dispatchers.Default, while the final map runs in the collector's context and rebuilds
        // each item from its first four destructured components.
        return query
            .debounce(100)
            .distinctUntilChanged()
            .flatMapLatest { dataFromVm(it, tempModuleName, isSlash, viewModel, getFilterFields(tempModuleName)) }
            .flowOn(Dispatchers.Default)
            .map { list ->
                list.map { (name, photoUrl, type, id) ->
                    PickListItem(name, photoUrl, type, id)
                }
            }
    }

    internal fun getFilterFields(tempModuleName: String): List<MetaFields> {
        val filterField = ArrayList<MetaFields>()
        // Outside people modules, or when the build does not require it, no filters are added and
        // the search is unrestricted. For a client app the Client filter comes before the
        // PeopleType filter; for a tenant app only PeopleType is added, with value "1".
        if (BuildConfigUtil.isPeopleTypeFilterRequired() && (tempModuleName == "clientContact" || tempModuleName == "people")) {
            val criteriaValue = ArrayList<String>().apply { add(peopleType()) }
            if (CyvalixUtil.getInstance().portalAppType == "client") {
                val clientValue = ArrayList<String>().apply {
                    add(CyvalixUtil.getInstance().preference.clientId)
                }
                filterField.add(FilterFieldUtil.constructFilter("Client", "client", 36, "is", clientValue, clientValue))
            }
            filterField.add(FilterFieldUtil.constructFilter("PeopleType", "peopleType", 36, "is", criteriaValue, criteriaValue))
        }
        return filterField
    }

    /**
     * A new map is built on each call, keyed by mention character; only the slash entry has its
     * last flag set to true.
     */
    override fun getModifiers(): HashMap<String, SpanData> {
        return hashMapOf(
            Pair(
                MentionChars.AT.char,
                SpanData(
                    "people",
                    "comment-mentions-people",
                    "atMention",
                    false
                )
            ),
            Pair(
                MentionChars.SLASH.char,
                SpanData(
                    "record",
                    "comment-mentions-record",
                    "slashMention",
                    true
                )
            )
        )
    }

    // Maps the portal app type to its people type id
    private fun peopleType(): String {
        return when (CyvalixUtil.getInstance().portalAppType) {
            "client" -> "4"
            "tenant" -> "1"
            "vendor" -> "2"
            "service" -> "5"
            else -> ""
        }
    }

    /**
     * Each call emits exactly one list and then completes, which is what lets flatMapLatest
     * replace it cleanly.
     */
    internal fun dataFromVm(query: String, moduleName: String, isSlash: Boolean, viewModel: PickListViewModel, filterFields: List<MetaFields> = ArrayList()): Flow<List<PickListItem>> = flow {
        when (isSlash) {
            true -> {
                val module = viewModel.db.getDao<ModuleDao>().getModuleByName(moduleName)
                // Slash search needs the module and its type contract stored locally; until both
                // are, it finds nothing.
                val typeContract = module?.let { viewModel.db.getDao<TypeContractMapDao>().getForMododuleId(it.id).toModel() }
                if (module == null || typeContract == null) return@flow emit(emptyList())
                val subForms = viewModel.db.getDao<FormFieldDao>().getForTypedMultiForm(module.id, typeContract.id)
                val totalFields = FilterFieldUtil.prepareFilterFields(module, subForms)
                // The name of a field allowed for filtering and shown by default or in search is
                // used both to match the query and to sort ascending; it is null when no field
                // qualifies.
                val searchField = totalFields.findMetaField { allowForFilter && (defaultDisplay || isSearchFieldDisplay) }?.name
                val pickListFetchCriteria = PickListFetchCriteria(
                    searchField, query,
                    sortByCol = searchField,
                    sortByAsc = true, filterFields = filterFields
                )
                val pickListItems =
                    viewModel.db.getDao<PickListItemDao>()
                        .getPickListItem(moduleName, pickListFetchCriteria)
                emit(pickListItems)
            }
            else -> {
                // Tenant apps always query people here. From getSuggestionList a tenant's module
                // is already people, so this only matters when dataFromVm is called directly with
                // another name. Matching uses the PEOPLE_NAME field and no sort is set.
                val pickList = viewModel.db.getDao<PickListItemDao>().getPickListItem(
                    if (CyvalixUtil.getInstance().portalAppType == "tenant")
                        "people"
                    else
                        moduleName,
                    PickListFetchCriteria(
                        fetchMatched = query,
                        searchFieldName = PEOPLE_NAME,
                        filterFields = filterFields
                    )
                )
                emit(pickList)
            }
        }
    }
}
