package com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener

/**
 * The header card of a field-service record page: code, status chip, title, description, the
 * record's summary fields and its buttons; a "view more" link once a listener is set.
 */
open class FsmSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val shimmer: View
    private val codeTv: TextView
    private val slaTv: TextView
    private val statusTv: TextView
    private val nameTv: TextView
    private val descTv: TextView
    private val fieldsLayout: FrameLayout
    private val viewMore: TextView
    private val buttonsLayout: FrameLayout

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_fsm_summary_view, this, true)
        shimmer = requireViewById<View>(R.id.fsm_summary_shimmer)
        codeTv = requireViewById<TextView>(R.id.code_tv)
        slaTv = requireViewById<TextView>(R.id.fsm_sla_tv)
        statusTv = requireViewById<TextView>(R.id.status_tv)
        nameTv = requireViewById<TextView>(R.id.name_tv)
        descTv = requireViewById<TextView>(R.id.desc_tv)
        fieldsLayout = requireViewById<FrameLayout>(R.id.fields_layout)
        viewMore = requireViewById<TextView>(R.id.viewmore)
        buttonsLayout = requireViewById<FrameLayout>(R.id.fsm_buttons_layout)
    }

    fun setCode(code: String) {
        codeTv.text = code
    }

    /** The status as a chip in its state's colour (grey when the colour can't be read). */
    fun setupStatus(title: String, chipColor: String) {
        statusTv.text = title
        statusTv.visibility = if (title.isEmpty()) GONE else VISIBLE
        statusTv.setBackgroundColor(runCatching { Color.parseColor(chipColor) }.getOrDefault(Color.parseColor("#607D8B")))
    }

    fun setupTitle(title: String) {
        nameTv.text = title
    }

    fun setupDescription(description: String) {
        descTv.text = description
        descTv.visibility = if (description.isEmpty()) GONE else VISIBLE
    }

    fun showSlaBreached(breached: Boolean) {
        slaTv.visibility = if (breached) VISIBLE else GONE
    }

    fun showShimmer(show: Boolean) {
        shimmer.visibility = if (show) VISIBLE else GONE
    }

    fun setShowMoreListener(listener: FcViewClickListener) {
        viewMore.visibility = VISIBLE
        viewMore.setOnClickListener(listener)
    }

    fun addFields(view: View?) = put(fieldsLayout, view)

    fun addSystemButtons(view: View?) = put(buttonsLayout, view)

    private fun put(into: FrameLayout, view: View?) {
        into.removeAllViews()
        view ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        into.addView(view)
    }
}
