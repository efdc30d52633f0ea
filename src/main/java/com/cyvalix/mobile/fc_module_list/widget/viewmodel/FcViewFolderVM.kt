/*
 * Loads the list of views for a module and prepares it for the view picker. When the device is
 * online it fetches the list from the server, parses the grouped JSON with parseViews, and
 * replaces the stored copy in FcViewFolderDb. When offline, or when the request or parsing fails,
 * it reads the stored copy instead. If the offline store holds summaries for the module, a
 * synthetic offline view is added at the end. The Factory lets ViewModelProvider build the VM with
 * both databases.
 */
package com.cyvalix.mobile.fc_module_list.widget.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.fc_module_list.db.FcViewFolderDb
import com.cyvalix.mobile.fc_module_list.db.entities.FcView
import com.cyvalix.mobile.fc_offline_support_android.db.OfflineSupportDataBase
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A module's views (from the view list, kept in the store for offline use) and its primary field;
 * when records of the module are kept offline, an offline view of them comes last.
 */
class FcViewFolderVM(private val viewDb: FcViewFolderDb, private val offlineDb: OfflineSupportDataBase? = null) : ViewModel() {

    /** The module's views in group and sequence order; the stored ones when the server can't be had. */
    suspend fun getViews(moduleName: String): List<FcView> = withContext(Dispatchers.IO) {
        // No request is made while offline; a null response leads straight to the stored views.
        val response = if (CyvalixUtil.getInstance().isOnline) API.newApiSource().get(UrlBuilder.viewListUrl(moduleName)) else null
        // A non-success response or any parse exception (for example a view with no "name") gives
        // null, which also falls back to the stored views.
        val views = (response as? ResponseWrapper.Success)?.let {
            runCatching { parseViews(JsonParser.parseString(it.body.string()).asJsonObject, moduleName) }.getOrNull()
        }
        val listed = if (views != null) {
            // The stored views are only replaced after a full successful parse, so a bad response
            // never wipes the stored copy.
            viewDb.viewDao().replaceViews(moduleName, views)
            views
        } else viewDb.viewDao().getViews(moduleName)
        // A missing offline database counts the same as having no offline records.
        val offline = offlineDb?.summaryDao()?.getRecords(moduleName).orEmpty()
        if (offline.isEmpty()) listed else listed + FcView().apply {
            this.moduleName = moduleName
            name = OFFLINE_VIEW
            displayName = "Offline records (${offline.size})"
            // Numbered after every listed view, so it sorts last. With 5 listed views and 3 stored
            // summaries, it becomes the sixth entry with sequenceNumber 5 and the label "Offline
            // records (3)".
            sequenceNumber = listed.size
            offlineView = true
        }
    }

    suspend fun getPrimaryField(moduleName: String): MetaModel? = MetaUseCase.getPrimaryMeta(moduleName)

    class Factory(private val viewDb: FcViewFolderDb, private val offlineDb: OfflineSupportDataBase? = null) :
        ViewModelProvider.Factory {
        // Returns an FcViewFolderVM whatever class is asked for, so this factory is only right for
        // requests of that class.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FcViewFolderVM(viewDb, offlineDb) as T
    }

    companion object {
        const val OFFLINE_VIEW = "offline"

        /** result.views: groups, each with its views. */
        fun parseViews(json: JsonObject, moduleName: String): List<FcView> {
            // One counter runs across all groups. Group A with 2 views gets 0 and 1, and a
            // following group B with 3 views gets 2, 3 and 4.
            var sequence = 0
            return json.getAsJsonObject("result").getAsJsonArray("views").flatMap { groupElement ->
                val group = groupElement.asJsonObject
                (group.getAsJsonArray("views") ?: return@flatMap emptyList()).map { element ->
                    val v = element.asJsonObject
                    FcView().apply {
                        this.moduleName = moduleName
                        // A missing id becomes -1. A missing displayName falls back to the name,
                        // and missing group names become empty strings.
                        id = v.get("id")?.asLong ?: -1
                        name = v.get("name").asString
                        displayName = v.get("displayName")?.asString ?: name
                        groupName = group.get("name")?.asString.orEmpty()
                        groupDisplayName = group.get("displayName")?.asString.orEmpty()
                        sequenceNumber = sequence++
                        offlineView = v.get("isOfflineView")?.asBoolean ?: false
                        // A JSON null leaves calendarView null instead of throwing.
                        // calendarContext is kept only when it is an object, and then as its JSON
                        // text.
                        calendarView = v.get("calendarView")?.takeIf { !it.isJsonNull }?.asBoolean
                        calendarContext = v.get("calendarViewContext")?.takeIf { it.isJsonObject }?.toString()
                    }
                }
            }
        }
    }
}
