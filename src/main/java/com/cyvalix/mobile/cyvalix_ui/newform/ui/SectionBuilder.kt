/*
 * Builds one widget per form section and runs the form's rules across those widgets.
 * getFormWidgets stores the form and its options, resets earlier widgets, and sorts and prepares
 * the fields. It then creates a SectionWidget or SubFormWidget for each section and asks the view
 * model to run the OnLoad rules. The observers registered at construction receive rule results,
 * hand the actions to every widget, show or hide sections, and on OnLoad initialize the widgets.
 * getFormData and the rule, site, time-slot and storeroom triggers all read the widget lists
 * filled by getFormWidgets, so that method must run first for them to do anything.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.Constants.TriggerType
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.Form
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.formViewsKotlin.formView.OnLoadListener
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.BaseFormViewModel
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.FormRule
import com.cyvalix.mobile.cyvalix_ui.newform.FormUtil
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.CurrencyViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.MultiCurrencyViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseSectionWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.domain.sections.SectionWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.sections.SubFormWidget
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.isEmptyJSONObject
import com.cyvalix.mobile.facilioutil.utilities.show
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.components.ActivityComponent
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject

/**
 * The constructor registers both observers through init, so rule results can be handled as soon as
 * an instance exists, before any widget is built.
 */
class SectionBuilder @Inject constructor(val context: FragmentActivity) {
    /**
     * Holds widgets in the sorted section order; data collection, progress and action delivery all
     * walk this list in that order.
     */
    private val baseWidgets = mutableListOf<BaseSectionWidget>()
    /**
     * Keyed by section id, so rule actions and site, time-slot and storeroom events can reach a
     * regular section directly; a repeated id keeps only the last widget here, but baseWidgets
     * still holds both.
     */
    private val sectionsMap = hashMapOf<Long, SectionWidget>()
    private val subFormsMap = hashMapOf<Long, SubFormWidget>()
    /**
     * Stays -1 until getFormWidgets runs; it is written into getFormData output and sent with
     * every rule request.
     */
    private var formId: Long = -1
    private var form: Form = Form()
    private var parentFilters: List<FormAction> = listOf()
    private var isV2 = false
    private var onLoadListener: OnLoadListener? = null
    /**
     * Looked up through the Hilt entry point on every read instead of being kept in a field; which
     * instance comes back depends on how the bindings are scoped.
     */
    val viewModel: BaseFormViewModel
        get() = EntryPointAccessors.fromActivity(context, ObserversEntryPoint::class.java).formViewModel()
    private val currencyViewModel: CurrencyViewModel
        get() = EntryPointAccessors.fromActivity(context, ObserversEntryPoint::class.java).currencyViewModel()
    val multiCurrencyViewModel: MultiCurrencyViewModel
        get() = EntryPointAccessors.fromActivity(context, ObserversEntryPoint::class.java).multiCurrencyViewModel()
    /**
     * Read from the view model on each access, so a change to the edit value there shows up in the
     * next summary fill or rule request.
     */
    private val editValue: JSONObject
        get() = viewModel.getEditValue()

    init {
        setObservers()
    }

    private fun setObservers() {
        // Observed with the activity as lifecycle owner, so rule results are delivered only while
        // the activity is at least started.
        viewModel.getFormRules().observe(context) {
            if (it.triggerType == TriggerType.OnLoad.value) {
                // Hard-coded actions and parent filters are added in place to the delivered rule's
                // list, and only for OnLoad, so later trigger types never carry them.
                it.formActions.addAll(getHardCodedFormActions())
                it.formActions.addAll(parentFilters)
            }
            // Every widget receives the full action list before section visibility changes, so
            // field-level rules are set even inside sections that are about to be hidden.
            emitFieldActions(it.formActions)

            it.formActions.forEach { formAction ->
                executeSectionFormRules(formAction)
            }

            // Widgets are initialized only after the OnLoad actions have been handed to them, so
            // they start with their rules already in place.
            if (it.triggerType == TriggerType.OnLoad.value) {
                baseWidgets.forEach { baseWidget ->
                    baseWidget.initialize()
                }
            }

            // Ends the progress shown when the rule request was sent; the listener is called after
            // every rule delivery, not only after the first load.
            hideProgress()
            onLoadListener?.onLoaded()
        }

        // Collection runs in the activity's lifecycle scope and ends when that scope is cancelled;
        // each emitted rule shows progress, then gathers widget data and sends a rule request.
        context.lifecycleScope.launch {
            viewModel.executeFormAction.onEach { formRule ->
                showProgress()
                executeFormRules(formRule.triggerType, formRule.formId, formRule.fieldId)
            }.collect()
        }
    }

