/*
 * Shows a work order's task progress as a completed/total count, a percentage bar and a status
 * line, and reports card taps to the listener. Both setters clamp negative values to zero and
 * redraw at once, so they work in either order. render also runs in init, which shows 0/0 and the
 * no-tasks text before any data arrives.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.visibility

/** Closed tasks out of all tasks of a work order ("2/5", a bar at 40%); a tap goes to the listener. */
class CyvalixOverviewTaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /** Told when the task card is tapped (the work order screen shows its tasks). */
    interface TaskCardListener {
        fun onTaskCardClicked()
    }

    private val count: TextView
    private val status: TextView
    private val progress: ProgressBar
    private var listener: TaskCardListener? = null
    private var completed = 0
    private var total = 0

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_overview_task, this, true)
        count = findViewById(R.id.task_count_tv)!!
        status = findViewById(R.id.task_status_tv)!!
        progress = findViewById(R.id.task_progress)!!
        findViewById<android.view.View>(R.id.task_card)!!.setOnClickListener { listener?.onTaskCardClicked() }
        render()
    }

    fun setListener(listener: TaskCardListener) {
        this.listener = listener
    }

    fun setTasksCompleted(completed: Int) {
        this.completed = completed.coerceAtLeast(0)
        render()
    }

    fun setTotalTasks(total: Int) {
        this.total = total.coerceAtLeast(0)
        render()
    }

    private fun render() {
        // Shows the stored values as they are, e.g. "7/5" when completed is larger than total;
        // only the bar's value is capped.
        count.text = "$completed/$total"
        progress.visibility(total > 0)
        // Caps completed at total before the integer division: 2 of 5 gives 200/5 = 40, and 7 of 5
        // gives 100. A total of 0 skips the division.
        progress.progress = if (total > 0) (completed.coerceAtMost(total) * 100 / total) else 0
        status.text = if (total > 0) context.getString(R.string.overview_tasks_done, completed, total)
        else context.getString(R.string.overview_no_tasks)
    }
}
