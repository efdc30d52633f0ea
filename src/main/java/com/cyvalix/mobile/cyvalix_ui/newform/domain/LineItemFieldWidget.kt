/*
 * A sub-form row keeps two views: fieldsView holds the section widgets for the edit sheet, and
 * view is the list row with the summary text, a progress bar and the remove label. A tap on the
 * summary puts this row into the activity's LineItemViewModel and opens LineItemBottomSheet. A tap
 * on remove hands the row's current data to removeRecord. onSaved refreshes the summary and asks
 * BaseFormViewModel to run the sub-form rules on the parent form. data and getFormRulesData
 * collect from every section, in order, into one JSONObject.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.Form
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.BaseFormViewModel
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.viewModel.FormRule
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LineItemRecord
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LineItemViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LiveLineItemData
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.domain.sections.SectionWidget
import com.cyvalix.mobile.cyvalix_ui.newform.ui.LineItemBottomSheet
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.LookupBaseView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.show
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.components.ActivityComponent
import org.json.JSONObject

/**
 * One row of a sub-form (a copy of the sub-form holding the row's values, recordId for a stored
 * row): its fields, edited in the line-item sheet, and in the list a line with its values, a tap
 * to edit and a remove button.
 */
class LineItemFieldWidget(
    private val context: FragmentActivity,
    val form: Form,
    val position: Int,
    private val parentFormId: Long,
    ruleFieldIds: List<Long>,
    observer: LifeCycleResultObserver,
) : BaseWidget(context, form, observer) {

    /**
     * The sub-form's field models are changed in place, so the passed form itself carries lineItem
     * and this row's index from then on.
     */
    private val sections: List<SectionWidget> = form.sections.orEmpty().map { section ->
        section.fields?.forEach {
            it.lineItem = true
            it.lineItemIndex = position
        }
        SectionWidget(ruleFieldIds, context, section, observer, false)
    }

    /** The row's fields, shown in the line-item sheet. */
    val fieldsView = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        sections.forEach { addView(it.view) }
    }

    /**
     * Width 0 with weight 1 lets the summary fill the space in the horizontal row, which pushes
     * the progress bar and remove label to the end.
     */
    private val summaryTv = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        setPadding(0, 16, 0, 16)
    }
    private val removeTv = TextView(context).apply {
        text = context.getString(R.string.line_item_remove)
        setPadding(16, 16, 0, 16)
    }
    private val progressBar = ProgressBar(context).apply { visibility = View.GONE }

    override val view: LinearLayout = LinearLayout(context).apply {
        addView(summaryTv)
        addView(progressBar)
        addView(removeTv)
    }

    /**
     * Both getters look the view model up on every access; in one activity the store returns the
     * same instance each time.
     */
    private val formViewModel: BaseFormViewModel
        get() = ViewModelProvider(context)[BaseFormViewModel::class.java]

    val viewModel: LineItemViewModel
        get() = EntryPointAccessors.fromActivity(context, LineItemBuilderEntryPoint::class.java).lineItemViewModel()

    override fun initialize() {
        sections.forEach { it.initialize() }
        showValues()
        summaryTv.setOnClickListener {
            // The row's position, this widget, the sub-form id and the EDIT sheet type are stored
            // in the shared view model before the sheet opens; isCancelable false stops back and
            // outside taps from dismissing it.
            viewModel.liveLineItemData = LiveLineItemData(position, this, form.id, Constants.SubFormSheetTypes.EDIT_LINE_ITEM_SHEET.name)
            LineItemBottomSheet().apply { isCancelable = false }.show(context.supportFragmentManager, LineItemBottomSheet.TAG)
        }
        // data is read at tap time, so if a field is not valid the record carries an empty object.
        removeTv.setOnClickListener { viewModel.removeRecord(LineItemRecord(this, data)) }
    }

    /** The row's submit data (with the stored row's id), or an empty object when a field is not valid. */
    val data: JSONObject
        get() {
            val data = JSONObject()
            // A section reports a failure by returning a different object; the reference check
            // stops at the first one and returns a new empty object, dropping what earlier
            // sections wrote, and later sections are never asked.
            sections.forEach { if (it.getData(data) !== data) return JSONObject() }
            // Only a stored row sends its id: a recordId of 42 adds "id": 42, while null or 0 adds
            // nothing.
            form.recordId?.takeIf { it > 0 }?.let { data.put("id", it) }
            return data
        }

    fun getFormRulesData(triggerType: Constants.TriggerType): JSONObject {
        var data = JSONObject()
        // Each section's returned object is taken as the running data for the next section.
        sections.forEach { data = it.getFormRulesData(triggerType, data) }
        form.recordId?.takeIf { it > 0 }?.let { data.put("id", it) }
        return data
    }

    fun setActionRules(actions: List<FormAction>) = sections.forEach { it.setActionRules(actions) }

    /** After the sheet saves the row: its values show in the list and the sub-form rules run for it. */
    fun onSaved() {
        showValues()
        // The trigger carries this row's position and the sub-form id before the request is made.
        val trigger = Constants.TriggerType.SubFormAdd.apply {
            index = position
            subFormId = form.id
        }
        // -1 fills the slot where a field widget passes its own field id when its value changes.
        formViewModel.executeActionRule(FormRule(trigger, parentFormId, -1))
    }

    private fun showValues() {
        // For each field, a lookup's non-empty display text wins over the raw value, fields with
        // neither are skipped, and the rest become "Name: value" lines; with nothing to show, row
        // position 2 reads "3.".
        summaryTv.text = sections.flatMap { it.fields }.mapNotNull { field ->
            val shown = (field.view as? LookupBaseView)?.displayValue?.takeIf { it.isNotEmpty() }
                ?: field.fieldWidget.formField.value
            shown?.takeIf { it.isNotEmpty() }?.let { "${field.fieldWidget.formField.displayName}: $it" }
        }.joinToString("\n").ifEmpty { "${position + 1}." }
    }

    fun showProgress() = progressBar.show()

    fun hideProgress() = progressBar.hide()

    /**
     * Lets this class, built with plain constructor arguments, reach the activity's
     * LineItemViewModel from the ViewModels module.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface LineItemBuilderEntryPoint {
        fun lineItemViewModel(): LineItemViewModel
    }
}
