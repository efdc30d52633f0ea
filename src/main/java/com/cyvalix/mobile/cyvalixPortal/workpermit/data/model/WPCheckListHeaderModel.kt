package com.cyvalix.mobile.cyvalixPortal.workpermit.data.model

import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser

/**
 * The section a checklist question sits in: its category (checklist.category of a permit's
 * checklist entry). Headers of one category are equal; the id is the category's, negated, so it
 * never matches a question's.
 */
data class WPCheckListHeaderModel(var categoryId: Long = -1, var name: String = "") : WorkPermitList() {
    override var id: Long = -1

    fun parse(body: String): WPCheckListHeaderModel {
        val category = JsonParser.parseString(body)["checklist"]["category"]
        return WPCheckListHeaderModel(category.getLong("id"), category.getString("name")).also { it.id = -it.categoryId }
    }
}
