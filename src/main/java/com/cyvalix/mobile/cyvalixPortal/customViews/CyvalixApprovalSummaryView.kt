/*
 * Fills the approval summary card through its setters. Each setter writes straight into its view,
 * so they can be called in any order and again later. The "View record" click reads summaryId when
 * it happens, so a later setSummaryId changes which record it reports. showProgress and
 * hideProgress toggle the loading bar independently of the content.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem

/**
 * The record card of an approval summary: the record's id, name and state, the approval's summary
 * items (label and value), and "View record", which hands the summary id to the MoreClickListener.
 */
class CyvalixApprovalSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface MoreClickListener {
        fun onMoreClick(recordId: Long)
    }

    private val recordIdTv: TextView
    private val nameTv: TextView
    private val statusTv: TextView
    private val fieldsLayout: LinearLayout
    private val progress: ProgressBar
    private var moreClickListener: MoreClickListener? = null
    /**
     * Stays -1 until setSummaryId gets a numeric id, so a click before that reports -1.
     */
    private var summaryId = -1L

    init {
        inflate(context, R.layout.layout_approval_summary_view, this)
        recordIdTv = findViewById(R.id.approvalRecordId)!!
        nameTv = findViewById(R.id.approval_title)!!
        statusTv = findViewById(R.id.approval_desc)!!
        fieldsLayout = findViewById(R.id.approvalFields)!!
        progress = findViewById(R.id.approval_shimmer)!!
        // The listener is looked up at click time, so it may be set after inflation. Without one,
        // the click does nothing.
        findViewById<TextView>(R.id.approvalMore)!!.setOnClickListener { moreClickListener?.onMoreClick(summaryId) }
    }

    fun setOnMoreClickListener(listener: MoreClickListener) {
        moreClickListener = listener
    }

    /** The record that "View record" opens. */
    fun setSummaryId(id: String) {
        // For example, "42" gives 42, while "abc" or "" gives -1.
        summaryId = id.toLongOrNull() ?: -1L
    }

    fun setRecordId(id: String) {
        recordIdTv.text = "#$id"
    }

    fun setName(name: String) {
        nameTv.text = name
    }

    fun setStatus(status: String) {
        statusTv.text = status
    }

    fun setSummaryItems(items: List<SummaryItem>) {
        // Cleared first, so each call replaces the rows instead of adding to them.
        fieldsLayout.removeAllViews()
        items.forEach { item ->
            fieldsLayout.addView(TextView(context).apply { text = item.key; setTextColor(0xFF757575.toInt()) })
            fieldsLayout.addView(TextView(context).apply { text = item.value; setPadding(0, 0, 0, 12) })
        }
    }

    fun showProgress() = progress.show()

    fun hideProgress() = progress.hide()
}
