/*
 * Supplies form widgets for inventory request forms. A field gets a custom
 * InvRequestLineItemWidget, carrying the record id and create type, only when its display type is
 * the inventory-request line-items type. Every other field yields null.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.model.FormSection
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.domain.InvRequestLineItemWidget
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.BaseFieldBuilder

/**
 * recordId and type are fixed at construction and passed unchanged into each line-items widget
 * this builder creates.
 */
class InvReqFieldBuilder(val recordId: Long, val type: String) : BaseFieldBuilder() {

    override fun getWidget(
        context: FragmentActivity,
        formField: FormField,
        observer: LifeCycleResultObserver,
        ruleFields: List<Long>,
        section: FormSection
    ): BaseFieldWidget? {

        // A null display type maps to UNKNOWN, which falls through to the null branch.
        val displaytype = formField.displayTypeEnum ?: Constants.FORM_DISPLAYTYPE.UNKNOWN
        return when (displaytype) {
            Constants.FORM_DISPLAYTYPE.INVREQUEST_LINE_ITEMS -> {
                // The widget's rule flag is true exactly when this field's id appears in
                // ruleFields.
                InvRequestLineItemWidget(
                    context,
                    recordId,
                    FormFieldWidget(formField, formField.id),
                    ruleFields.contains(formField.id),
                    observer,
                    type
                )
            }

            else -> null
        }
    }

}
