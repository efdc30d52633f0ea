/*
 * Builds the task screen's photo card. Initialize sets the title, makes the whole card open
 * TaskAttachmentUpdateActivity and calls refresh. Refresh fetches the attachment list, parses it
 * off the main thread, splits it by attachmentType into the two sections and writes the total
 * count. The status field decides whether the photo screen may edit, and setStatus keeps it
 * current.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.TaskAttachmentUpdateActivity
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The task's photos, before (attachment type 1) and after (type 2) the work, from the attachment
 * module the NAVIGATOR names (taskattachments) for the task's id.
 */
class TaskAttachmentsWidget(
    contextFA: FragmentActivity,
    private val intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
    private val isUpdatePermissionEnabled: Boolean,
    private val task: Tasks,
) : BaseTaskWidget(contextFA, intent, observer, actionHandler, cacheDataHandler, R.layout.layout_task_attachment), ActivityResultListener {

    /** One of the two photo lists: its files as TaskAttachmentList rows, and how many it holds. */
    inner class AttachmentSection(private val list: LinearLayout) {
        /**
         * Each section owns its own TaskAttachmentList, which turns the JSON strings into items
         * and supplies a view holder for each one.
         */
        private val listType = TaskAttachmentList()
        var listCount = 0
            private set

        suspend fun show(bodies: List<String>) {
            val items = listType.parser(bodies)
            // Follows the most recent show and stays 0 until the first load finishes.
            listCount = items.size
            // Rows are cleared first, so a repeated refresh replaces them instead of adding
            // duplicates.
            list.removeAllViews()
            items.forEach { item -> listType.getViewHolder(list).also { it.bind(item); list.addView(it.itemView) } }
        }
    }

    val beforeAttachmentWidget = AttachmentSection(root.findViewById(R.id.task_before_list)!!)
    val afterAttachmentWidget = AttachmentSection(root.findViewById(R.id.task_after_list)!!)
    /**
     * A task with no status is treated as open.
     */
    private var status = task.statusNew ?: AppConstants.TaskTypes.OPEN.type

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        title(R.string.task_attachments)
        root.setOnClickListener { openPhotos() }
        refresh()
    }

    /** Before/after photos are taken or picked on TaskAttachmentUpdateActivity; the list is read again when it returns. */
    private fun openPhotos() {
        val intent = Intent(contextFA, TaskAttachmentUpdateActivity::class.java)
            .putExtra(TaskAttachmentUpdateActivity.ARG_TASK, task)
            .putExtra("taskId", task.id)
            .putExtra("module", "taskattachments")
            .putExtra("showAttachmentsSection", true)
            .putExtra(TaskAttachmentUpdateActivity.TASK_UPDATE_PERM_ENABLED, isUpdatePermissionEnabled && !isClosed(status))
        observer.startActivity(intent, TaskAttachmentUpdateActivity.RESULT_CODE, this)
    }

    /**
     * Any result, including a cancel, reloads both lists.
     */
    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        refresh()
    }

    fun setStatus(type: Int) {
        status = type
    }

    override fun refresh() {
        // Without a NAVIGATOR extra nothing loads, and the lists keep their current rows.
        val navigator = intent.getParcelableExtra<Navigator>("NAVIGATOR") ?: return
        contextFA.lifecycleScope.launch {
            val response = DataSourceRemote.getAttachmentData(navigator.moduleName, navigator.id, "task")
            // A failed or loading response leaves the lists and the count unchanged.
            if (response !is ResponseWrapper.Success) return@launch
            val attachments = withContext(Dispatchers.IO) {
                // Parsing runs on the IO dispatcher. A body with no attachments array gives an
                // empty list, which clears both sections and sets the count to 0.
                JsonParser.parseString(response.body.string()).asJsonObject.getAsJsonArray("attachments")?.map { it.asJsonObject }.orEmpty()
            }
            // Attachments with another type, or no type, go into neither list but still count
            // toward the total. For example, types 1, 2 and 3 give one before photo, one after
            // photo and a count of 3.
            fun files(type: Int) = attachments.filter { it.get("attachmentType")?.asInt == type }.map { it.toString() }
            beforeAttachmentWidget.show(files(1))
            afterAttachmentWidget.show(files(2))
            // The count view is optional in the layout; when it exists it has to be a TextView.
            root.findViewById<View>(R.id.task_no_of_attachment)?.let { (it as TextView).text = attachments.size.toString() }
        }
    }
}
