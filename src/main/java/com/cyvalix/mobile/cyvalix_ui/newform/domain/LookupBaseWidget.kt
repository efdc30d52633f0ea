/*
 * Drives a single-select lookup form field. It works out which module to search, opens
 * LookUpActivity through the lifecycle result observer when clicked, and stores the returned id as
 * the field's value. When the stored value gives a positive id through
 * FormUtil.checkIsLookupValue, a LookupViewModel fetch is started. The answer comes back through
 * selectedLookup, is filtered by widgetId, and updates the label and runs local rules. Site and
 * params filters set by form rules are kept here and passed to both the fetch and the activity.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities.LookUpActivity
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.FormRule
import com.cyvalix.mobile.cyvalix_ui.newform.FormUtil
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LookupViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.SelectedLookup
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.ActivityResultInterface
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.LookupBaseView
import com.google.gson.Gson

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.components.ActivityComponent

import org.json.JSONObject

class LookupBaseWidget(
    private val context: FragmentActivity,
    private val field: FormFieldWidget,
    private val isRuleField: Boolean,
    private val observer: LifeCycleResultObserver
) : BaseFieldWidget(context, field, isRuleField, observer), ActivityResultInterface {
    private val _view = LookupBaseView(this, context)
    /**
     * Worked out once, when the widget is built, so later changes to the field's config do not
     * change the module used by fetches or the lookup screen.
     */
    private var moduleName: String = getModuleName()
    /**
     * Starts from the saved preference site and is replaced by updateSiteId; a site of -1L is sent
     * instead whenever skipSiteFilter is true.
     */
    private var siteId: Long = CyvalixUtil.getInstance().preference.siteId
    private var params = ""
    /**
     * Navigates only when a contextual config exists and the stored value gives a positive id;
     * otherwise the click does nothing.
     */
    private val contextListener = View.OnClickListener {
        field.formField.contextualDataConfig?.let {
            FormUtil.checkIsLookupValue(field.formField.value).let { id ->
                if (id > 0L) formViewModel.navigateLookupContext(it, id)
            }
        }
    }

    override val view: LookupBaseView
        get() {
            return _view
        }

    init {
        // Registered in init so the widget receives fetch results for as long as the hosting
        // activity's lifecycle is active.
        setObservers()
    }

    private fun setObservers() {
        viewModel.selectedLookup.observe(context) {
            // selectedLookup carries results for any widget, so only results tagged with this
            // widgetId are applied.
            if (it.widgetId == widgetId) {
                view.value = it.pickList.label
                view.hideProgress()
                executeLocalRule(it.pickList)
            }
        }
    }

    // Lookup module resolution: filter config first, then the form field, then the field's lookup module
    private fun getModuleName(): String {
        var lookupModuleName = ""
        if (field.formField.config != null && field.formField.config?.isFiltersEnabled == true) {
            if (field.formField.config?.lookupModuleName != null) {
                lookupModuleName = field.formField.config?.lookupModuleName!!
            } else if (field.formField.config?.filterValue != null) {
                lookupModuleName =
                    Constants.CHILD_LOOKUP_MODULE_NAME.getModuleName(field.formField.config?.filterValue!!)
            }
        }
        // Because of the isEmpty checks, a later source is used only when earlier ones gave
        // nothing, so an empty lookupModuleName in config still falls through to these sources.
        if (field.formField.lookupModuleName != null && TextUtils.isEmpty(lookupModuleName)) {
            lookupModuleName = field.formField.lookupModuleName!!
        }
        if (field.formField.field?.lookupModule?.name != null && TextUtils.isEmpty(lookupModuleName)) {
            lookupModuleName = field.formField.field?.lookupModule?.name!!
        }
        return lookupModuleName
    }

    /**
     * Sets up the context icon only when showIcon is true, and starts loading the label for an
     * existing value before the base initialisation runs.
     */
    override fun initialize() {
        field.formField.contextualDataConfig?.let {
            if (it.showIcon == true) {
                view.setIsContextEnabled(
                    isContext = true,
                    contextViewType = field.formField.contextualDataConfig?.type
                )
                view.setupContext(contextListener)
            }
        }
        if (!field.formField.value.isNullOrEmpty()) {
            getSelectedLookupValue(field.formField.value)
        }
        super.initialize()
    }

    private fun getSelectedLookupValue(value: String?) {
        val selectedId = FormUtil.checkIsLookupValue(value)
        // Needs both a module name and a positive id; if either is missing, the displayed text is
        // cleared and no fetch is made.
        if (!TextUtils.isEmpty(moduleName) && selectedId > 0L) {
            view.showProgress()
            viewModel.getLookupValue(
                widgetId,
                moduleName,
                selectedId,
                if (field.formField.config?.skipSiteFilter == true) -1L else siteId,
                params
            )
        } else {
            view.value = ""
        }
    }

    /**
     * Only two cases change anything: a negative id clears a stored value, and a positive id that
     * differs from the stored string replaces it. An id of zero, or an unchanged value, leaves the
     * field and the base class untouched.
     */
    override fun updateValue(value: String?) {
        val selectedId = FormUtil.checkIsLookupValue(value)
        if (selectedId < 0L && field.formField.value.isNullOrEmpty().not()) {
            field.formField.value = ""
            view.value = ""
            // Posts an empty selection for this widget, so the observer resets the label and calls
            // executeLocalRule with an empty PickList.
            viewModel.selectedLookup.value = SelectedLookup(
                PickList(),
                widgetId
            )
            super.updateValue(value)
            return
        }
        if (selectedId > 0L && field.formField.value != value) {
            field.formField.value = value
            if (!field.formField.value.isNullOrEmpty()) {
                getSelectedLookupValue(value)
            }
            super.updateValue(value)
        }
    }

    /**
     * The new site is always stored. A stored value is cleared only on SetLookupSiteRemove, and
     * only when the field does not skip the site filter.
     */
    override fun updateSiteId(value: String?, type: Constants.FormRuleEvents) {
        siteId = FormUtil.checkIsLookupValue(value)
        if (type == Constants.FormRuleEvents.SetLookupSiteRemove && field.formField.config?.skipSiteFilter != true) {
            if (field.formField.value.isNullOrEmpty().not()) {
                view.value = ""
                updateValue("")
            }
        }
    }

    override fun setParamsFilter(params: String?) {
        // Null and empty both become "", but the base class receives the argument exactly as
        // given.
        this.params = if (params.isNullOrEmpty().not()) {
            params!!
        } else {
            ""
        }
        super.setParamsFilter(params)
    }

    /**
     * A missing required value marks the view with an error and returns a new empty object instead
     * of data. A missing optional value is written as an explicit JSON null.
     */
    override fun getData(data: JSONObject): JSONObject {
        val id = field.formField.value
        FormUtil.checkIsLookupValue(field.formField.value).let {
            if (it > 0L) {
                val jsonObject = JSONObject()
                // Sent as a nested object such as {"id": 42}, built by converting the stored
                // string directly.
                jsonObject.putOpt("id", id?.toLong())
                data.putOpt(field.formField.name, jsonObject)
            } else {
                if (field.formField.required == true) {
                    view.showError()
                    return JSONObject()
                } else {
                    data.putOpt(field.formField.name, JSONObject.NULL)
                }
            }
        }
        return data
    }

    /**
     * Unlike getData, a missing value leaves the key out and shows no error.
     */
    override fun getFormRulesData(data: JSONObject): JSONObject {
        val id = field.formField.value
        FormUtil.checkIsLookupValue(field.formField.value).let {
            if (it > 0L) {
                val jsonObject = JSONObject()
                jsonObject.putOpt("id", id?.toLong())
                data.putOpt(field.formField.name, jsonObject)
            }
        }
        return data
    }

    override fun onClick() {
        // Extras are collected on a plain Intent and then nested under "bundle" on the intent that
        // actually starts LookUpActivity.
        val intent = Intent()
        intent.putExtra("moduleName", moduleName)
        intent.putExtra("labelName", field.formField.displayName)
        if (field.formField.config?.skipSiteFilter == true) {
            intent.putExtra("selectedSiteId", -1L)
        } else {
            intent.putExtra("selectedSiteId", siteId)
        }
        intent.putExtra("selectedId", FormUtil.checkIsLookupValue(field.formField.value))
        intent.putExtra("selectedLookUp", view.displayValue)
        intent.putExtra("multiSelect", false)
        intent.putExtra("params", params)
        intent.putExtra("IsSpecialType", field.formField.field?.specialType != null)
        val startIntent = Intent(context, LookUpActivity::class.java)
        startIntent.putExtra("bundle", intent.extras)
        // The listener must be set before starting, so that the result is delivered to this
        // widget's onActivityResult.
        observer.setListener(this)
        observer.startActivity(startIntent)
        super.onClick()
    }

    override fun onActivityResult(data: Intent?, resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // Cancelled or failed results are ignored. If the extra is missing, the default
            // reaches updateValue as the string "-1".
            updateValue(data?.getLongExtra("selectedId", -1L).toString())
        }
    }

    private fun executeLocalRule(pickList: PickList) {
        // Switches on the field's own lookupModuleName, not on the resolved moduleName, so modules
        // chosen through the config filter may match neither case.
        when (fieldWidget.formField.lookupModuleName) {
            "facility" -> {
                // The facility rule runs only when the picked item has a value, which is passed on
                // as extraField.
                pickList.value?.let {
                    formViewModel.executeActionRule(
                        FormRule(
                            triggerType = Constants.TriggerType.SetFacility,
                            formId = fieldWidget.formField.formId,
                            widgetId = fieldWidget.id,
                            extraField = it
                        )
                    )
                }
            }

            "storeRoom" -> {
                // The store-room rule runs only on inventoryrequest forms and passes the whole
                // PickList serialised by Gson.
                if (formViewModel.moduleName == "inventoryrequest") {
                    formViewModel.executeActionRule(
                        FormRule(
                            triggerType = Constants.TriggerType.SetStoreRoom,
                            formId = fieldWidget.formField.formId,
                            widgetId = fieldWidget.id,
                            selectedLookupValue = Gson().toJson(pickList)
                        )
                    )
                }
            }
        }
    }

    val viewModel: LookupViewModel
        get() {
            // Looked up again through the activity's Hilt entry point each time it is accessed; it
            // is not cached in a field.
            return EntryPointAccessors.fromActivity(
                context,
                LookupEntryPoint::class.java
            ).lookupVM()
        }

    /**
     * Installed in ActivityComponent, so the view model is resolved from the component of the
     * hosting FragmentActivity.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface LookupEntryPoint {
        fun lookupVM(): LookupViewModel
    }
}
