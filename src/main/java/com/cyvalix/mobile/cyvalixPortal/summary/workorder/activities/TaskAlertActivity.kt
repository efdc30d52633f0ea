/*
 * Shows a dialog-styled screen that lists a task's validation errors and lets the user resubmit
 * the task's reading. It reads the task, its error list and a meter-error flag from the "bundle"
 * extra and passes the task to TaskErrorAdapter. The adapter's Listener callbacks write back into
 * that same task object and into the meter-reset fields. The OK button builds a request from this
 * state and calls the view model, and when its updateTask flow emits, the screen returns RESULT_OK
 * and finishes.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.model.TaskError
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutTaskAlertBinding
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.adapter.TaskErrorAdapter
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOTaskVM
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class TaskAlertActivity : BaseActivity(), TaskErrorAdapter.Listener {

    lateinit var pb: ProgressBar
    private lateinit var title: TextView
    private lateinit var close: ImageView
    private lateinit var recyclerView: RecyclerView
    /**
     * Must be supplied under ARG_TASK_ERRORS, because onCreate iterates it unconditionally and a
     * missing list throws when first read.
     */
    private lateinit var taskErrors: List<TaskError>
    /**
     * Replaced by the parcelled task when one is present, and the adapter callbacks write into
     * whichever instance is held here.
     */
    private var task: Tasks = Tasks(-1)
    private var hasMeterError: Boolean = false
    private var hasSuggestionError: Boolean = false
    private lateinit var ok: TextView
    private lateinit var listAdapter: TaskErrorAdapter
    private var isMeterReset: Boolean = false
    /**
     * A null or empty value blocks the meter-reset submission in the OK handler.
     */
    private var consumptionValue: String? = ""
    private lateinit var viewBinding: LayoutTaskAlertBinding

    /**
     * Each read goes through ViewModelProvider, which returns the instance cached in this
     * activity's viewModelStore, so the observer and updateTask share one view model.
     */
    private val viewModel: WOTaskVM
        get() = ViewModelProvider(viewModelStore, WOTaskVM.BaseVMFactory())[WOTaskVM::class.java]

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("Wo_Tasks.Errors", "workorder")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_task_alert)
        window.decorView.apply {
            setBackgroundResource(android.R.color.transparent)
        }
        viewBinding = DataBindingUtil.setContentView(this, R.layout.layout_task_alert)
        title = viewBinding.taskAlertTitle
        close = viewBinding.taskAlertClose
        pb = viewBinding.taskAlertPb
        recyclerView = viewBinding.rvTaskErrors
        ok = viewBinding.alertOk
        // Extras are nested in a Bundle under the "bundle" key, and a missing bundle leaves every
        // field at its default.
        val bundle = intent.getBundleExtra("bundle")
        bundle?.let {
            if (it.containsKey(ARG_HAS_METER_ERROR)) {
                hasMeterError = it.getBoolean(ARG_HAS_METER_ERROR, false)
            }
            if (it.containsKey(ARG_TASK) && it.getParcelable<Tasks>(ARG_TASK) != null) {
                task = it.getParcelable(ARG_TASK)!!
            }
            if (it.containsKey(ARG_TASK_ERRORS) && it.getParcelableArrayList<TaskError>(
                    ARG_TASK_ERRORS
                ) != null
            ) {
                taskErrors = it.getParcelableArrayList(ARG_TASK_ERRORS)!!
            }
        }

        // Stops at the first error whose mode is 2. For example, modes [1, 2] with no meter error
        // set hasSuggestionError and relabel OK, while with a meter error the flag is still set
        // but the label is kept.
        for (taskError in taskErrors) {
            if (taskError.mode == 2) {
                hasSuggestionError = true
                if (!hasMeterError) {
                    ok.setContent(resources.getString(R.string.continue_anyway))
                }
                break
            }
        }
        attachObservers()
        setAdapter()
        close.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        ok.setOnClickListener {
            // Branches are checked in order, so a ticked meter reset wins over a suggestion error.
            // A meter reset needs a non-empty consumption before anything is sent, and
            // TextUtils.isEmpty treats null as empty. With neither case, the screen just closes.
            when {
                isMeterReset -> {
                    if (TextUtils.isEmpty(consumptionValue)) {
                        Toast.makeText(
                            this,
                            getString(R.string.enter_consumption),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        pb.show()
                        updateMeterReset()
                    }
                }
                hasSuggestionError -> {
                    pb.show()
                    forceUpdateReadings()
                }
                else -> onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * Collects in lifecycleScope, so collection ends when the activity is destroyed, and every
     * emitted value closes the screen with RESULT_OK whatever its content.
     */
    private fun attachObservers() {
        lifecycleScope.launch {
            viewModel.let {
                it.updateTask.collectLatest {
                    pb.hide()
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * Sends {"taskContextList": [payload]}, where payload.additionalInfo carries the reset flag
     * and the consumption. It is reached only while isMeterReset is true and consumptionValue is
     * non-empty.
     */
    private fun updateMeterReset() {
        val payload = getTaskPayload()
        if (isMeterReset) {
            val additionalInfo = JSONObject()
            additionalInfo.putOpt("isMeterReset", true)
            additionalInfo.putOpt("meterResetConsumption", consumptionValue)
            payload.putOpt("additionalInfo", additionalInfo)
        }
        val tasks = ArrayList<JSONObject>()
        tasks.add(payload)
        val request = JSONObject()
        request.put("taskContextList", JSONArray(tasks))
        updateTask(request)
    }

    /**
     * Builds the single task entry from the current task, including edits made through the adapter
     * callbacks.
     */
    private fun getTaskPayload(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("id", task.id)
        jsonObject.put("inputValue", task.inputValue)
        // A null or non-positive inputTime is left out rather than sent, so 0 is dropped.
        if ((task.inputTime ?: 0L) > 0L) {
            jsonObject.put("inputTime", task.inputTime)
        }
        // JSONObject.NULL keeps the key present with an explicit JSON null.
        jsonObject.put("inputValues", JSONObject.NULL)
        jsonObject.put("remarks", task.remarks ?: "")
        // org.json's put with a null value removes the key, so a task without a readingField sends
        // no readingFieldId.
        jsonObject.put("readingFieldId", task.readingField?.id)
        jsonObject.put("readingFieldUnit", task.readingFieldUnit)
        return jsonObject
    }

    private fun forceUpdateReadings() {
        val payload = getTaskPayload()
        val tasks = ArrayList<JSONObject>()
        tasks.add(payload)
        val request = JSONObject()
        request.put("taskContextList", JSONArray(tasks))
        // Like the meter-reset path, this sends skipValidation as true.
        updateTask(request, true)
    }

    /**
     * The adapter receives the same task instance, so its edits reach the payload, and the
     * progress bar is shown and hidden within this one call.
     */
    private fun setAdapter() {
        pb.show()
        recyclerView.layoutManager = LinearLayoutManager(this)
        listAdapter = TaskErrorAdapter(taskErrors, task, this)
        recyclerView.adapter = listAdapter
        pb.hide()
    }

    /**
     * Both callers end up with skipValidation true, and the response arrives through the
     * updateTask flow collected in attachObservers.
     */
    private fun updateTask(request: JSONObject, skipValidation: Boolean = true) {
        viewModel.updateTaskData(request, skipValidation)
    }

    /**
     * Only toggles the flag, so a typed consumption is kept while unchecked but is sent only while
     * the flag is true.
     */
    override fun onMeterResetSelected(checked: Boolean) {
        isMeterReset = checked
    }

    override fun onReadingUnitChanged(unitId: Long) {
        task.readingFieldUnit = unitId
    }

    override fun onReadingValueUpdate(readingValue: String?) {
        task.inputValue = readingValue
    }

    override fun onConsumptionValueUpdate(consumption: String?) {
        consumptionValue = consumption
    }

    override fun hideKeyboard(textView: TextView) {
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(textView.windowToken, 0)
    }

    companion object {
        private const val TAG: String = "TaskAlertActivity"
        const val ARG_REQUEST_CODE = 11111
        /**
         * Keys read from the nested "bundle" extra in onCreate.
         */
        const val ARG_HAS_METER_ERROR = "hasMeterError"
        const val ARG_TASK_ERRORS = "taskErrors"
        const val ARG_TASK = "currentTask"
    }
}
