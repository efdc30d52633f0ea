package com.cyvalix.mobile.cyvalix_ui.newform.data.model

import com.cyvalix.mobile.cyvalix_ui.newform.domain.LineItemFieldWidget

/** The rows of a sub-form, by their position in the list. */
data class LineItemData(val lineItemMap: MutableMap<Int, LineItemFieldWidget>)

/**
 * A sub-form section's rows as the form holds them ({"data":[rows with id]}) and the name of the
 * row field that points at the parent record.
 */
data class LineItemWidgetData(var subFormValueStr: String?, val lookupFieldName: String?)
