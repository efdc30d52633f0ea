/*
 * Shows one task's summary. The task id, work order creation time and update permission come from
 * the intent, the task is loaded on a background thread through WOTaskVM, and header, field,
 * attachment, input, remarks and status widgets are built from it. Every widget shares the
 * injected observer, and widgets given this as their handler send events back through
 * executeParentAction: "refresh" reloads and rebuilds, "TASK_CLOSED" finishes with RESULT_OK, and
 * "TASK_OPENED" pushes the open status into the widgets. When the activity stops, a changed
 * attachment count is written back to the stored task.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityTaskSummaryBinding
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.view.TaskSummaryHeaderView
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOTaskVM
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget.TaskAttachmentsWidget
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget.TaskInputsWidget
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget.TaskRemarksWidget
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget.TaskStatusButtonWidget
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget.TaskSummaryFieldWidget
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends the Hilt-generated base class so that observer and woTaskVM are injected during
 * super.onCreate, before onCreate uses them.
 */
@AndroidEntryPoint(BaseActivity::class)
class TaskSummaryActivity : Hilt_TaskSummaryActivity(), ActionHandler, CacheDataHandler {

    /**
     * Shared by every widget and registered for both lifecycle events and component callbacks; the
     * component callbacks are removed again in onDestroy.
     */
    @Inject
    lateinit var observer: BaseLifecycleObserver

    @Inject
    lateinit var woTaskVM: WOTaskVM

    private lateinit var taskInputsWidget: TaskInputsWidget

    private lateinit var taskRemarksWidget: TaskRemarksWidget

    private lateinit var taskAttachmentWidget: TaskAttachmentsWidget

    private lateinit var taskSummaryFieldWidget: TaskSummaryFieldWidget

    private lateinit var parentLayout: LinearLayout

    private lateinit var appBarLayout: LinearLayout

    private lateinit var statusLayout: LinearLayout

    /**
     * Null until the first load finishes, replaced on every reload, and changed in place by
     * TASK_OPENED and onStop.
     */
    private var tasks: Tasks? = null

    private var isUpdatePermissionEnabled: Boolean = false

    private val moduleName: String = "task"

    /**
     * Stays -1 when the intent carries no id; it is used as the record id for the widgets and
     * navigators.
     */
    private var taskId = -1L

    private var woCreatedTime: Long = -1


    private lateinit var activityTaskSummaryBinding: ActivityTaskSummaryBinding

    /**
     * Used as the back action of the header toolbar.
     */
    private val clickListener = object : FcViewClickListener {
        override fun onViewClick(view: View) {
            onBackPressed()
        }
    }

