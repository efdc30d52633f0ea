/*
 * Keeps a whole number both in the form field's value and in NumberView. updateValue stores each
 * change and starts the OnField rule through super, while getData and getFormRulesData read the
 * view's text instead. Submit parses that text as a Long: a required empty field or text that does
 * not parse shows the error and returns a new empty object, which callers read as a failure.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain

import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.NumberView
import org.json.JSONObject

/** A whole-number field; a required one left empty shows its error and gives an empty object. */
class NumberWidget(
    context: FragmentActivity,
    private val field: FormFieldWidget,
    isRuleField: Boolean,
    observer: LifeCycleResultObserver
) : BaseFieldWidget(context, field, isRuleField, observer) {
    override val view = NumberView(this, context)

    override fun initialize() {
        // A null value leaves the view as it is.
        field.formField.value?.let { view.setValue(it) }
        super.initialize()
    }

    override fun updateValue(value: String?) {
        // Repeated or null-versus-empty updates return early, so rules do not run twice.
        if (field.formField.value.orEmpty() == value.orEmpty()) return
        field.formField.value = value.orEmpty()
        view.setValue(value.orEmpty())
        super.updateValue(value)
    }

    override fun getData(data: JSONObject): JSONObject {
        // The submitted value comes from the view's text, not from formField.value.
        val value = view.value
        if (value.isEmpty()) {
            if (field.formField.required == true) {
                view.showError()
                return JSONObject()
            }
            data.put(field.formField.name, JSONObject.NULL)
        } else {
            // "12" becomes 12; "1.5", "abc" or a number beyond the Long range such as
            // "99999999999999999999" gives null and fails the submit.
            val number = value.toLongOrNull()
            if (number == null) {
                view.showError()
                return JSONObject()
            }
            data.put(field.formField.name, number)
        }
        return data
    }

    override fun getFormRulesData(data: JSONObject): JSONObject {
        // An empty or unparsable value leaves the key out of the rule data.
        view.value.toLongOrNull()?.let { data.put(field.formField.name, it) }
        return data
    }

    override fun updateSiteId(value: String?, type: Constants.FormRuleEvents) {}
}
