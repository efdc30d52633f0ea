/*
 * A compound view that inflates a service-request summary layout into itself, keeps its child
 * views in fields, and lets callers fill in the number, status and name, place one detail view,
 * and attach a "view more" action. The fields are assigned in the initializer, so each setter can
 * be called once construction is done. Each setter shows or hides its own view depending on its
 * input, so the view only ever shows what was last set.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.cyvalix.mobile.fc_dsm_android.tags.Status
import com.cyvalix.mobile.fc_dsm_android.tags.StatusTag

class SRSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var fieldsLayout: LinearLayout
    private lateinit var viewMoreTv: LinearLayout
    private lateinit var fieldDesc: TextView
    private lateinit var fieldName: TextView
    private lateinit var codeText: TextView
    private lateinit var statusTag: StatusTag

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs,
            R.styleable.TimeSheetSummaryView, 0, 0)
        try {
            LayoutInflater.from(context)
                .inflate(R.layout.layout_sr_summary_view, this@SRSummaryView, true)
                .run {
                    // The !! makes construction throw if the layout lacks any of these ids, so
                    // every later setter can rely on its field being assigned.
                    fieldsLayout = findViewById(R.id.fields_layout)!!
                    viewMoreTv = findViewById(R.id.viewmore)!!
                    fieldDesc = findViewById(R.id.desc_tv)!!
                    fieldName = findViewById(R.id.name_tv)!!
                    codeText = findViewById(R.id.code_tv)!!
                    statusTag = findViewById(R.id.status_tag)!!
                }
        } finally {
            // In a finally block, so the styled attributes are recycled even when inflation or a
            // view lookup throws.
            typedArray.recycle()
            invalidate()
            requestLayout()
        }
    }

    fun addChild(view: View) {
        // Clearing first means the area holds only the latest view passed in; a second call
        // replaces the first rather than stacking under it.
        fieldsLayout.removeAllViews()
        fieldsLayout.addView(view)
    }

    fun setId(id: Long) {
        // For id 42 the text reads "# 42".
        codeText.text = "# $id"
    }

    fun setStatus(status: String) {
        // An empty status hides the tag, but the value and style below are still set.
        if (status.isEmpty()) {
            hide(statusTag)
        } else {
            show(statusTag)
        }
        // The style is always the information status, whatever the text; "Open" and "Closed" look
        // the same.
        statusTag.setStatus(Status.information.name)
        statusTag.setValue(status)
    }

    fun setName(name: String) {
        // An empty name hides the view and leaves its previous text in place.
        if (name.isNotNullOrEmpty()) {
            show(fieldName)
            fieldName.text = name
        } else {
            hide(fieldName)
        }
    }

    fun setShowMoreListener(fcViewClickListener: FcViewClickListener) {
        // The button is made visible only when a listener is attached.
        show(viewMoreTv)
        viewMoreTv.setOnClickListener(fcViewClickListener)
    }

}
