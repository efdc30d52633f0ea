package com.cyvalix.mobile.cyvalix_ui.form.formEngine.adapters

/** One option of a multi-select spinner: its id, the text shown and whether it is ticked. */
data class MultiSpinnerData(val id: Long, val content: String, var isSelected: Boolean = false) {
    override fun toString() = content
}
