/*
 * Loads a record's quotes and publishes them through quoteData as the total count together with
 * the page's items. Both getQuoteList overloads only build a URL and hand it to load. load fetches
 * the URL, maps each record to a QuoteListItem and posts either a Success or an Error.
 * getWorkOrderQuotes picks the overload according to Constants.localV3Check().
 */
package com.cyvalix.mobile.cyvalixPortal.summary.quote.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v3.model.DefaultListAndSummary
import com.cyvalix.mobile.cyvalixCore.v3.model.V3RelatedList
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixPortal.summary.quote.QuoteUtil
import com.cyvalix.mobile.cyvalixPortal.summary.quote.model.QuoteListItem
import com.cyvalix.mobile.fc_module_list.data.FcModuleListRepo
import com.google.gson.JsonParser

/** The quotes of a work order: quoteData carries (total count, the page's quotes). */
class QuoteSummaryViewModel : ViewModel() {

    /**
     * postValue lets load run off the main thread. If several values are posted before the main
     * thread runs, observers see only the latest.
     */
    private val _quoteData = MutableLiveData<ResponseWrapper<Pair<Long, List<QuoteListItem>>, Error>>()
    val quoteData: LiveData<ResponseWrapper<Pair<Long, List<QuoteListItem>>, Error>> = _quoteData

    /** Quotes whose lookup points at the parent record (v3 related list). */
    suspend fun getQuoteList(relatedList: V3RelatedList, data: V3SupportData) {
        // The records are parsed under the related list's module name.
        load(UrlBuilder.getV3RelatedListUrl(relatedList, data), relatedList.moduleName)
    }

    /**
 * Quotes of the module list filtered by data.metaFields, else by their lookup to the parent
 * (named after parentModuleName) being summary.id.
 */
    suspend fun getQuoteList(summary: DefaultListAndSummary, data: V3SupportData, parentModuleName: String) {
        // A non-empty metaFields list is used as it is. Only when it is empty is the parent-lookup
        // filter built, with the id given as both value lists and 36 and "is" passed through to
        // FilterFieldUtil.
        val filters = data.metaFields.ifEmpty {
            val ids = listOf(summary.id.toString())
            listOf(FilterFieldUtil.constructFilter(parentModuleName, parentModuleName, 36, "is", ids, ids))
        }
        // data.moduleName wins and summary.moduleName is the fallback. The chosen name is used
        // both in the URL and for parsing the records.
        val module = data.moduleName.ifEmpty { summary.moduleName }
        load(UrlBuilder.getV3TrailingUrl(CyvalixUtil.getInstance().portalAppType, data.viewName.orEmpty(), module,
            data.page, data.perPage, filters = filters), module)
    }

    /** Loads a work order's quotes the way the overview card and the quote list do. */
    suspend fun getWorkOrderQuotes(parentModuleName: String, id: Long, perPage: Int) {
        // Both branches ask for module "quote" with the given perPage. The v3 branch uses the
        // related-list URL. The other branch uses QuoteUtil's filters on the id, so whenever those
        // filters are non-empty the overload's own parent-lookup filter is not built.
        if (Constants.localV3Check()) {
            getQuoteList(V3RelatedList(parentModuleName, id, "quote", parentModuleName), V3SupportData(moduleName = "quote", perPage = perPage))
        } else {
            getQuoteList(DefaultListAndSummary("quote", -1L, id),
                V3SupportData(moduleName = "quote", metaFields = QuoteUtil.getListFilters(id.toString()), perPage = perPage), parentModuleName)
        }
    }

    private suspend fun load(url: String, moduleName: String) {
        // A Success is parsed, an Error is posted unchanged, and any other wrapper becomes an
        // UNKNOWN error with an empty message.
        _quoteData.postValue(when (val res = API.newApiSource().get(url)) {
            is ResponseWrapper.Success -> try {
                // Malformed JSON, or a body that is not an object, throws here and ends up in the
                // catch below.
                val page = FcModuleListRepo.parse(JsonParser.parseString(res.body.string()).asJsonObject, moduleName)
                // If any record fails to map, the whole page fails, and no partial list is posted.
                val quotes = page.records.map { (id, json) ->
                    QuoteListItem().parser(BaseModule(id.toLong(), moduleName, json), null, null, null, true) as QuoteListItem
                }
                // totalCount is the server's total, kept apart from quotes.size, so callers can
                // tell when there are more quotes than this page holds.
                ResponseWrapper.Success(Pair(page.totalCount.toLong(), quotes))
            } catch (e: RuntimeException) {
                // An exception without a message gets the fixed text instead.
                ResponseWrapper.Error(Error(Type.API, e.message ?: "Bad quote list"))
            }
            is ResponseWrapper.Error -> res
            else -> ResponseWrapper.Error(Error(Type.UNKNOWN, ""))
        })
    }
}