    private val layout: Int
        get() = R.layout.activity_task_summary

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, because the task load reads taskId.
        getIntentValues()
        setObserver()
        activityTaskSummaryBinding = DataBindingUtil.setContentView(this, layout)
        // These three containers receive the widget views; each is cleared before views are added,
        // so a rebuild does not stack duplicates.
        appBarLayout = activityTaskSummaryBinding.layoutAppBar
        parentLayout = activityTaskSummaryBinding.mainLayout
        statusLayout = activityTaskSummaryBinding.layoutStatusBtn
        setContentView(activityTaskSummaryBinding.root)
        initView()
    }

    private fun setObserver() {
        lifecycle.addObserver(observer)
        // Component callbacks outlive the lifecycle registration and must be unregistered by hand,
        // which onDestroy does.
        registerComponentCallbacks(observer)
    }

    private fun getIntentValues() {
        taskId = intent.getLongExtra(TASK_ID, -1)
        woCreatedTime = intent.getLongExtra(TASK_WO_CREATED_TIME, -1)
        // With no extra, updates stay disabled (false) and the id and time fall back to -1.
        isUpdatePermissionEnabled = intent.getBooleanExtra(TASK_UPDATE_PERMISSION, false)
    }

    private fun initView() {
        getTaskFromDb()
    }

    private fun getTaskFromDb() {
        // lifecycleScope runs on the main thread, so the database read moves to Dispatchers.IO and
        // the UI update comes back to the main thread; the job is cancelled if the activity is
        // destroyed.
        lifecycleScope.launch {
            val task = withContext(Dispatchers.IO) {
                loadTaskData()
            }
            updateUIWithData(task)
        }
        woTaskVM.getTaskFromDb(taskId)
    }

    /**
     * Rebuilds every widget from scratch each time, so a "refresh" event replaces all of them. A
     * task that could not be loaded closes the screen, because the attachment widget receives
     * tasks!!.
     */
    private fun updateUIWithData(task: Tasks?) {
        if (task == null) {
            finish()
            return
        }
        tasks = task
        setHeaderWidget()
        setGeneralInfoWidget()
        setAttachmentWidget()
        setInputWidget()
        setRemarksWidget()
        setTaskStatusWidget()
        addWidgets()
    }

    private fun addWidgets() {
        // Fixes the on-screen order: fields, attachments, inputs, remarks. The header and status
        // button go into their own containers.
        parentLayout.removeAllViews()
        parentLayout.addView(taskSummaryFieldWidget.view)
        parentLayout.addView(taskAttachmentWidget.view)
        parentLayout.addView(taskInputsWidget.view)
        parentLayout.addView(taskRemarksWidget.view)
    }

    @Suppress("ktlint")
    private fun setInputWidget() {
        // This activity serves as both action and cache handler, so input events reach
        // executeParentAction; the creation time and permission are passed through unchanged.
        taskInputsWidget = TaskInputsWidget(
            this,
            Intent(),
            observer,
            this,
            this,
            tasks,
            woCreatedTime,
            isUpdatePermissionEnabled
        )
        taskInputsWidget.initialize(WidgetModifier(moduleName = moduleName, recordId = taskId))
    }

    private fun setHeaderWidget() {
        val toolbar = TaskSummaryHeaderView(this)
        toolbar.setListener(clickListener)
        toolbar.setToolbarTitle(tasks?.subject)
        // When the task has no resource, setSiteName receives null.
        tasks?.resource?.name.also {
            toolbar.setSiteName(it)
        }
        appBarLayout.removeAllViews()
        appBarLayout.addView(toolbar)
    }

    private fun setGeneralInfoWidget() {
        val intent = Intent()
        // The field widget finds its record through a Navigator of module "task" and the intent's
        // task id.
        val navigator = Navigator(moduleName, taskId)
        intent.putExtra("NAVIGATOR", navigator)
        taskSummaryFieldWidget = TaskSummaryFieldWidget(this, intent, observer, this, this)
        taskSummaryFieldWidget.initialize()
    }

    private fun setTaskStatusWidget() {
        val taskStatusButtonWidget = TaskStatusButtonWidget(
            this,
            Intent(),
            observer,
            this,
            this,
            tasks
        )
        taskStatusButtonWidget.initialize(
            WidgetModifier(
                moduleName = moduleName,
                recordId = taskId
            )
        )
        statusLayout.removeAllViews()
        statusLayout.addView(taskStatusButtonWidget.view)
    }

    private fun setRemarksWidget() {
        // Unlike the other widgets, this one gets null for both handler arguments, so it has no
        // handler to report events through.
        taskRemarksWidget = TaskRemarksWidget(
            this,
            Intent(),
            observer,
            null,
            null,
            tasks
        )
        taskRemarksWidget.initialize(WidgetModifier(moduleName = moduleName, recordId = taskId))
    }

    private fun setAttachmentWidget() {
        val intent = navigatorIntent
        taskAttachmentWidget = TaskAttachmentsWidget(
            this,
            intent,
            observer,
            this,
            null,
            isUpdatePermissionEnabled,
            tasks!!
        )
        taskAttachmentWidget.initialize(WidgetModifier(moduleName = moduleName, recordId = taskId))
    }

    private val navigatorIntent: Intent
        get() {
            val intent = Intent()
            val navigator = Navigator("taskattachments", taskId)
            intent.putExtra("NAVIGATOR", navigator)
            return intent
        }

    @Suppress("ktlint")
    override fun executeParentAction(
        event: String,
        params: Bundle
    ) {
        // The base class handles the event first; events not listed below go only to it.
        super.executeParentAction(event, params)
        when (event) {
            "refresh" -> {
                // Reloads from the database and rebuilds every widget with the fresh task.
                getTaskFromDb()
            }
            "TASK_CLOSED" -> {
                // RESULT_OK tells the caller the task changed before the screen closes.
                setResult(RESULT_OK)
                finish()
            }
            "TASK_OPENED" -> {
                // The screen stays open; the new status reaches the attachments, the remarks and
                // the local task, and the inputs widget re-renders.
                setResult(RESULT_OK)
                taskAttachmentWidget.setStatus(AppConstants.TaskTypes.OPEN.type)
                taskRemarksWidget.setStatus(AppConstants.TaskTypes.OPEN.type)
                tasks?.setStatusNew(AppConstants.TaskTypes.OPEN.type)
                taskInputsWidget.refresh()
            }
        }
    }

    override fun onStop() {
        // Without a completed load the widgets were never built, so nothing can be compared or
        // saved.
        if (!::taskAttachmentWidget.isInitialized) {
            super.onStop()
            return
        }
        // Persist the task again when the attachment count has changed
        val beforeAttachmentListCount = taskAttachmentWidget.beforeAttachmentWidget.listCount
        val afterAttachmentListCount = taskAttachmentWidget.afterAttachmentWidget.listCount
        // For example, 2 before-attachments and 3 after-attachments give 5; if the stored
        // noOfAttachments is 4, it becomes 5 and the whole task is written back as JSON.
        val totalAttachment = beforeAttachmentListCount + afterAttachmentListCount
        if (tasks?.noOfAttachments != totalAttachment) {
            tasks?.setNoOfAttachments(totalAttachment)
            val jsonTask = Gson().toJson(tasks, object : TypeToken<Tasks>() {}.type)
            // This local taskId hides the field and takes the loaded task's own id, not the intent
            // value.
            val taskId = tasks?.id!!
            woTaskVM.updateDb(jsonTask, taskId)
        }
        super.onStop()
    }

    /**
     * Blocking database read; getTaskFromDb calls it only inside the IO context.
     */
    private fun loadTaskData(): Tasks? = woTaskVM.getTaskFromDb(taskId)
    override fun updateAnalyticsTracker() {
        // Reports this screen to analytics under the name "TaskSummary".
        trackerUtil.postScreenName("TaskSummary")
    }

    override fun onDestroy() {
        unregisterComponentCallbacks(observer)
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra keys; the code that starts this activity must put values under these same
         * keys.
         */
        const val TASK_ID = "task-id"
        const val TASK_WO_CREATED_TIME = "wo-created-time"
        const val TASK_UPDATE_PERMISSION = "task-update-permission"
        const val IS_RECORD_LOCKED = "is-record-locked"
    }
}
