package com.cyvalix.mobile.cyvalix_ui.form.formEngine.adapters

/** One option of a multi-select spinner: its id, the text shown, whether it is ticked and the value it stands for. */
data class MultiSpinnerData(val id: Long, val content: String, var isSelected: Boolean = false, val value: String = id.toString()) {
    override fun toString() = content
}
