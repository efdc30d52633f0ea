/*
 * Manages the rows of a sub-form shown inside a parent form. Each row is a copy of the sub-form
 * held in currentList, and updateValue turns that list into line item fields through the injected
 * builder, initializes them and hands them to the view. Rows are parsed from
 * widgetData.subFormValueStr. In create mode that string is used as given; in edit mode the
 * edit-data observer fills it after getEditData answers. addRecord appends a row and opens a
 * bottom sheet, while a delete event runs the parent form's rules, after which getFormRulesArray
 * drops the row and rebuilds.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain.lineItems

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.Form
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.BaseFormViewModel
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.FormRule
import com.cyvalix.mobile.cyvalix_ui.newform.FormUtil
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.LineItemData
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.LineItemWidgetData
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LineItemRecord
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LineItemViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LiveLineItemData
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.MultiCurrencyViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.domain.LineItemFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.LineItemBottomSheet
import com.cyvalix.mobile.cyvalix_ui.newform.ui.LineItemFieldBuilder
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.BaseLineItemView
import com.cyvalix.mobile.facilioutil.utilities.JsonUtil
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.isEmptyJSONObject
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.google.gson.JsonParser
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.components.ActivityComponent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses supply only baseLineItemView. The rule field ids and parent form id given here are
 * passed to every rebuild of the line item fields.
 */
