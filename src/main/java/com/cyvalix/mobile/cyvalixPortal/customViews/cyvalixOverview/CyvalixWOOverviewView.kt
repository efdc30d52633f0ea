/*
 * Fills the work order header card through separate setters, each writing straight into the
 * inflated layout, and lists summary fields in a RecyclerView below. The source line and the
 * resource line are each built from two setters. Each of those setters stores its half and redraws
 * the whole line, so calling only one of them shows a partial line. The field list lives in this
 * view's own mutable list, which the inner adapter reads directly.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.visibility
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem

/**
 * The work order header card: number, state, subject, description, source, due date (red once
 * past), resource, "group/assignee", then the record's summary fields.
 */
class CyvalixWOOverviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val fieldsProgress: ProgressBar
    private val fieldsList: RecyclerView
    /**
     * Owned by this view and read by FieldAdapter. setList replaces its contents and then notifies
     * the adapter, so it should change only through setList.
     */
    private val fields = mutableListOf<SummaryItem>()
    /**
     * Holds -1 until setSourceType is called; showSource hides the icon whenever getSourceType
     * returns null for the stored value.
     */
    private var sourceType = -1
    private var sourceVal = ""
    private var resourceType = ""
    private var sourceName = ""
    private val dueColor: Int

    /** The id of the work order's resource (-1 when it has none). */
    var resourceId: Long = -1
        private set

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_overview_card, this, true)
        fieldsProgress = findViewById(R.id.wo_fields_progress)!!
        fieldsList = findViewById(R.id.wo_fields_rv)!!
        fieldsList.layoutManager = LinearLayoutManager(context)
        fieldsList.adapter = FieldAdapter()
        // Saves the layout's default due-date color so setDueDate can restore it when a later date
        // is no longer overdue.
        dueColor = text(R.id.wo_due_tv).currentTextColor
    }

    fun setId(id: String) = text(R.id.wo_id_tv).setContent(id)

    fun setStatus(status: String?) = text(R.id.wo_status_tv).setContent(status?.ifEmpty { "---" } ?: "---")

    fun setPrimaryField(subject: String) = text(R.id.wo_subject_tv).setContent(subject)

    fun setPrimaryFieldDesc(description: String) {
        text(R.id.wo_desc_tv).setContent(description)
        text(R.id.wo_desc_tv).visibility(description.isNotEmpty())
    }

    fun setSourceType(type: Int) {
        sourceType = type
        showSource()
    }

    /** The server's label for the source; empty falls back to the source type's own name. */
    fun setSourceVal(value: String) {
        sourceVal = value
        showSource()
    }

    fun setDueDate(dueDate: Long) {
        val due = text(R.id.wo_due_tv)
        due.text = context.getString(R.string.overview_due_date) + " " +
            DateFilterUtil.getFormattedDateTimeText(DateFilterUtil.dateTimePattern, dueDate)
        // A due date of 0 or less counts as unset and is never overdue; any positive time before
        // now turns the text red.
        val overdue = dueDate > 0 && dueDate < DateFilterUtil.getCurrentTime()
        due.setTextColor(if (overdue) ContextCompat.getColor(context, R.color.overview_overdue) else dueColor)
    }

    fun setResourceType(type: String) {
        resourceType = type
        showResource()
    }

    fun setResourceId(id: Long) {
        resourceId = id
    }

    fun setSourceName(name: String) {
        sourceName = name
        showResource()
    }

    fun setAssignedToValue(value: String) =
        text(R.id.wo_assigned_tv).setContent(context.getString(R.string.overview_assigned_to) + ": " + value)

    fun showProgressIndication() = fieldsProgress.visibility(true)

    fun hideProgressIndication() = fieldsProgress.visibility(false)

    /**
     * Replaces the layout manager, which makes the RecyclerView lay its rows out again in the new
     * direction; orientation takes LinearLayoutManager's HORIZONTAL or VERTICAL.
     */
    fun setListOrientation(orientation: Int) {
        fieldsList.layoutManager = LinearLayoutManager(context, orientation, false)
    }

    fun setList(items: List<SummaryItem>) {
        fields.clear()
        fields.addAll(items)
        // The adapter has no item ids or diffing, so every row is redrawn.
        fieldsList.adapter?.notifyDataSetChanged()
    }

    private fun showSource() {
        val type = Constants.SourceType.getSourceType(sourceType)
        // A non-empty server label wins. Otherwise the source type's own name is shown, or an
        // empty line when the type is unknown.
        text(R.id.wo_source_tv).text = sourceVal.ifEmpty { type?.stringVal ?: "" }
        val icon = findViewById<ImageView>(R.id.wo_source_iv)!!
        icon.visibility(type != null)
        if (type != null) {
            icon.setImageResource(type.icon)
            icon.setColorFilter(ContextCompat.getColor(context, type.colorCode))
        }
    }

    /**
     * Shows "Asset: ---" until setSourceName gives a name, and ": Pump 1" when no type has been
     * set.
     */
    private fun showResource() = text(R.id.wo_resource_tv).setContent("$resourceType: ${sourceName.ifEmpty { "---" }}")

    private fun text(id: Int): TextView = findViewById(id)!!

    private inner class FieldAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.summary_field_row, parent, false)) {}

        override fun getItemCount() = fields.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view: View = holder.itemView
            view.findViewById<TextView>(R.id.summaryFieldKey)!!.text = fields[position].key
            view.findViewById<TextView>(R.id.summaryFieldValue)!!.text = fields[position].value.ifEmpty { "---" }
        }
    }
}
