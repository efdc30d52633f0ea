package com.cyvalix.mobile.cyvalixPortal.workpermit.data.model

import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser

/**
 * One question of a permit's checklist, from a checklist entry (id, required, isReviewed,
 * reviewedValue, remarks, checklist{id, item, type, validationType, category}). requiredEnum is
 * "Required" for required 1, else "Optional"; reviewedValue 1 yes, 2 no, 3 not applicable, 0 none.
 * parentId is the entry whose answer is patched.
 */
data class CheckListItemModel(
    override var id: Long = -1,
    var item: String = "",
    var type: Int = -1,
    var isReviewed: Boolean = false,
    var requiredEnum: String = "",
    var reviewedValue: Int = 0,
    var remarks: String = "",
    var checkListId: Long = -1,
    var categoryId: Long = -1,
    var validationType: Int = -1,
    var permitStatus: Int = -1,
    var parentId: Long = -1,
) : WorkPermitList() {

    fun parse(body: String): CheckListItemModel {
        val json = JsonParser.parseString(body)
        val checklist = json["checklist"]
        return CheckListItemModel(
            json.getLong("id"), checklist.getString("item"), checklist.getInt("type"), json.getBoolean("isReviewed"),
            if (json.getInt("required") == 1) "Required" else "Optional", json.getInt("reviewedValue", 0),
            json.getString("remarks"), checklist.getLong("id"), checklist["category"].getLong("id"),
            checklist.getInt("validationType"),
        )
    }

    fun parse(body: String, permitStatus: Int, parentId: Long): CheckListItemModel =
        parse(body).also {
            it.permitStatus = permitStatus
            it.parentId = parentId
        }
}