abstract class BaseLineItemWidget(
    private val ruleFieldIds: List<Long>,
    private val context: FragmentActivity,
    private val widgetData: LineItemWidgetData,
    internal val subForm: Form,
    private val parentFormId: Long,
    private val observer: LifeCycleResultObserver,
) : BaseWidget(context, subForm,observer), BaseLineItemListener {
    /**
     * Server ids of stored rows removed through onDeleteRecord. Rows without an id above 0 never
     * enter it, and nothing in this class clears it.
     */
    protected val deletedIds = JSONArray()
    /**
     * Obtained with the activity as owner, so it is the same instance other users of that
     * activity's provider get; it supplies execution type, edit values and rule execution.
     */
    protected val formViewModel = ViewModelProvider(context).get(BaseFormViewModel::class.java)
    /**
     * One Form per row. A row's index here is the key addRecord uses to read its field back from
     * lineItemMap after a rebuild.
     */
    protected var currentList: MutableList<Form> = mutableListOf()
    /**
     * Replaced wholesale by updateValue; until the first rebuild it is empty, so getDataArray
     * returns an empty array.
     */
    protected var lineItemData = LineItemData(mutableMapOf())
    private val lineItemBuilder = EntryPointAccessors.fromActivity(
        context,
        LineItemBuilderEntryPoint::class.java
    )
        .lineItemFieldBuilder()
    override val view: BaseLineItemView
        get() = baseLineItemView
    abstract val baseLineItemView: BaseLineItemView

    companion object{
        const val TAG = "BaseLineItemWidget"
    }

    override fun initialize() {
        // Observers are registered before any data is requested, since edit data arrives only
        // through the editData observer.
        setObservers()
        setLineItemEditObservers()
        subForm.ruleFieldIds = ruleFieldIds
        when (formViewModel.executionType) {
            Constants.FormExecutionType.EDIT -> {
                // Example: editValue {"id": 42} sends 42, while an editValue without an id sends
                // -1.
                val recordId = if (formViewModel.editValue.has("id")) formViewModel.editValue.optLong("id") else -1L
                // If the lookup field name or the sub-form module name is missing, no edit data is
                // requested and the list stays empty.
                val lookupFieldName = widgetData.lookupFieldName ?:  return
                val parentModuleName = subForm.module?.name ?: return
                viewModel.getEditData(subForm.id,formViewModel.moduleName,recordId,parentModuleName,lookupFieldName)
            }
            Constants.FormExecutionType.CREATE -> {
                // Create mode builds rows straight from whatever subFormValueStr the widget data
                // already holds.
                setDefaultValues()
            }
            else -> {

            }
        }
    }

    private fun setLineItemEditObservers() {
        // The line item view model can carry edit data for other sub-forms, so only matching ids
        // are used. The payload is wrapped as {"data": [...]} to match the shape getDefaultList
        // parses, and a non-array payload leaves an empty object that yields no rows.
        viewModel.editData.observe(context) {
            if(it.subFormId == subForm.id){
                val jsonObject = JSONObject()
                val data = it.data
                if(data != null && JsonUtil.isJSONArray(data)){
                    jsonObject.put("data",JSONArray(it.data))
                }
                widgetData.subFormValueStr = jsonObject.toString()
                setDefaultValues()
            }
        }
    }

    private fun setDefaultValues() {
        currentList = getDefaultList()
        updateValue()
    }

    /**
     * Each call discards the previous fields and builds new ones from currentList, so changes to
     * currentList appear only after this runs.
     */
    protected fun updateValue(){
        lineItemData = lineItemBuilder.getLineItemFields(ruleFieldIds,currentList,parentFormId,observer)
        lineItemData.lineItemMap.values.forEach{ lineItem ->
            lineItem.initialize()
        }
        updateUI()
    }

    private fun updateUI() {
        view.setFormFields(lineItemData.lineItemMap.values.toList())
    }

    protected open fun setObservers(){
        // Collected in the activity's lifecycleScope, so collection ends when the activity is
        // destroyed.
        context.lifecycleScope.launch {
            viewModel.deleteRecord.onEach(onDeleteRecord(this@BaseLineItemWidget)).collect()
        }
    }

    /**
     * Builds one rules payload per row for the trigger. Example: with rows 0, 1 and 2 and
     * SubFormDelete for this sub-form at index 1, it returns [rules0,
     * {"sub_form_action":"delete"}, rules2] and then removes row 1 and rebuilds. The returned
     * array therefore still describes the rows as they were before the delete.
     */
    @Throws(JSONException::class)
    protected fun getFormRulesArray(triggerType: Constants.TriggerType): JSONArray {
        val array = mutableListOf<JSONObject>()
        lineItemData.lineItemMap.forEach{(position,lineItem) ->
            // The line item being deleted only reports a delete action instead of its rule data
            if(triggerType == Constants.TriggerType.SubFormDelete && triggerType.index == position.toInt() && triggerType.subFormId == subForm.id){
                array.add(JSONObject().apply {
                    putOpt("sub_form_action","delete")
                })
                return@forEach
            }
            val formRuleData = lineItem.getFormRulesData(triggerType)
            // This check does not compare the sub-form id, so any row at the trigger's index is
            // marked as edit.
            if(triggerType == Constants.TriggerType.SubFormAdd && triggerType.index == position.toInt()){
                formRuleData.putOpt("sub_form_action","edit")
            }
            array.add(formRuleData)
        }
        // An index outside 0 until size skips the removal, but the fields are still rebuilt.
        if(triggerType == Constants.TriggerType.SubFormDelete && triggerType.subFormId == subForm.id){
            if(currentList.size > triggerType.index && triggerType.index >= 0){
                currentList.removeAt(triggerType.index)
            }
            updateValue()
        }
        return JSONArray(array)
    }

    /**
     * The return exits the whole method from inside the inline forEach. One empty row therefore
     * empties the result, so rows {a}, {}, {b} give [].
     */
    protected open fun getDataArray(): JSONArray{
        val jsonArray = mutableListOf<JSONObject>()
        lineItemData.lineItemMap.forEach{(_,lineItem) ->
            val json = lineItem.data
            if(json.isEmptyJSONObject()) return JSONArray()
            jsonArray.add(json)
        }
        return JSONArray(jsonArray)
    }

    /**
     * Expects {"data": [row, ...]} and skips empty row objects. A field whose update throws is
     * left out of its section. A row without a numeric id makes getLong throw, and the outer catch
     * then stops parsing and returns the rows read so far.
     */
    private fun getDefaultList(): MutableList<Form> {
        val list: MutableList<Form> = mutableListOf()
        if(widgetData.subFormValueStr.isNullOrEmpty()) return list
        try {
            val jsonObject = JsonParser.parseString(widgetData.subFormValueStr)
            if(jsonObject.isNotEmptyOrNull("data")){
                val jsonArray = jsonObject.get("data")
                if (jsonArray.isJsonArray) {
                    for (jsonElement in jsonArray.asJsonArray) {
                        val json = JSONObject(jsonElement.toString())
                        if (json == JSONObject() || json.toString() == "{}") continue
                        val f = Form(subForm)
                        f.sections?.forEach { section ->
                            val fields = mutableListOf<FormField>()
                            section.fields?.forEach { formField ->
                                try {
                                    fields.add(FormUtil.updateWithSummaryValue(json, formField))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            section.fields = fields
                        }
                        f.recordId = json.getLong("id")
                        list.add(f)
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return list
    }

    /**
     * Also shows progress on the row open in the sheet, but only when the live line item data
     * belongs to this sub-form.
     */
    fun showProgress(){
        view.showProgress()
        viewModel.liveLineItemData?.let {
            if(it.subFormId == subForm.id){
                it.currentLineItem?.showProgress()
            }
        }
    }

    /**
     * Mirrors showProgress for the same two targets.
     */
    fun hideProgress(){
        view.hideProgress()
        viewModel.liveLineItemData?.let {
            if(it.subFormId == subForm.id){
                it.currentLineItem?.hideProgress()
            }
        }
    }

    override fun addRecord() {
        // At 25 rows a toast is shown and the list is unchanged.
        if(currentList.size < 25){
            // In edit mode, field values are nulled on the template sub-form that Form(subForm)
            // below is built from.
            if(formViewModel.executionType == Constants.FormExecutionType.EDIT){
                removeDefaultValues()
            }
            val form = Form(subForm)
            currentList.add(form)
            updateValue()
            // Example: with 3 existing rows the new one sits at index 3, and the live data points
            // at lineItemMap[3]. This is set before the sheet is shown.
            viewModel.liveLineItemData = LiveLineItemData(
                currentPosition = currentList.size - 1,
                currentLineItem = lineItemData.lineItemMap[currentList.size - 1],
                subFormId = form.id,
                belongTo = Constants.SubFormSheetTypes.ADD_LINE_ITEM_SHEET.name
            )
            // A non-cancelable sheet cannot be dismissed by back press or an outside touch.
            LineItemBottomSheet().apply {
                isCancelable = false
            }.show(context.supportFragmentManager,TAG)
        }else Toast.makeText(context,com.cyvalix.mobile.cyvalix_ui.R.string.subform_max_count,Toast.LENGTH_SHORT).show()
    }

    /**
     * A row removed from this list: a stored row's id goes to the deleted ids, and the sub-form
     * rules run for its position, which drops the row (getFormRulesArray).
     */
    private fun onDeleteRecord(widget: BaseLineItemWidget): suspend (LineItemRecord) -> Unit = { record ->
        val position = widget.lineItemData.lineItemMap.entries.firstOrNull { it.value === record.lineItemField }?.key
        if (position != null) {
            // A record whose field is not the exact object now in the map gets no position and is
            // ignored. Only ids above 0 are recorded, so new unsaved rows leave deletedIds
            // unchanged.
            record.lineItemField.form.recordId?.takeIf { it > 0 }?.let { widget.deletedIds.put(it) }
            // SubFormDelete is a shared constant whose index and subFormId are overwritten here,
            // and getFormRulesArray compares against that same object.
            val trigger = Constants.TriggerType.SubFormDelete.apply {
                index = position
                subFormId = widget.subForm.id
            }
            widget.formViewModel.executeActionRule(FormRule(trigger, widget.parentFormId, -1))
        }
    }

    /**
     * Changes the shared subForm itself, not a copy, so every later Form(subForm) in this widget
     * is built from a template without values.
     */
    private fun removeDefaultValues() {
        subForm.sections?.forEach { formSection ->
            formSection.fields?.forEach { formField ->
                formField.value = null
            }
        }
    }


    /**
     * Lets this non-injected widget fetch the builder and both view models from the activity's
     * Hilt component.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface LineItemBuilderEntryPoint {
        fun lineItemFieldBuilder(): LineItemFieldBuilder

        fun lineItemViewModel(): LineItemViewModel

        fun multiCurrencyViewModel(): MultiCurrencyViewModel
    }

    /**
     * Resolved through the entry point on every read; this class holds no reference to it.
     */
    val viewModel: LineItemViewModel
        get() = EntryPointAccessors
            .fromActivity(context, LineItemBuilderEntryPoint::class.java)
            .lineItemViewModel()

    /**
     * Resolved the same way as viewModel, on every read.
     */
    internal val currencyViewModel: MultiCurrencyViewModel
        get() = EntryPointAccessors
            .fromActivity(context, LineItemBuilderEntryPoint::class.java)
            .multiCurrencyViewModel()


}
