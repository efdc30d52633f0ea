/*
 * Connects a subform section of a parent form to the line-item machinery, which handles its rows,
 * observers and rule data. The section supplies the widget's value string, lookup field name and
 * parent form id. Once observers are set, add and delete events from the view model are applied to
 * its records. When the parent form is saved or rules are run, getData and getFormRulesData write
 * the subform's rows or rule data into the parent JSON's "relations" object. setActionRules does
 * the reverse: it parses rule results from the server and passes each entry's actions to the line
 * item at the same index.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain.lineItems

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.Form
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalixCore.model.FormSection
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.LineItemWidgetData
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.BaseLineItemView
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class SubFormLineItemWidget constructor(
    ruleFieldIds: List<Long>,
    private val context: FragmentActivity,
    section: FormSection,
    subForm: Form,
    private val observer: LifeCycleResultObserver,
) : BaseLineItemWidget(
    ruleFieldIds = ruleFieldIds,
    context = context,
    widgetData = LineItemWidgetData(section.subFormValueStr, section.lookupFieldName),
    subForm = subForm,
    parentFormId = section.formId,
    observer = observer

) {

    /**
     * Created once along with the widget and passed this widget, so the getter below always
     * returns the same view instance.
     */
    private val lineItemView = BaseLineItemView(this, context)
    override val baseLineItemView: BaseLineItemView get() = lineItemView

    override fun setObservers() {
        // Each flow is collected in its own coroutine because collect suspends until the
        // activity's lifecycle scope is cancelled. A single coroutine would never reach the second
        // collect.
        context.lifecycleScope.launch {
            viewModel.deleteRecord.onEach {
                viewModel.onDeleteRecord(it.lineItemField, it.data)
            }.collect()
        }
        context.lifecycleScope.launch {
            viewModel.addRecord.onEach {
                viewModel.onAddRecord(it.lineItemField, it.data)
            }.collect()
        }
        // Runs after the two subform collectors are launched, so the base class's observers are
        // added on top of them rather than replacing them.
        super.setObservers()
    }

    /**
     * Changes the given object in place and returns that same object. It needs a "relations"
     * object already present, or getJSONObject throws. The rules are stored under the subform's
     * name and wrapped as {"data": rules}.
     */
    fun getFormRulesData(
        triggerType: Constants.TriggerType,
        data: JSONObject,
    ): JSONObject {
        val formRulesArray = getFormRulesArray(triggerType)
        val subformRuleArray = JSONObject().apply {
            putOpt("data", formRulesArray)
        }
        val relations = data.getJSONObject("relations")
        relations.putOpt(subForm.name, subformRuleArray)
        return data
    }

    /**
     * Like getFormRulesData, this changes data in place and needs data to already contain
     * "relations".
     */
    fun getData(data: JSONObject): JSONObject {
        val dataArray = getDataArray()
        if (dataArray.isNotNullOrEmpty()) {

            for (i in 0 until dataArray.length()) {
                val jsonObject = dataArray[i]
                if (jsonObject is JSONObject) {
                    // Each row is tagged with the subform's id so the receiver can tell which form
                    // the row belongs to.
                    jsonObject.putOpt("formId", subForm.id)
                }
            }
            val subformDataObject = JSONObject().apply {
                putOpt("data", dataArray)
                putOpt("deleteIds", deletedIds)
                // The entry is placed in a one-element array. A fieldId of -1 is sent along with
                // the rows and the ids of deleted records.
                putOpt("fieldId", -1L)
            }
            val subformDataArray = ArrayList<JSONObject>().apply {
                add(subformDataObject)
            }

            val relations: JSONObject = data.getJSONObject("relations")

            // putOpt skips the write when the key is null, so a subform without a module name adds
            // nothing to relations.
            relations.putOpt(subForm.module?.name, JSONArray(subformDataArray))

        } else {
            // No rows to send while line items exist: an empty object is returned instead of the form data
            return if (lineItemData.lineItemMap.isEmpty()) {
                data
            } else {
                JSONObject()
            }
        }

        return data
    }

    fun setActionRules(rules: List<FormAction>) {
        for (formAction in rules) {
            // Only results of type subFormRuleResultJSON that name this widget's subform are used.
            // All other actions in the list are ignored.
            if (formAction.actionType == "subFormRuleResultJSON" && formAction.subFormName == subForm.name) {
                var subformRuleJSONArray = JsonArray()
                // If subFormAction is not valid JSON, or is valid JSON but not an array, the array
                // stays empty and the loop below does nothing for this action.
                try {
                    val actionsResult = JsonParser.parseString(formAction.subFormAction)
                    if (actionsResult.isJsonArray) {
                        subformRuleJSONArray = actionsResult.asJsonArray
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }

                for (i in 0 until subformRuleJSONArray.size()) {
                    val actionRule = subformRuleJSONArray.get(i)
                    if (actionRule.contains("actions")) {
                        val actionsJsonArray = actionRule["actions"]
                        val actions: MutableList<FormAction> = ArrayList()
                        if (actionsJsonArray.isJsonArray) {
                            val actionJSONArray = actionsJsonArray.asJsonArray
                            for (actionJSON in actionJSONArray) {
                                val fieldId = actionJSON.getLong("fieldId")
                                val sectionId = actionJSON.getLong("sectionId")
                                var actionName = ""
                                var actionValue = ""
                                if (actionJSON.isNotEmptyOrNull("action")) {
                                    // A JSON null value leaves actionValue as "". A primitive
                                    // becomes its string value, for example 5 becomes "5". An
                                    // object or array is kept as its JSON text.
                                    actionName = actionJSON["action"].getString("actionName")
                                    if (!actionJSON["action"]["value"].isJsonNull) {
                                        actionValue = if (actionJSON["action"]["value"].isJsonPrimitive) {
                                            actionJSON["action"]["value"].asString
                                        } else {
                                            actionJSON["action"]["value"].toString()
                                        }
                                    }
                                }
                                actions.add(
                                    FormAction(
                                        action = Action(
                                            value = actionValue,
                                            actionName = actionName
                                        ),
                                        fieldId = fieldId,
                                        sectionId = sectionId
                                    )
                                )
                            }
                        }
                        // The position of the result in the array is used as the row key. For
                        // example, the third result (i = 2) goes only to lineItemMap[2]. If no row
                        // has that key, the actions built for it are dropped.
                        if (lineItemData.lineItemMap.containsKey(i)) {
                            val lineItemFieldWidget = lineItemData.lineItemMap[i]
                            lineItemFieldWidget?.setActionRules(actions)
                        }
                    }
                }
            }
        }
    }

    companion object {
        val TAG: String? = this::class.simpleName
    }
}
