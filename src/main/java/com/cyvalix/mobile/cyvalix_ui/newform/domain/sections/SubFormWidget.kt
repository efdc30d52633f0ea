/*
 * Wraps a sub-form section as a section widget by handing nearly all work to a
 * SubFormLineItemWidget built from the section. initialize must run first: it sets up the
 * line-item widget, optionally labels the section, then puts the line-item view inside a
 * SubFormView. Data, rules, action rules and progress calls are passed through unchanged.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain.sections

import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.Form
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalixCore.model.FormSection
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseSectionWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.lineItems.SubFormLineItemWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.SubFormView
import org.json.JSONObject

class SubFormWidget(
    private val ruleFieldIds: List<Long>,
    private val context: FragmentActivity,
    private val section: FormSection,
    private val subForm: Form,
    private val observer: LifeCycleResultObserver,
) : BaseSectionWidget(context, subForm, observer) {

    /**
     * Built from section.subForm, not the subForm argument given to the base class; the !! throws
     * at construction when the section has no sub-form.
     */
    private val subFormLineItemWidget: SubFormLineItemWidget =
        SubFormLineItemWidget(ruleFieldIds, context, section, section.subForm!!, observer)

    private val _view: SubFormView = SubFormView(context)

    override fun getView(): SubFormView {
        return _view
    }

    override fun initialize() {
        subFormLineItemWidget.initialize()

        // A null showLabel counts as false, and an empty name is skipped, so the !! below only
        // runs on a non-empty name.
        if (section.showLabel == true && section.name.isNullOrEmpty().not()) {
            getView().setLabel(section.name!!)
        }

        getView().addChildView(subFormLineItemWidget.view)
    }

    /**
     * This section supplies no filter values for any field id.
     */
    override fun getFilterValue(fieldId: Long): List<String> {
        return emptyList()
    }

    override fun getFormRulesData(triggerType: Constants.TriggerType, data: JSONObject): JSONObject {
        return subFormLineItemWidget.getFormRulesData(triggerType, data)
    }

    override fun getData(data: JSONObject): JSONObject {
        return subFormLineItemWidget.getData(data)
    }

    override fun setActionRules(rules: List<FormAction>) {
        subFormLineItemWidget.setActionRules(rules)
    }

    override fun showProgress() {
        subFormLineItemWidget.showProgress()
    }

    override fun hideProgress() {
        subFormLineItemWidget.hideProgress()
    }
}
