/*
 * Binds a decimal form field to a DecimalView, keeping field.formField.value as the stored value
 * and pushing it to the view on each change. initialize shows the unit and any existing value
 * before calling the base initialize, and updateValue skips unchanged non-empty values. getData
 * writes the value into the outgoing JSON, plus a name-suffixed Unit entry when unitId is
 * positive. When a required value is missing, it shows the view's error and returns an empty
 * object instead.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.DecimalView

import org.json.JSONObject

class DecimalWidget(
    private val context: FragmentActivity,
    private val field: FormFieldWidget,
    private val isRuleField: Boolean,
    private val observer: LifeCycleResultObserver
) : BaseFieldWidget(context, field, isRuleField, observer) {
    private val _view: DecimalView = DecimalView(this, context)

    override val view: DecimalView
        get() = _view

    override fun initialize() {
        val unit = field.formField.field?.unit
        if (unit.isNullOrEmpty().not()) {
            view.setUnitValue(unit!!)
        }

        field.formField.value?.let { value ->
            if (value.isNotEmpty()) {
                updateUI(value)
            }
        }
        super.initialize()
    }

    override fun updateValue(value: String?) {
        // A null or empty value always clears the stored value to "" and notifies the base class,
        // even if it was already empty. A non-empty value does nothing when it equals what is
        // stored.
        if (value.isNullOrEmpty()) {
            field.formField.value = ""
            updateUI(value)
            super.updateValue(value)
        } else {
            if (field.formField.value != value) {
                field.formField.value = value
                updateUI(value)
                super.updateValue(value)
            }
        }
    }

    private fun updateUI(value: String?) {
        view.setValue(value)
    }

    override fun getData(data: JSONObject): JSONObject {
        if (view.hasFocus()) {
            view.clearFocus()
        }
        val value = fieldWidget.formField.value
        if (value.isNullOrEmpty()) {
            if (fieldWidget.formField.required == true) {
                view.showError()
                // This returns a new empty object, not data, so the caller gets none of the
                // entries already collected in data.
                return JSONObject()
            } else {
                data.putOpt(fieldWidget.formField.name, JSONObject.NULL)
            }
        } else {
            val unitId = field.formField.field?.unitId
            if (unitId != null && unitId > 0) {
                data.putOpt("${fieldWidget.formField.name}Unit", unitId)
            }
            data.putOpt(fieldWidget.formField.name, field.formField.value)
        }
        return data
    }

    override fun getFormRulesData(data: JSONObject): JSONObject {
        val value = fieldWidget.formField.value
        // Unlike getData, this still writes an empty string and does no required check or error
        // display. Only null is skipped.
        if (fieldWidget.formField.value != null) {
            val unitId = field.formField.field?.unitId
            if (unitId != null && unitId > 0) {
                data.putOpt("${fieldWidget.formField.name}Unit", unitId)
            }
            data.putOpt(fieldWidget.formField.name, value)
        }
        return data
    }

    override fun updateSiteId(value: String?, type: Constants.FormRuleEvents) {

    }
}
