package com.cyvalix.mobile.cyvalixPortal.stateflow.data.model

import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonElement

/** A transition open from the record's state: its button text (name), id, form (-1: none) and whether it asks for a comment. */
data class StateFlowState(
    val id: Long?,
    val name: String,
    val formId: Long = -1,
    val buttonType: Int = 1,
    val commentRequired: Boolean = false,
) {
    companion object {
        fun parse(json: JsonElement) = StateFlowState(
            id = json.getLong("id"),
            name = json.getString("displayName").ifEmpty { json.getString("name") },
            formId = json.getLong("formId"),
            buttonType = json.getInt("buttonType", 1),
            commentRequired = json.getBoolean("commentRequired", false),
        )
    }
}
