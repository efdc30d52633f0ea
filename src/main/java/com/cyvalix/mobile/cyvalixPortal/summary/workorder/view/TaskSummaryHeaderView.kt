/*
 * Inflates the task header layout into itself and offers setters for the back tap, the title and
 * the resource line.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener

/** The task screen's bar: back, the task's subject and the asset or space it is done on. */
class TaskSummaryHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.layout_task_summary_header, this)
    }

    fun setListener(listener: FcViewClickListener) {
        // Only the back view is wired, and the tapped view itself is handed to the listener.
        findViewById<TextView>(R.id.task_header_back)!!.setOnClickListener { listener.onViewClick(it) }
    }

    fun setToolbarTitle(title: String?) {
        findViewById<TextView>(R.id.task_header_title)!!.text = title.orEmpty()
    }

    fun setSiteName(name: String?) {
        findViewById<TextView>(R.id.task_header_resource)!!.apply {
            text = name.orEmpty()
            // Hidden when the name is null or empty, so no blank line is left under the title.
            visibility = if (name.isNullOrEmpty()) GONE else VISIBLE
        }
    }
}
