/*
 * Fetches a record's page layout from the server and returns it wrapped in ResponseWrapper. The
 * work lives in the companion's fetchPageLayout, so CustomPageDataSource can call it without a
 * view model instance, while getPageLayout offers the same call to holders of the view model. The
 * parsed layout is copied so that each widget's isListWidget follows supportedListWidget.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.data.viewModel

import androidx.lifecycle.ViewModel
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.PageBuilderModel
import com.google.gson.Gson
import com.google.gson.JsonParser

/** A record's page layout (customPage/fetchForRecord, layoutType MOBILE) for the app. */
class PageLayoutVM : ViewModel() {

    suspend fun getPageLayout(moduleName: String, id: Long, supportedListWidget: List<String>) =
        fetchPageLayout(moduleName, id, supportedListWidget)

    companion object {
        /** List widgets named in supportedListWidget are marked so, as they scroll on their own. */
        suspend fun fetchPageLayout(moduleName: String, id: Long, supportedListWidget: List<String>): ResponseWrapper<PageBuilderModel, Error> {
            val util = CyvalixUtil.getInstance()
            // When offline, no request is made and the caller gets a NO_NETWORK error.
            if (!util.isOnline) return ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable"))
            val url = UrlBuilder.getPageLayout(util.preference.appId.toString(), moduleName, id.toString())
            return when (val response = API.newApiSource().get(url)) {
                is ResponseWrapper.Success -> {
                    // Only the result member of the reply is parsed into PageBuilderModel.
                    val page = JsonParser.parseString(response.body.string())["result"]
                    ResponseWrapper.Success(Gson().fromJson(page, PageBuilderModel::class.java).markListWidgets(supportedListWidget))
                }
                is ResponseWrapper.Error -> response
                is ResponseWrapper.Loading -> ResponseWrapper.Loading()
            }
        }

        // Builds new copies down to each widget, and a level that is null stays null; a widget
        // whose type is absent from listWidgets gets isListWidget false even if the server set it.
        private fun PageBuilderModel.markListWidgets(listWidgets: List<String>): PageBuilderModel = copy(
            layouts = layouts?.copy(MOBILE = layouts.MOBILE?.map { tab ->
                tab.copy(columns = tab.columns?.map { column ->
                    column.copy(sections = column.sections?.map { section ->
                        section.copy(widgets = section.widgets?.map { it.copy(isListWidget = it.widgetType in listWidgets) })
                    })
                })
            })
        )
    }
}