    /**
     * Turns each pre-defined rule into one FormAction per section that has a field with the rule's
     * field name. For example, a rule for a field present in two sections yields two actions, each
     * with its own field's id but the rule's sectionId.
     */
    private fun getHardCodedFormActions(): Collection<FormAction> {
        val actionRules = mutableListOf<FormAction>()

        viewModel.getPreHardCodedActionRules().forEach { hardCodedActionRule ->
            form.sections?.forEach { section ->
                // only the first matching field of each section is used
                run breaking@{
                    section.fields?.forEach { formField ->
                        if (formField.name == hardCodedActionRule.fieldName) {
                            actionRules.add(
                                FormAction(
                                    action = hardCodedActionRule.action,
                                    fieldId = formField.id,
                                    sectionId = hardCodedActionRule.sectionId,
                                    actionType = hardCodedActionRule.actionType,
                                    subFormAction = hardCodedActionRule.subFormAction,
                                    subFormName = hardCodedActionRule.subFormName,
                                ),
                            )
                            // Leaves only the current section's field loop, so the search goes on
                            // in the next section and then with the next rule.
                            return@breaking
                        }
                    }
                }
            }
        }
        return actionRules
    }

    /**
     * Sets up all builder state for one form and returns the widgets for the caller to place; the
     * OnLoad rules it requests finish later through the observer.
     */
    fun getFormWidgets(
        form: Form,
        formId: Long,
        observer: LifeCycleResultObserver,
        parentFilters: List<FormAction> = emptyList(),
        isV2: Boolean = false,
        listener: OnLoadListener?
    ): List<BaseSectionWidget> {
        this.formId = formId
        this.form = form
        this.parentFilters = parentFilters
        this.isV2 = isV2
        this.onLoadListener = listener
        // Clearing comes after the new form is stored, and it also resets the currency view models
        // so widgets from a previous form are not kept there.
        clearData()

        val ruleFieldIds = mutableListOf<Long>()
        // A null rule-field list becomes empty; this one list is shared by every widget created
        // below.
        form.ruleFieldIds?.let { ruleFieldIds.addAll(it) }

        if (this.form.sections.isNullOrEmpty().not()) {
            // sortedBy is stable, so sections with equal sequence numbers keep their incoming
            // order.
            this.form.sections = this.form.sections?.sortedBy { it.sequenceNumber }
        }

        form.sections?.forEach { section ->
            section.fields?.forEach { field ->
                field.lineItem = false
                field.lineItemIndex = -1
                field.moduleType = form.module?.typeEnum
            }
        }

        // In edit mode the default values are cleared first, so field values come only from the
        // record's summary filled in below.
        if (viewModel.getExecutionType() == Constants.FormExecutionType.EDIT) {
            this.form.sections?.forEach { section ->
                removeDefaultValues(section.fields)
            }
        }

        // A field whose summary update throws is logged and left out of the rebuilt list, so that
        // section loses that field.
        if (!editValue.isEmptyJSONObject()) {
            this.form.sections?.forEach { section ->
                val summaryFields = mutableListOf<FormField>()

                section.fields?.forEach { field ->
                    try {
                        summaryFields.add(FormUtil.updateWithSummaryValue(editValue, field))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                section.fields = summaryFields
            }
        }

        form.sections?.forEach { section ->
            val baseWidget: BaseSectionWidget? =
                if (section.sectionTypeEnum == "SUB_FORM") {
                    section.subForm?.let {
                        SubFormWidget(
                            ruleFieldIds,
                            context,
                            section,
                            it,
                            observer
                        ).also { subFormWidget ->
                            subFormsMap[section.id] = subFormWidget
                        }
                    }
                } else {
                    SectionWidget(ruleFieldIds, context, section, observer, true).also { it ->
                        sectionsMap[section.id] = it
                    }
                }

            baseWidget?.let { baseWidgets.add(it) }
        }

        // Field id -1 marks a form-level OnLoad trigger; the result comes back through the
        // getFormRules observer, which initializes the widgets.
        viewModel.executeActionRule(FormRule(TriggerType.OnLoad, formId, -1))

        return baseWidgets
    }

    private fun removeDefaultValues(fields: List<FormField>?) {
        fields?.forEach { formField ->
            formField.value = null
        }
    }

    /**
     * Each widget adds its values to the same object in section order; the result is reshaped by
     * getDataInV2 only when isV2 was set.
     */
    fun getFormData(): JSONObject {
        var data = JSONObject().apply {
            putOpt("formId", formId)
            putOpt("actionFormId", formId)
        }

        /* For subForm */
        if (subFormsMap.isNotEmpty())
            // Sub-form widgets are expected to put their entries under this empty "relations"
            // object.
            data.putOpt("relations", JSONObject())

        run breaking@{
            baseWidgets.forEach {
                data = it.getData(data)
                // When a widget returns an empty object (its string form is "{}"), the loop stops
                // and later widgets are not asked; that empty object is then returned, and
                // getDataInV2 leaves it as it is.
                if (data == JSONObject() || data.toString() == "{}") {
                    return@breaking
                }
            }
        }

        if (isV2) data = getDataInV2(data)

        return data
    }

    /**
     * The first widget, in section order, that returns a non-empty list decides the result; if
     * none does, the result is an empty list.
     */
    fun getFilterValue(fieldId: Long): List<String> {
        baseWidgets.forEach {
            val filters = it.getFilterValue(fieldId)
            if (filters.isNotEmpty()) return filters
        }

        return listOf()
    }

    /**
     * Every change below is made on data itself, so it is in the returned value. An empty
     * input is returned unchanged, without a "data" key.
     */
    private fun getDataInV2(data: JSONObject): JSONObject {
        if (!data.isEmptyJSONObject()) {
            // Values of fields that are not defaults are moved under this nested "data" object;
            // default fields stay at the top level.
            data.putOpt("data", JSONObject())
            form.sections?.forEach { section ->
                section.fields?.forEach { field ->
                    if (!field.name.isNullOrEmpty()) {
                        when (field.displayTypeEnum) {
                            Constants.FORM_DISPLAYTYPE.FILE,
                            Constants.FORM_DISPLAYTYPE.IMAGE,
                            Constants.FORM_DISPLAYTYPE.PHOTO,
                            Constants.FORM_DISPLAYTYPE.SIGNATURE,
                            -> {
                                // Only field definitions whose default flag is false are moved; a
                                // field with no definition is left where it is. File-like values
                                // sit under the name plus "Id", so a field "photo" moves the
                                // "photoId" key.
                                if (field.field?.default == false) {
                                    var fieldName = field.name + "Id"
                                    if (data.has(fieldName)) {
                                        data.getJSONObject("data").putOpt(
                                            fieldName,
                                            data.get(fieldName),
                                        )
                                        data.remove(fieldName)
                                    }
                                }
                            }
                            Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE,
                            Constants.FORM_DISPLAYTYPE.WOASSETSPACECHOOSER,
                            Constants.FORM_DISPLAYTYPE.SPACECHOOSER,
                            -> {
                                // A null site id is replaced at the top level by -99 and is not
                                // put into "data" here.
                                if (field.name == "siteId") {
                                    // only siteId
                                    if (data.has(field.name!!) && (data.get(field.name!!) == JSONObject.NULL)) {
                                        data.putOpt(
                                            field.name,
                                            -99L,
                                        )
                                    }
                                } else {
                                    // all other lookups
                                    val lookupObject = JSONObject()
                                    lookupObject.put("id", -99L)
                                    // A null lookup gets the placeholder {"id": -99} in "data";
                                    // the top-level null is left until the move below.
                                    if (data.has(field.name!!) && data.get(field.name!!) == JSONObject.NULL) {
                                        data.getJSONObject("data")
                                            .putOpt(field.name, lookupObject)
                                    }
                                }
                                if (field.field?.default == false) {
                                    if (data.has(field.name!!)) {
                                        data.getJSONObject("data").putOpt(
                                            field.name,
                                            data.getJSONObject("data").opt(field.name) ?: data.get(field.name!!),
                                        )
                                        data.remove(field.name)
                                    }
                                }
                            }
                            Constants.FORM_DISPLAYTYPE.SELECTBOX,
                            Constants.FORM_DISPLAYTYPE.URGENCY,
                            -> {
                                // A null selection gets -99 in "data" even for default fields,
                                // whose top-level null then stays alongside it.
                                if (data.has(field.name!!) && (data.get(field.name!!) == JSONObject.NULL)) {
                                    data.getJSONObject("data").putOpt(
                                        field.name,
                                        -99L,
                                    )
                                }
                                if (field.field?.default == false) {
                                    if (data.has(field.name!!)) {
                                        data.getJSONObject("data").putOpt(
                                            field.name,
                                            data.getJSONObject("data").opt(field.name) ?: data.get(field.name),
                                        )
                                        data.remove(field.name)
                                    }
                                }
                            }
                            Constants.FORM_DISPLAYTYPE.NUMBER,
                            Constants.FORM_DISPLAYTYPE.DECIMAL,
                            -> {
                                if (field.field?.default == false) {
                                    if (data.has(field.name!!)) {
                                        data.getJSONObject("data").putOpt(
                                            field.name,
                                            data.get(field.name),
                                        )
                                        data.remove(field.name)
                                    }
                                    // Number fields may carry a unit under the name plus "Unit",
                                    // and it is moved together with the value.
                                    val unitFieldName = field.name + "Unit"

                                    if (data.has(unitFieldName)) {
                                        data.getJSONObject("data").putOpt(
                                            unitFieldName,
                                            data.get(unitFieldName),
                                        )
                                        data.remove(unitFieldName)
                                    }
                                }
                            }
                            Constants.FORM_DISPLAYTYPE.TICKETNOTES -> {
                                // Notes sent as an array are reduced to the first item's body
                                // text, so [{"body": "hi"}] becomes "hi"; an empty array or a
                                // first item without "body" is kept as it is.
                                if (field.name.isNullOrEmpty()
                                        .not() && data.has(field.name!!) && data.get(field.name!!) is JSONArray
                                ) {
                                    val bodyArray =
                                        data.getJSONArray(field.name)

                                    if (bodyArray.length() > 0 && bodyArray.getJSONObject(0) != null && bodyArray.getJSONObject(0).has("body")) {
                                        val body = bodyArray.getJSONObject(0).getString("body")
                                        data.putOpt(field.name, body)
                                    }
                                }

                                if (field.field?.default == false) {
                                    if (data.has(field.name!!)) {
                                        data.getJSONObject("data").putOpt(
                                            field.name,
                                            data.get(field.name),
                                        )
                                        data.remove(field.name)
                                    }
                                }
                            }

                            // Attachment values keep their top-level key whatever the field's
                            // default flag.
                            Constants.FORM_DISPLAYTYPE.ATTACHMENT,
                            -> {
                                // attachments are left unchanged
                            }

                            else -> {
                                if (field.field?.default == false) {
                                    if (data.has(field.name!!)) {
                                        data.getJSONObject("data").putOpt(
                                            field.name,
                                            data.get(field.name),
                                        )
                                        data.remove(field.name)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return data
    }

    /**
     * Every widget receives the same full list and is left to pick out the actions that apply to
     * it.
     */
    fun emitFieldActions(it: List<FormAction>) {
        baseWidgets.forEach { baseWidget ->
            baseWidget.setActionRules(it)
        }
    }

    /**
     * Gathers each widget's rule data for this trigger and sends it with the record id; the
     * results come back through the getFormRules observer.
     */
    internal fun executeFormRules(triggerType: TriggerType, formId: Long, fieldId: Long = -1) {
        var data = JSONObject()

        /* For subForm */
        if (subFormsMap.isNotEmpty())
            data.putOpt("relations", JSONObject())

        baseWidgets.forEach { baseWidget -> data = baseWidget.getFormRulesData(triggerType, data) }

        // A record id is sent only when the edit value holds "id"; new records send -1.
        val id = if (editValue.has("id")) editValue.optLong("id") else -1L
        viewModel.getFormRules(triggerType.value, fieldId, this.formId, data, id)
    }

    /**
     * Setting a site is applied at once. Any other trigger removes the site, and if a section
     * already has a lookup value set, the user must confirm before that happens.
     */
    internal fun executeSiteTrigger(triggerType: TriggerType, siteId: Long) {
        when (triggerType) {
            TriggerType.SetLookupSite -> {
                emitSiteValues(Constants.FormRuleEvents.SetLookupSite, siteId)
            }

            else -> {
                val isSiteRemove =
                    sectionsMap.values.any { it.isLookupValueSet }

                if (isSiteRemove) {
                    val builder =
                        AlertDialog.Builder(
                            context,
                            R.style.customAlertTheme,
                        )
                    builder.setTitle(context.getString(R.string.change_site))
                    builder.setMessage(context.getString(R.string.site_rule_msg))
                    builder.setPositiveButton(context.resources.getString(R.string.confirm)) { _, _ ->
                        emitSiteValues(
                            Constants.FormRuleEvents.SetLookupSiteRemove,
                            siteId,
                        )
                    }
                    builder.setNegativeButton(context.resources.getString(R.string.cancel))
                    { _, _ -> hideProgress() }
                    builder.setOnCancelListener { hideProgress() }

                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                } else {
                    emitSiteValues(Constants.FormRuleEvents.SetLookupSiteRemove, siteId)
                }
            }
        }
    }

    private fun emitSiteValues(ruleEvent: Constants.FormRuleEvents, siteId: Long) {
        // The site id travels as a string in the action value, and only regular sections receive
        // it; sub-forms do not.
        val siteAction = FormAction(Action(siteId.toString(), ruleEvent.value))
        sectionsMap.values.forEach {
            it.setSiteActionRules(siteAction)
        }
        hideProgress()
    }

    internal fun executeTimeSlots(triggerType: TriggerType, facilityId: Long) {
        // The facility id is sent as the action value, as a string, to every regular section.
        val facilityRemove =
            FormAction(
                action = Action(
                    value = facilityId.toString(),
                    actionName = Constants.FormRuleEvents.SetFacility.value,
                ),
            )

        sectionsMap.values.forEach {
            it.setTimeSlotRule(facilityRemove)
        }
        hideProgress()
    }

    internal fun executeStoreRoomRule(storeRoom: String?) {
        // A null storeroom is passed on to the sections as it is.
        val storeRoomRule =
            FormAction(
                action = Action(
                    value = storeRoom,
                    actionName = Constants.FormRuleEvents.SetStoreRoom.value,
                ),
            )

        sectionsMap.values.forEach {
            it.setStoreroomRule(storeRoomRule)
        }
        hideProgress()
    }

    /**
     * Shows or hides the section or sub-form section named by the rule's section id.
     */
    private fun executeSectionFormRules(formAction: FormAction) {
        if (formAction.action?.actionName == Constants.FormRuleEvents.ShowSection.value) {
            // Regular sections are checked first, then sub-forms; an id found in neither, or a
            // widget with no view yet, changes nothing.
            if (sectionsMap.containsKey(formAction.sectionId)) {
                sectionsMap[formAction.sectionId]?.view?.let { show(it) }
            } else if (subFormsMap.containsKey(formAction.sectionId)) {
                subFormsMap[formAction.sectionId]?.view?.let { show(it) }
            }
        } else if (formAction.action?.actionName == Constants.FormRuleEvents.HideSection.value) {
            if (sectionsMap.containsKey(formAction.sectionId)) {
                sectionsMap[formAction.sectionId]?.view?.let { hide(it) }
            } else if (subFormsMap.containsKey(formAction.sectionId)) {
                subFormsMap[formAction.sectionId]?.view?.let { hide(it) }
            }
        }
    }

    /**
     * Progress is shown on every widget, whether it is a regular section or a sub-form.
     */
    internal fun showProgress() {
        baseWidgets.forEach { baseWidget ->
            baseWidget.showProgress()
        }
    }

    private fun hideProgress() {
        baseWidgets.forEach { baseWidget ->
            baseWidget.hideProgress()
        }
    }

    /**
     * Clears the previous form's widgets and currency registrations so that events are not sent to
     * widgets that are no longer shown.
     */
    private fun clearData() {
        baseWidgets.clear()
        sectionsMap.clear()
        subFormsMap.clear()
        currencyViewModel.clearWidgets()
        multiCurrencyViewModel.clearMap()
    }
    /**
     * Gives a class built by constructor injection access to the view models bound in the activity
     * component.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface ObserversEntryPoint {
        fun formViewModel(): BaseFormViewModel
        fun currencyViewModel(): CurrencyViewModel
        fun multiCurrencyViewModel(): MultiCurrencyViewModel
    }
}
