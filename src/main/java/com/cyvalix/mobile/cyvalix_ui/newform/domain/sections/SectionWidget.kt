/*
 * Builds one field widget per field of a section, in sequence-number order, and adds each widget's
 * view to a SectionView as it is built. A field goes first to the screen's field builder on the
 * activity-scoped BaseFormViewModel; otherwise its name, data type and display type pick a widget,
 * and a field that matches no branch gets no widget and no view. Submit data, rule data and rule
 * actions all go out to the fields, and hidden sections and fields are left out of submit data.
 * initialize() must be called after construction so that the label and each field's own setup are
 * applied.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain.sections

import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.model.FormSection
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.BaseFormViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.FormUtil
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.DecimalWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.EmailWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.LookupBaseWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.MultiCurrencyWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.PhotoWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.SiteWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.TimeSlotWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseSectionWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.SectionView
import org.json.JSONObject

/**
 * A plain form section: one field widget per field (the screen's own field builder first, then
 * site, e-mail, lookup, file, currency, booking slot, number and text widgets), with the section's
 * label on the main form.
 * Submit and rule data, rule actions and the site, facility and store room rules go to its fields.
 */
class SectionWidget(
    private val ruleFieldIds: List<Long>,
    context: FragmentActivity,
    private val section: FormSection,
    observer: LifeCycleResultObserver,
    private val isMainForm: Boolean,
) : BaseSectionWidget(context, section, observer) {

    /**
     * This is resolved again on every read. The view model is scoped to the activity, so every
     * section of the screen sees the same instance and the same appBuilder.
     */
    private val formViewModel: BaseFormViewModel
        get() = ViewModelProvider(context)[BaseFormViewModel::class.java]

    private val _view = SectionView(context)

    /**
     * Fields are sorted before they are built, so the view order follows sequenceNumber. This list
     * is built when the object is constructed, before the init block runs.
     */
    val fields: List<BaseFieldWidget> = section.fields.orEmpty().sortedBy { it.sequenceNumber }.mapNotNull { buildField(it) }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below both _view and fields or it would touch an unset property.
     */
    init {
        fields.forEach { _view.addField(it.view) }
    }

    override fun getView(): SectionView = _view

    /** Whether a lookup of this section holds a record (a site change then asks before clearing it). */
    val isLookupValueSet: Boolean
        get() = fields.any { it is LookupBaseWidget && FormUtil.checkIsLookupValue(it.fieldWidget.formField.value) > 0 }

    /**
     * The first matching branch wins, so the order of branches is itself a rule. For example, a
     * field named siteId becomes a SiteWidget whatever its data type, and a LOOKUP field whose
     * module is "ticket" falls through to LookupBaseWidget.
     */
    private fun buildField(field: FormField): BaseFieldWidget? {
        // A non-null widget from the screen's builder is returned at once, and none of the checks
        // below run.
        formViewModel.appBuilder?.getWidget(context, field, observer, ruleFieldIds, section)?.let { return it }
        val widget = FormFieldWidget(field, field.id)
        val isRuleField = ruleFieldIds.contains(field.id)
        val dataType = field.field?.dataTypeEnum
        // The module name is taken from the field itself first, then from its field definition.
        val lookupModule = field.lookupModuleName ?: field.field?.lookupModule?.name
        return when {
            field.name == "siteId" || (dataType == "LOOKUP" && lookupModule == "site") -> SiteWidget(context, widget, isRuleField, observer)
            dataType == "EMAIL" -> EmailWidget(context, widget, isRuleField, observer)
            // A LOOKUP_SIMPLE display type makes a lookup widget whatever the data type, unless an
            // earlier branch has already matched.
            dataType == "LOOKUP" || field.displayTypeEnum == Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE ->
                LookupBaseWidget(context, widget, isRuleField, observer)
            field.displayTypeEnum in FILE_TYPES -> PhotoWidget(context, widget, isRuleField, observer)
            field.displayTypeEnum == Constants.FORM_DISPLAYTYPE.MULTI_CURRENCY -> MultiCurrencyWidget(context, widget, isRuleField, observer)
            field.displayTypeEnum == Constants.FORM_DISPLAYTYPE.FACILITY_BOOKING_SLOTS -> TimeSlotWidget(context, widget, isRuleField, observer)
            dataType in NUMBER_TYPES -> DecimalWidget(context, widget, isRuleField, observer)
            // Text types reuse the number widget and switch its entry to multi-line text. If the
            // layout has no decimal_et, the input type is left unchanged.
            dataType in TEXT_TYPES -> DecimalWidget(context, widget, isRuleField, observer).also {
                it.view.findViewById<EditText>(R.id.decimal_et)?.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }
            else -> null
        }
    }

    override fun initialize() {
        // The label shows only on the main form, only when showLabel is exactly true (null counts
        // as false), and only when the name is neither null nor empty.
        if (isMainForm && section.showLabel == true && !section.name.isNullOrEmpty()) _view.setLabel(section.name!!)
        fields.forEach { it.initialize() }
    }

    /**
     * Only the first field with this id counts. A null or empty value gives an empty list; any
     * other value gives a one-element list.
     */
    override fun getFilterValue(fieldId: Long): List<String> =
        fields.firstOrNull { it.fieldWidget.id == fieldId }?.fieldWidget?.formField?.value
            ?.takeIf { it.isNotEmpty() }?.let { listOf(it) } ?: emptyList()

    /**
     * Each field receives the object the previous field returned, so the result is chained through
     * all the fields in order. triggerType is not passed on to the fields.
     */
    override fun getFormRulesData(triggerType: Constants.TriggerType, data: JSONObject): JSONObject {
        var result = data
        fields.forEach { result = it.getFormRulesData(result) }
        return result
    }

    /** Hidden sections and fields are left out; a field that is not valid shows its error and empties the result. */
    override fun getData(data: JSONObject): JSONObject {
        // A hidden section returns data unchanged, so it neither adds fields nor makes the submit
        // fail.
        if (_view.visibility == View.GONE) return data
        var valid = true
        // A field reports an invalid value by returning an object other than the one it was given,
        // compared by identity. Every visible field still runs, so each invalid field can show its
        // error. For example, with three fields where the second returns a new object, valid
        // becomes false and the caller gets an empty object.
        fields.filter { it.view.visibility != View.GONE }.forEach { if (it.getData(data) !== data) valid = false }
        return if (valid) data else JSONObject()
    }

    override fun setActionRules(rules: List<FormAction>) {
        // A rule reaches every field whose id equals rule.fieldId; a rule with no matching field
        // does nothing.
        rules.forEach { rule -> fields.filter { it.fieldWidget.id == rule.fieldId }.forEach { it.setFormRules(rule) } }
    }

    /**
     * Unlike setActionRules, this method and the two below hand the rule to every field without
     * matching ids, so each field decides whether the rule applies to it.
     */
    fun setSiteActionRules(rule: FormAction) = fields.forEach { it.setFormRules(rule) }

    fun setTimeSlotRule(rule: FormAction) = fields.forEach { it.setFormRules(rule) }

    fun setStoreroomRule(rule: FormAction) = fields.forEach { it.setFormRules(rule) }

    override fun showProgress() = _view.showProgress()

    override fun hideProgress() = _view.hideProgress()

    companion object {
        // These data types pick DecimalWidget; they are checked only after all the display-type
        // branches.
        private val NUMBER_TYPES = setOf("NUMBER", "DECIMAL")
        private val TEXT_TYPES = setOf("STRING", "BIG_STRING", "LARGE_TEXT", "URL_FIELD")
        private val FILE_TYPES = setOf(Constants.FORM_DISPLAYTYPE.FILE, Constants.FORM_DISPLAYTYPE.IMAGE, Constants.FORM_DISPLAYTYPE.PHOTO)
    }
}
