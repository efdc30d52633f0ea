package com.cyvalix.mobile.cyvalix_ui.newform.domain.observers

/** What a field view reports to its widget. */
interface WidgetListener {
    fun updateValue(value: String?)
}
