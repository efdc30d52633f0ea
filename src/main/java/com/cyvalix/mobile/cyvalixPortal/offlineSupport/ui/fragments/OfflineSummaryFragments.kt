package com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.AppOfflineSupporter
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.cyvalixPortal.stateflow.domain.OfflineStateFlowWidget
import com.cyvalix.mobile.cyvalixPortal.widgets.usecases.SummaryVMUseCases
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

private fun LinearLayout.addRow(label: String, value: String) {
    val row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, this, false)
    row.requireViewById<TextView>(android.R.id.text1).text = label
    row.requireViewById<TextView>(android.R.id.text2).text = value
    addView(row)
}

/** A field's shown value: the text of a plain value, or the name of a looked-up record. */
private fun displayValue(value: JsonElement): String? = when {
    value.isJsonPrimitive -> value.asString
    value.isJsonObject -> listOf("displayName", "primaryValue", "name").firstNotNullOfOrNull { key ->
        value.asJsonObject[key]?.takeIf { it.isJsonPrimitive }?.asString
    }
    else -> null
}

private const val KEY_NAVIGATOR = "NAVIGATOR"

@Suppress("DEPRECATION")
private fun Fragment.navigator() = requireArguments().getParcelable<Navigator>(KEY_NAVIGATOR) ?: Navigator()

/**
 * The offline copy of the record's summary, field by field, as the screen's offline summary view model read it,
 * under its state flow where the module's state flow works offline (AppOfflineSupporter).
 */
class OfflineSummaryFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.offline_summary_fragment_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fields = view.requireViewById<LinearLayout>(R.id.offline_summary_fields)
        val empty = view.requireViewById<TextView>(R.id.offline_summary_empty)
        val summaryVM = SummaryVMUseCases(requireActivity()).getBaseSummaryVM(true)
        val navigator = navigator()
        val stateFlow = if (OfflineWidgetTypes.STATEFLOW_WIDGET.value in AppOfflineSupporter().getSupportedOfflineWidgets(navigator.moduleName)) {
            OfflineStateFlowWidget(requireActivity(), navigator) { summaryVM.getSummary() }
                .also { view.requireViewById<FrameLayout>(R.id.offline_summary_state_flow).addView(it.view) }
        } else null
        summaryVM.summaryData.observe(viewLifecycleOwner) {
            fields.removeAllViews()
            val body = (it as? ResponseWrapper.Success)?.body?.let(JsonParser::parseString)?.takeIf { b -> b.isJsonObject }?.asJsonObject
            body?.entrySet()?.forEach { (key, value) ->
                displayValue(value)?.takeIf(String::isNotBlank)?.let { text -> fields.addRow(key, text) }
            }
            body?.let { copy -> stateFlow?.initialize(copy) }
            empty.visibility = if (fields.childCount == 0) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun newInstance(navigator: Navigator) = OfflineSummaryFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_NAVIGATOR, navigator) }
        }
    }
}

/** The work order's tasks kept offline, section by section. */
class OfflineTaskFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.offline_summary_task_fragment_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tasksLayout = view.requireViewById<LinearLayout>(R.id.offline_task_list)
        val empty = view.requireViewById<TextView>(R.id.offline_task_empty)
        val navigator = navigator()
        viewLifecycleOwner.lifecycleScope.launch {
            val dao = OfflineUtil.getInstance().offlineSupportDb.taskDao()
            val tasks = dao.getTasks(navigator.moduleName, navigator.id)
            val sections = dao.getSections(navigator.moduleName, navigator.id).associate { it.id to it.name }
            tasks.groupBy { it.sectionId }.forEach { (sectionId, sectionTasks) ->
                sections[sectionId]?.let { name ->
                    tasksLayout.addView(TextView(requireContext()).apply { text = name; setPadding(32, 24, 32, 8) })
                }
                sectionTasks.forEach { task -> tasksLayout.addRow(task.subject, task.inputValue.ifBlank { task.statusNewEnum }) }
            }
            empty.visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    companion object {
        fun newInstance(navigator: Navigator) = OfflineTaskFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_NAVIGATOR, navigator) }
        }
    }
}
