/*
 * Creates one LineItemFieldWidget per row form; all of them share the activity, the parent form
 * id, the rule field ids and the result observer.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui

import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.model.Form
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.LineItemData
import com.cyvalix.mobile.cyvalix_ui.newform.domain.LineItemFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import javax.inject.Inject

/** Builds the row widgets of a sub-form, one per row form, keyed by position. */
class LineItemFieldBuilder @Inject constructor(private val context: FragmentActivity) {
    /**
     * Keys are positions in list order, and each widget is also given its own position. For
     * example, three rows give keys 0, 1 and 2, and an empty list gives an empty map.
     */
    fun getLineItemFields(
        ruleFieldIds: List<Long>,
        rows: List<Form>,
        parentFormId: Long,
        observer: LifeCycleResultObserver,
    ): LineItemData = LineItemData(
        rows.withIndex().associateTo(mutableMapOf()) { (position, row) ->
            position to LineItemFieldWidget(context, row, position, parentFormId, ruleFieldIds, observer)
        }
    )
}
