package com.cyvalix.mobile.cyvalix_ui.newform.data.model

import com.cyvalix.mobile.cyvalixCore.model.FormField

/** A form field as a widget holds it; id is the form field's id, used in rules. */
data class FormFieldWidget(val formField: FormField, val id: Long)
