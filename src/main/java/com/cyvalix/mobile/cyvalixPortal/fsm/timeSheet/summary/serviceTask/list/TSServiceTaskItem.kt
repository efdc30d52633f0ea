/*
 * Turns one service task record's JSON into the row that TSServiceTaskListVH shows, with fallbacks
 * for the title and status text.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.summary.serviceTask.list

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListItem
import com.google.gson.JsonParser

/** A service task worked on under a time sheet: code (else name), description, status and its colour. */
data class TSServiceTaskItem(
    var code: String = "",
    var description: String = "",
    var statusType: String = "",
    var displayStatus: String = "",
    override val id: Long = -1L,
) : FcModuleListItem<TSServiceTaskItem>(id) {
    /**
     * Returns a new item built from baseModule. bundle, meta and systemButtons are not read, so
     * these rows carry no buttons.
     */
    override suspend fun parse(baseModule: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<SystemButton>?): TSServiceTaskItem {
        val e = JsonParser.parseString(baseModule)
        // The title takes the first non-empty value of taskCode, code and name. The status text
        // prefers the status sub-record's displayName and falls back to a plain status string,
        // while the colour comes only from the sub-record.
        return TSServiceTaskItem(
            e.getString("taskCode").ifEmpty { e.getString("code") }.ifEmpty { e.getString("name") }, e.getString("description"),
            e.getSubModuleValue("status", "color"), e.getSubModuleValue("status", "displayName").ifEmpty { e.getString("status") },
            e.getLong("id")
        )
    }
}
