package com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.AttachmentPickerUtil
import com.cyvalix.mobile.cyvalixPortal.AppConstants.AttachmentsName
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.cyvalixPortal.AppConstants.TaskTypes
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.AppOfflineSupporter
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.cyvalixPortal.stateflow.domain.OfflineStateFlowWidget
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.FcAttachmentItem
import com.cyvalix.mobile.cyvalixPortal.widgets.helper.FcAttachmentList
import com.cyvalix.mobile.cyvalixPortal.widgets.usecases.SummaryVMUseCases
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_offline_support_android.db.entities.TaskItem
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineWidgetActions
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionStatus
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionSyncPattern
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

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
 * under its state flow and above its files where the module's state flow and attachments work offline
 * (AppOfflineSupporter). A file added here is kept with the copy and logged, to be uploaded by AttachmentWidgetUseCase.
 */
class OfflineSummaryFragment : Fragment() {
    private val attachmentList = FcAttachmentList()
    private val attachments = object : ListAdapter<FcAttachmentItem, FcBaseListVH>(attachmentList.getComparator()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = attachmentList.getViewHolder(parent)

        override fun onBindViewHolder(holder: FcBaseListVH, position: Int) {
            holder.bind(getItem(position))
            holder.itemView.findViewById<View>(R.id.more_iv)?.visibility = View.GONE
        }
    }
    private var picker: AttachmentPickerUtil.Builder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.offline_summary_fragment_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fields = view.requireViewById<LinearLayout>(R.id.offline_summary_fields)
        val empty = view.requireViewById<TextView>(R.id.offline_summary_empty)
        val summaryVM = SummaryVMUseCases(requireActivity()).getBaseSummaryVM(true)
        val navigator = navigator()
        val widgets = AppOfflineSupporter().getSupportedOfflineWidgets(navigator.moduleName)
        if (OfflineWidgetTypes.ATTACHMENT_WIDGET.value in widgets) {
            val card = layoutInflater.inflate(R.layout.layout_attachment, view.requireViewById<FrameLayout>(R.id.offline_summary_attachments))
            card.requireViewById<RecyclerView>(R.id.rvAttachments).also { it.layoutManager = LinearLayoutManager(requireContext()); it.adapter = attachments }
            card.requireViewById<View>(R.id.addAttachmentTv).setOnClickListener {
                picker = AttachmentPickerUtil.with(this).also { it.showAttachmentChooser() }
            }
            showAttachments()
        }
        val stateFlow = if (OfflineWidgetTypes.STATEFLOW_WIDGET.value in widgets) {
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

    /** The record's files kept offline: those downloaded with it and those added here. */
    private fun showAttachments() {
        val navigator = navigator()
        viewLifecycleOwner.lifecycleScope.launch {
            val kept = OfflineUtil.getInstance().offlineSupportDb.attachmentDao().getAttachments(navigator.moduleName, navigator.id)
            attachments.submitList(kept.map {
                FcAttachmentItem(it.id, it.attachmentModuleName, it.attachmentRecordId, it.moduleName, it.fileId, it.fileName,
                    it.contentType, it.previewUrl, it.originalUrl, it.uploadedTime)
            })
            requireView().requireViewById<View>(R.id.attachmentEmpty).visibility = if (kept.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /** The picked file is saved under files/offline beside the downloaded ones, kept with the copy and logged for upload. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != AttachmentPickerUtil.REQUEST_CODE) return
        val picked = picker?.getAttachmentResult(data) ?: return
        val navigator = navigator()
        val offlineUtil = OfflineUtil.getInstance()
        val name = picked.fileName ?: picked.attachmentFile.name
        val added = System.currentTimeMillis()
        viewLifecycleOwner.lifecycleScope.launch {
            val path = withContext(Dispatchers.IO) {
                val dir = File(requireContext().filesDir, "offline").apply { mkdirs() }
                offlineUtil.saveFileInternally(picked.attachmentFile.inputStream(), File(dir, "$added-$name").path)
            }
            if (path.isEmpty()) return@launch
            // A file not yet on the server: no file id, and an id of its own below the server's.
            offlineUtil.offlineSupportDb.attachmentDao().insertAll(listOf(offlineUtil.createOfflineAttachment(
                navigator.moduleName, AttachmentsName.getAttachmentModuleName(navigator.moduleName), navigator.id, name, -1L, "", "",
                path, OfflineWidgetTypes.ATTACHMENT_WIDGET.value, 0, picked.contentType, added, -added,
                CyvalixUtil.getInstance().preference.userID.toLongOrNull() ?: -1L
            )))
            val upload = JSONObject().put("localFilePath", path).put("fileName", name).put("contentType", picked.contentType)
            offlineUtil.addOfflineLog(offlineUtil.createOfflineActionLog(
                navigator.moduleName, navigator.id, OfflineWidgetTypes.ATTACHMENT_WIDGET.value, OfflineWidgetActions.ADD_ATTACHMENT,
                getString(R.string.offline_attachment_added, name), ActionStatus.PENDING, ActionSyncPattern.INDEPENDENT, upload.toString()
            ))
            showAttachments()
        }
    }

    companion object {
        fun newInstance(navigator: Navigator) = OfflineSummaryFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_NAVIGATOR, navigator) }
        }
    }
}

/**
 * The work order's tasks kept offline, section by section, each as the Tasks tab's card with the task screen's
 * close or reopen button: a task closed or reopened here changes its offline copy and is logged for
 * TaskWidgetUseCase to send back online.
 */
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
                sectionTasks.forEach { task -> tasksLayout.addView(taskCard(tasksLayout, task)) }
            }
            empty.visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun taskCard(parent: ViewGroup, task: TaskItem): View {
        val card = layoutInflater.inflate(R.layout.layout_task_card, parent, false) as ViewGroup
        card.requireViewById<TextView>(R.id.taskNameTxt).text = task.subject
        val status = card.requireViewById<TextView>(R.id.task_card_status)
        val button = layoutInflater.inflate(R.layout.layout_task_status, card).requireViewById<Button>(R.id.task_complete_button)
        val show = {
            status.text = task.inputValue.ifBlank { task.statusNewEnum }
            button.setText(if (task.statusNew == TaskTypes.CLOSED.type) R.string.reopen_task else R.string.close_task)
        }
        show()
        button.setOnClickListener { viewLifecycleOwner.lifecycleScope.launch { if (changeStatus(task)) show() } }
        return card
    }

    /** Closes an open task (one that needs remarks only with them) or reopens a closed one, on the copy and in the log. */
    private suspend fun changeStatus(task: TaskItem): Boolean {
        val closing = task.statusNew != TaskTypes.CLOSED.type
        if (closing && task.remarksRequired && task.remarks.isBlank()) {
            Toast.makeText(requireContext(), R.string.task_remarks_required, Toast.LENGTH_SHORT).show()
            return false
        }
        val status = if (closing) TaskTypes.CLOSED else TaskTypes.OPEN
        task.statusNew = status.type
        task.statusNewEnum = status.name
        val navigator = navigator()
        val offlineUtil = OfflineUtil.getInstance()
        offlineUtil.offlineSupportDb.taskDao().insertTasks(listOf(task))
        val update = JSONObject().put("taskContextList", JSONArray().put(JSONObject().put("id", task.id).put("statusNew", task.statusNew)))
        offlineUtil.addOfflineLog(offlineUtil.createOfflineActionLog(
            navigator.moduleName, navigator.id, OfflineWidgetTypes.TASK_WIDGET.value, OfflineWidgetActions.UPDATE_TASK,
            getString(if (closing) R.string.offline_task_closed else R.string.offline_task_reopened, task.subject),
            ActionStatus.PENDING, ActionSyncPattern.SEQUENTIAL, update.toString()
        ))
        return true
    }

    companion object {
        fun newInstance(navigator: Navigator) = OfflineTaskFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_NAVIGATOR, navigator) }
        }
    }
}
