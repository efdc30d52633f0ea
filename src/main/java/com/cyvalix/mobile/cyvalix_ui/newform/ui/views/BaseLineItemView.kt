/*
 * Provides the container view for a list of line items: an inflated layout with a field area, a
 * divider, an add button and a progress bar. The divider, add button and progress bar start
 * hidden. setFormFields fills the field area and reveals the divider and add button. Tapping add
 * calls the listener's addRecord. showProgress and hideProgress only toggle the progress bar.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.lineItems.BaseLineItemListener
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.show

class BaseLineItemView : BaseView {
    private lateinit var fieldsParentLl: LinearLayout
    private val widgetListener: BaseLineItemListener?
    private lateinit var subformDivider: View
    private lateinit var addTv: TextView
    private lateinit var progressBar : ProgressBar

    /**
     * Builds the view with no listener, so tapping add has no effect.
     */
    constructor(context: Context, attrSet: AttributeSet? = null, defStyle: Int = 0) : this(null, context, attrSet, defStyle)

    constructor(widgetListener: BaseLineItemListener?, context: Context, attrSet: AttributeSet? = null, defStyle: Int = 0): super(context, attrSet, defStyle) {
        this.widgetListener = widgetListener

        val a = context.theme.obtainStyledAttributes(
            attrSet,
            R.styleable.SectionView,
            0,
            0
        )

        try {
            val containerLayout = LayoutInflater.from(context).inflate(R.layout.layout_line_item, this, true)

            fieldsParentLl = containerLayout.findViewById(R.id.sub_form_fields_layout)!!
            subformDivider = containerLayout.findViewById(R.id.sub_form_divider)!!
            // The divider and the add button stay hidden until setFormFields is called.
            subformDivider.hide()

            addTv = containerLayout.findViewById(R.id.sub_form_add)!!
            addTv.text = context.resources.getString(R.string.add_sub_form)
            addTv.hide()

            progressBar = containerLayout.findViewById(R.id.sub_form_pb)!!
            hideProgress()

            addTv.setOnClickListener {
                widgetListener?.addRecord()
            }
        } finally {
            // The styled attributes are recycled here even if inflation or a view lookup throws.
            invalidate()
            requestLayout()
            a.recycle()
        }
    }

    /**
     * Replaces rather than appends: old child views are removed first, so calling this twice with
     * the same list does not duplicate them. An empty list still shows the add button and the
     * divider.
     */
    fun setFormFields(formFields: List<BaseWidget>) {
        addTv.show()
        fieldsParentLl.removeAllViews()

        for(field in formFields) {
            fieldsParentLl.addView(field.view)
        }

        subformDivider.show()
    }

    fun showProgress() {
        progressBar.show()
    }

    fun hideProgress() {
        progressBar.hide()
    }
}
