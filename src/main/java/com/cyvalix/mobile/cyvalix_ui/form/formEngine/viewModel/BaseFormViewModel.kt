package com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.Constants.TriggerType
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalix_ui.newform.ui.BaseFieldBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The results of one rule run: its trigger and the actions for fields and sections. */
class FormRuleResult(val triggerType: Int, val formActions: MutableList<FormAction>)

/** A rule the screen fixes for a field by name, whatever the server rules say. */
data class HardCodedActionRule(
    val fieldName: String,
    val action: Action,
    val sectionId: Long = -1,
    val actionType: String = "",
    val subFormAction: String = "",
    val subFormName: String = ""
)

/**
 * State of the form being filled: module, create or edit (with the record's values), the rule
 * requests the widgets raise and the rule results from the server.
 */
class BaseFormViewModel : ViewModel() {
    var moduleName: String = ""

    // Callers read these both as properties and as getters.
    var executionType: Constants.FormExecutionType = Constants.FormExecutionType.CREATE
        @JvmName("executionTypeValue") get
    var editValue: JSONObject = JSONObject()
        @JvmName("editValueValue") get

    fun getExecutionType() = executionType
    fun getEditValue() = editValue

    /** The record the form starts from (e.g. the work order an inventory request is raised for), -1 if none. */
    var recordId: Long = -1
        @JvmName("recordIdValue") get
    fun getRecordId() = recordId

    /** The screen's own field widgets, asked before the form's; null when the screen has none. */
    private var fieldBuilder: BaseFieldBuilder? = null
    val appBuilder: BaseFieldBuilder? get() = fieldBuilder
    fun setAppBuilder(builder: BaseFieldBuilder) {
        fieldBuilder = builder
    }

    private val hardCodedActionRules = mutableListOf<HardCodedActionRule>()
    fun setPreHardCodedActionRules(rules: List<HardCodedActionRule>) {
        hardCodedActionRules.clear()
        hardCodedActionRules.addAll(rules)
    }
    fun getPreHardCodedActionRules(): List<HardCodedActionRule> = hardCodedActionRules

    private val formRules = MutableLiveData<FormRuleResult>()
    fun getFormRules(): LiveData<FormRuleResult> = formRules

    private val _executeFormAction = MutableSharedFlow<FormRule>(extraBufferCapacity = 16)
    /** Rules the server evaluates: on load, on field change, sub-form add/delete. */
    val executeFormAction: SharedFlow<FormRule> = _executeFormAction

    private val _localFormAction = MutableSharedFlow<FormRule>(extraBufferCapacity = 16)
    /** Rules applied on the device: site set or removed, facility, store room. */
    val localFormAction: SharedFlow<FormRule> = _localFormAction

    private val _lookupContext = MutableSharedFlow<Pair<Any, Long>>(extraBufferCapacity = 1)
    /** A lookup's context icon was tapped: its contextual config and the record id to open. */
    val lookupContext: SharedFlow<Pair<Any, Long>> = _lookupContext

    fun executeActionRule(rule: FormRule) {
        when (rule.triggerType) {
            TriggerType.SetLookupSite, TriggerType.SetLookupSiteRemove,
            TriggerType.SetFacility, TriggerType.SetStoreRoom -> _localFormAction.tryEmit(rule)
            else -> _executeFormAction.tryEmit(rule)
        }
    }

    fun navigateLookupContext(config: Any, id: Long) {
        _lookupContext.tryEmit(config to id)
    }

    /** Sends the form's current values to the rule engine and publishes the actions it returns. */
    fun getFormRules(triggerType: Int, fieldId: Long, formId: Long, data: JSONObject, id: Long) {
        val request = JsonObject().apply {
            addProperty("formId", formId)
            addProperty("triggerType", triggerType)
            if (fieldId > 0) addProperty("formFieldId", fieldId)
            if (id > 0) addProperty("id", id)
            if (moduleName.isNotEmpty()) addProperty("moduleName", moduleName)
            add("formData", JsonParser.parseString(data.toString()))
        }
        viewModelScope.launch {
            val actions = FormList().executeFormActionRules(request)
            formRules.value = FormRuleResult(triggerType, actions.toMutableList())
        }
    }
}
