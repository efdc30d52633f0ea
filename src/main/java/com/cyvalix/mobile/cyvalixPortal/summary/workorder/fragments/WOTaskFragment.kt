/*
 * Lays out a work order's tasks under section headers and sends taps to the task screen. Each
 * resume starts a load: the view model first fetches the sections, which also fills the task
 * cache, and then the tasks are read back from that cache and added row by row. The work order id
 * comes from the navigator in the arguments or in the activity's intent.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.TaskSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOTaskVM
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.launch

/**
 * The work order's Tasks tab: its tasks section by section, each with its status or its input.
 * A task opens the task screen; the list is read again from the server when the tab shows again,
 * and a task closed or reopened there has the overview reload its summary when it shows again.
 */
class WOTaskFragment : Fragment() {

    private val navigator: Navigator by lazy {
        // The arguments take priority over the activity's intent; when neither has one, a
        // Navigator built with no arguments is used.
        arguments?.getParcelable(KEY_NAVIGATOR) ?: requireActivity().intent.getParcelableExtra(KEY_NAVIGATOR) ?: Navigator()
    }

    /**
     * Scoped to this fragment, so it lives as long as the fragment rather than the activity.
     */
    private val taskVM: WOTaskVM by lazy { ViewModelProvider(this, WOTaskVM.BaseVMFactory())[WOTaskVM::class.java] }

    /**
     * Kept as a field initializer because activity-result launchers have to be registered before
     * the fragment is started.
     */
    private val taskScreen = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK)
            // Taken from the activity's store, so an instance already made there is reused. A
            // cancelled or any other result leaves the summary as it is.
            ViewModelProvider(requireActivity(), SummaryViewModel.SummaryVMFactory(navigator))[SummaryViewModel::class.java].refreshSummaryTab(true)
    }

    private lateinit var taskList: LinearLayout
    private lateinit var empty: TextView
    private lateinit var progress: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.summary_task_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        taskList = view.findViewById(R.id.task_list_layout)!!
        empty = view.findViewById(R.id.task_list_empty)!!
        progress = view.findViewById(R.id.task_list_pb)!!
    }

    override fun onResume() {
        super.onResume()
        loadTasks()
    }

    private fun loadTasks() {
        viewLifecycleOwner.lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            val sections = taskVM.loadTasks(navigator.id)
            progress.visibility = View.GONE
            // On error the message replaces the empty text and the old rows stay, because
            // removeAllViews is never reached.
            if (sections is ResponseWrapper.Error) {
                empty.text = sections.error.message
                empty.visibility = View.VISIBLE
                return@launch
            }
            // Maps section id to name. A Loading result gives an empty map, so no headers appear.
            val names = (sections as? ResponseWrapper.Success)?.body.orEmpty().associate { it.id to it.name }
            val tasks = taskVM.getTasks(navigator.id)
            taskList.removeAllViews()
            // groupBy keeps the cache's section-then-sequence order, so each section's tasks stay
            // together and in order. Tasks whose section has no known name, including a null
            // section, get no header.
            tasks.groupBy { it.sectionId }.forEach { (sectionId, sectionTasks) ->
                names[sectionId]?.let { name ->
                    val header = layoutInflater.inflate(R.layout.task_section_layout, taskList, false)
                    header.findViewById<TextView>(R.id.task_section_name)!!.text = name
                    taskList.addView(header)
                }
                sectionTasks.forEach { task ->
                    val row = layoutInflater.inflate(R.layout.layout_task_card, taskList, false)
                    row.findViewById<TextView>(R.id.taskNameTxt)!!.text = task.subject
                    row.findViewById<TextView>(R.id.task_card_status)!!.text =
                        task.inputValue?.ifEmpty { null } ?: task.statusNewEnum.orEmpty()
                    row.setOnClickListener { openTask(task.id) }
                    taskList.addView(row)
                }
            }
            // Resets the text after an earlier error replaced it with a message.
            empty.setText(R.string.no_tasks)
            empty.visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun openTask(taskId: Long) {
        val intent = Intent(requireContext(), TaskSummaryActivity::class.java)
            .putExtra(TaskSummaryActivity.TASK_ID, taskId)
            .putExtra(TaskSummaryActivity.TASK_UPDATE_PERMISSION, BuildConfigUtil.getDefaultTaskPermissionValue())
        // Launched through taskScreen so the task screen's result comes back to this fragment.
        taskScreen.launch(intent)
    }

    companion object {
        private const val KEY_NAVIGATOR = "NAVIGATOR"

        fun newInstance(navigator: Navigator) = WOTaskFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_NAVIGATOR, navigator) }
        }
    }
}
