/*
 * Shows the field's text in NotesView at initialize and replaces it when a Set rule calls
 * updateValue; getData passes the data through unchanged, so a note never fails a submit and never
 * adds a key.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain

import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.NotesView
import org.json.JSONObject

/** A note shown on a form (its value is the text); it adds nothing to the submitted data. */
class NotesWidget(
    context: FragmentActivity,
    private val field: FormFieldWidget,
    isRuleField: Boolean,
    observer: LifeCycleResultObserver
) : BaseFieldWidget(context, field, isRuleField, observer) {
    override val view = NotesView(context)

    override fun initialize() {
        view.setValue(field.formField.value)
        super.initialize()
    }

    /**
     * super.updateValue is not called, so a change here never starts an OnField rule, even for a
     * rule field.
     */
    override fun updateValue(value: String?) {
        field.formField.value = value
        view.setValue(value)
    }

    /**
     * Returning the same object tells a section's reference check that this field is valid.
     */
    override fun getData(data: JSONObject): JSONObject = data

    override fun updateSiteId(value: String?, type: Constants.FormRuleEvents) {}
}
