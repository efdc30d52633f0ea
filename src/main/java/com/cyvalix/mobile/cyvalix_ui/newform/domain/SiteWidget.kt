/*
 * Lets a form field hold a single site: it shows the site name, opens SiteActivity for picking,
 * and writes the chosen site id into the form JSON. Picking or typing a site does not store the
 * value directly; instead a FormRule (SetLookupSite or SetLookupSiteRemove) is fired through
 * formViewModel. updateSiteId, which receives a FormRuleEvents type, is where the value is stored,
 * the site details are fetched and the base class is notified. Two FormSiteViewModel flows,
 * filtered by widgetId, drive the displayed name. A positive site id in the user preference
 * overrides the saved value at initialize and restricts the picker through a filter. params
 * carries the lookup filter into both site queries and the picker.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities.SiteActivity
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.FormRule
import com.cyvalix.mobile.cyvalix_ui.newform.FormUtil
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.FormSiteViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.ActivityResultInterface
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.SiteView

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.components.ActivityComponent

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.json.JSONObject

class SiteWidget(
    private val context: FragmentActivity,
    private val field: FormFieldWidget,
    private val isRuleField: Boolean,
    private val observer: LifeCycleResultObserver
) : BaseFieldWidget(context, field, isRuleField, observer), ActivityResultInterface {

    private val siteView = SiteView(this, context)
    /**
     * Always non-null: setParamsFilter turns a null or empty filter into "".
     */
    private var params = ""

    /**
     * Opens the contextual view only when the value parses to a positive lookup id; otherwise the
     * click does nothing.
     */
    private var contextListener: View.OnClickListener = View.OnClickListener {
        val contextualDataConfig = field.formField.contextualDataConfig

        contextualDataConfig?.let { config ->
            val id = FormUtil.checkIsLookupValue(field.formField.value)
            if (id > 0)
                formViewModel.navigateLookupContext(config, id)
        }
    }

    init {
        setObservers()
    }

    override val view: SiteView
        get() = siteView

    val viewModel: FormSiteViewModel
        get() = EntryPointAccessors.fromActivity(
            context,
            FormSiteEntryPoint::class.java
        ).siteVM()

    private fun setObservers() {
        // Each collector runs in its own coroutine on the activity lifecycleScope, and
        // collectLatest drops unfinished handling when a newer emission arrives. A selected-site
        // emission shows its name, while a site-list emission for this widget clears the displayed
        // text.
        context.lifecycleScope.launch {
            viewModel.selectedSite.collectLatest { site ->
                if (site.widgetId == widgetId) {
                    view.setValue(site.name)
                }
            }
        }
        context.lifecycleScope.launch {
            viewModel.sites.collectLatest { sites ->
                if (sites.widgetId == widgetId) {
                    view.setValue("")
                }
            }
        }
    }

    override fun initialize() {
        if (field.formField.contextualDataConfig?.showIcon == true) {
            view.setIsContextEnabled(true, field.formField.contextualDataConfig?.type)
            view.setupContext(contextListener)
        }

        // The preference site id wins over any saved value and is applied before the emptiness
        // check below, so such a field never loads the site list here.
        if (CyvalixUtil.getInstance().preference.siteId > 0) {
            field.formField.value = CyvalixUtil.getInstance().preference.siteId.toString()
        }

        if (field.formField.value.isNullOrEmpty()) {
            view.showProgress()
            // An empty value loads the site list with no search text and no ids, using the current
            // params; otherwise a SetLookupSite rule is fired with the parsed id.
            viewModel.getSites(widgetId, "", emptyList(), params)
        } else {
            formViewModel.executeActionRule(
                FormRule(
                    Constants.TriggerType.SetLookupSite,
                    fieldWidget.formField.formId,
                    fieldWidget.id,
                    FormUtil.checkIsLookupValue(field.formField.value)
                )
            )
        }

        super.initialize()
    }

    private fun getSelectedSite(id: String?) {
        // A positive id fetches the site's details with a progress indicator; anything else just
        // clears the displayed name.
        val siteId = FormUtil.checkIsLookupValue(id)

        if (siteId > 0) {
            view.showProgress()
            viewModel.getSelectedSite(widgetId, siteId, params)
        } else {
            view.setValue("")
        }
    }

    override fun updateValue(value: String?) {
        // Only a value that differs from the stored one and parses as a Long fires the rule; e.g.
        // "abc" or an unchanged value is ignored. Neither the value nor the base class is updated
        // here.
        val site = value?.toLongOrNull()

        if (value != field.formField.value && site != null) {
            formViewModel.executeActionRule(
                FormRule(
                    Constants.TriggerType.SetLookupSite,
                    fieldWidget.formField.formId,
                    fieldWidget.id,
                    site
                )
            )
        }
    }

    override fun updateSiteId(value: String?, type: Constants.FormRuleEvents) {
        val siteId = FormUtil.checkIsLookupValue(value)

        // A negative id clears a non-empty value and notifies the base class with the raw value. A
        // positive id is stored, its name is fetched and the base class is notified. An id of zero
        // changes nothing.
        if (siteId < 0) {
            if (!field.formField.value.isNullOrEmpty()) {
                field.formField.value = ""
                view.setValue("")
                super.updateValue(value)
            }
        } else if (siteId > 0) {
            field.formField.value = value
            if (!field.formField.value.isNullOrEmpty()) {
                getSelectedSite(value)
            }

            super.updateValue(value)
        }
    }

    override fun setParamsFilter(params: String?) {
        this.params = if (!params.isNullOrEmpty())
            params
        else
            ""

        // The base class receives the caller's original argument, which may be null, while the
        // local field keeps the normalized string.
        super.setParamsFilter(params)
    }

    override fun getData(data: JSONObject): JSONObject {
        val id = field.formField.value

        // The key is the bare field name with the parsed id. A non-positive id on a required field
        // shows an error and returns a new empty object; on an optional field it writes JSON null.
        if (FormUtil.checkIsLookupValue(field.formField.value) <= 0) {
            if (field.formField.required == true) {
                view.showError()
                return JSONObject()
            }

            data.putOpt(field.formField.name, JSONObject.NULL)
        } else
            data.putOpt(field.formField.name, FormUtil.checkIsLookupValue(id))

        return data
    }

    override fun getFormRulesData(data: JSONObject): JSONObject {
        val id = field.formField.value

        // Writes the id only when it is positive and never reports an error.
        if (FormUtil.checkIsLookupValue(field.formField.value) > 0) {
            data.putOpt(field.formField.name, FormUtil.checkIsLookupValue(id))
        }

        return data
    }

    override fun onClick() {
        val bundle = Intent()
        bundle.putExtra("labelName", field.formField.displayName)
        bundle.putExtra("selectedId", FormUtil.checkIsLookupValue(field.formField.value))
        bundle.putExtra("selectedLookUp", view.getDisplayValue())
        bundle.putExtra("multiSelect", false)
        bundle.putExtra("params", params)

        // With a preference site id set, the picker receives one filter whose value and display
        // lists both hold only that id.
        if (CyvalixUtil.getInstance().preference.siteId > 0) {
            val ids = arrayListOf<String>()
            ids.add(CyvalixUtil.getInstance().preference.siteId.toString())

            val filters = arrayListOf(
                FilterFieldUtil.constructFilter(
                    "ID", "id", 5,
                    "is", ids, ids
                )
            )

            bundle.putParcelableArrayListExtra("filters", filters)
        }

        val intent = Intent(context, SiteActivity::class.java)
        intent.putExtra("bundle", bundle.extras)
        // The listener must be set before launching, or the picked site never reaches
        // onActivityResult.
        observer.setListener(this)
        observer.startActivity(intent)

        super.onClick()
    }

    override fun onActivityResult(data: Intent?, resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // A null result intent gives a null selectedId and is skipped. A rule fires only when
            // the picked id's string form differs from the stored value, e.g. stored "7" and
            // picked 7 fire nothing; the value itself is not stored here.
            val selectedId = data?.getLongExtra("selectedId", -1)

            if (selectedId.toString() != field.formField.value &&
                selectedId != null
            ) {
                formViewModel.executeActionRule(
                    FormRule(
                        Constants.TriggerType.SetLookupSiteRemove,
                        fieldWidget.formField.formId,
                        fieldWidget.id,
                        selectedId
                    )
                )
            }
        }
    }

    /**
     * Lets this class, which Hilt does not inject, obtain FormSiteViewModel from the activity
     * component.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface FormSiteEntryPoint {
        fun siteVM(): FormSiteViewModel
    }
}
