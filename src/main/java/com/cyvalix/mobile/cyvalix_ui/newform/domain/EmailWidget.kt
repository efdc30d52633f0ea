/*
 * Binds one email form field to an EmailView, which is built with this widget as its listener.
 * Typed text comes back through updateValue, which stores it in the field model, shows or hides
 * the error, and passes the base class either the value or an empty string when it fails the
 * field's email regex. getData and getFormRulesData clear focus first so pending text is
 * committed, then write the field into the given JSON.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.EmailView

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONObject

class EmailWidget(
    private val context: FragmentActivity,
    private val field: FormFieldWidget,
    private val isRuleField: Boolean,
    private val observer: LifeCycleResultObserver
) : BaseFieldWidget(context, field, isRuleField, observer) {

    private val _view = EmailView(this, context)

    override val view: EmailView
        get() = _view

    override fun initialize() {
        if (!field.formField.value.isNullOrEmpty()) {
            updateUI(field.formField.value)
        }
        super.initialize()
    }
    override fun updateValue(value: String?) {
        // This is null when the value is null or no pattern is configured, and only a literal true
        // counts as valid below.
        val isValidEmail = checkIsValidEmail(value)
        if (value.isNullOrEmpty()) {
            field.formField.value = ""
            updateUI(value)
            _view.hideError()
            super.updateValue(value)
        } else {
            // An unchanged non-empty value is ignored, so refocusing without edits neither
            // re-validates nor notifies the base class.
            if (field.formField.value != value) {
                // The raw text is stored even when it is invalid: "a@b" failing the pattern stays
                // in the model, while the base class receives "".
                field.formField.value = value
                updateUI(value)
                if (isValidEmail == true) {
                    _view.hideError()
                    super.updateValue(value)
                } else {
                    _view.showError(context.resources.getString(R.string.valid_email_alert))
                    super.updateValue("")
                }
            }
        }
    }

    private fun updateUI(value: String?) {
        _view.setValue(value)
    }

    override fun updateSiteId(value: String?, type: Constants.FormRuleEvents) {
    }

    override fun getData(data: JSONObject): JSONObject {
        // Losing focus fires the view's focus listener, which commits the typed text through
        // updateValue before the model is read.
        if (_view.hasFocus()) {
            _view.clearFocus()
        }
        if (fieldWidget.formField.value.isNullOrEmpty()) {
            if (fieldWidget.formField.required == true) {
                _view.showError()
                // When the field fails, an empty object is returned in place of the passed data.
                return JSONObject()
            }
            // An optional empty field is sent as an explicit JSON null instead of being left out.
            data.putOpt(fieldWidget.formField.name, JSONObject.NULL)
        } else {
            val isValidEmail = checkIsValidEmail(field.formField.value)
            if (isValidEmail == true) {
                data.putOpt(fieldWidget.formField.name, fieldWidget.formField.value)
            } else {
                _view.showError(context.resources.getString(R.string.valid_email_alert))
                return JSONObject()
            }

        }
        return data
    }

    override fun getFormRulesData(data: JSONObject): JSONObject {
        if (_view.hasFocus()) {
            _view.clearFocus()
        }
        // Nothing is validated here: an invalid or empty string is still included, and only null
        // is skipped.
        val value = fieldWidget.formField.value
        if (value != null) {
            data.putOpt(fieldWidget.formField.name, value)
        }
        return data
    }

    /**
     * The field's pattern is compiled case-insensitively on each call and must match the whole
     * string, not a substring.
     */
    private fun checkIsValidEmail(email: String?): Boolean? {
        val emailRegexPattern = field.formField.validations?.emailRegexPattern
        val pattern: Pattern? = emailRegexPattern?.let { Pattern.compile(it, Pattern.CASE_INSENSITIVE) }
        val matcher: Matcher? = email?.let { pattern?.matcher(it) }
        return matcher?.matches()
    }
}
