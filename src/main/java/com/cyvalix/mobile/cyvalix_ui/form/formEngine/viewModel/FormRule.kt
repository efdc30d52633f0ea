package com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel

import com.cyvalix.mobile.cyvalixCore.Constants

/**
 * A rule a form widget asks for: the trigger, the form and the field (widget) that fired it, and
 * for local rules the value they carry (site or facility id, or the store room as JSON text).
 */
data class FormRule(
    val triggerType: Constants.TriggerType,
    val formId: Long,
    val widgetId: Long,
    val extraField: Long = -1L,
    val selectedLookupValue: String? = null
) {
    val fieldId: Long get() = widgetId
}
