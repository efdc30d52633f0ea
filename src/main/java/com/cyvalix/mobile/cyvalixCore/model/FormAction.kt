package com.cyvalix.mobile.cyvalixCore.model

/**
 * One result of the form rules: an action on a field or section, or (actionType
 * "subFormRuleResultJSON") the rule results of the sub-form subFormName as JSON text in subFormAction.
 */
data class FormAction(
    val action: Action = Action(),
    val fieldId: Long = -1,
    val sectionId: Long = -1,
    val actionType: String = "",
    val subFormName: String = "",
    val subFormAction: String = ""
)
