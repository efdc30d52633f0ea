/*
 * Form field view with a label, a container of line rows that the caller fills, and an add
 * control. Tapping add clears any shown error, then calls the listener's addRecord, so creating
 * rows is the caller's job through addChild and removeAllView. The view holds no value, since
 * setValue does nothing. Mandate, error and enable state change only the label, the error layout
 * and the add control.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.ui

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalix_ui.newform.domain.lineItems.BaseLineItemListener
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.show

/** The inventory request's line-item field: its label, one row per line and an add button. */
class InvRequestLineItemView(listener: BaseLineItemListener, context: Context) : BaseFieldView(context, null, 0) {
    private val labelTv: TextView
    private val itemsLl: LinearLayout
    private val addTv: TextView

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_inv_req_line_items, this, true)
        labelTv = layout.findViewById(R.id.inv_req_items_label)!!
        itemsLl = layout.findViewById(R.id.inv_req_items_ll)!!
        addTv = layout.findViewById(R.id.inv_req_add_tv)!!
        errorLayout = layout.findViewById(R.id.error_layout)!!
        errorTv = errorLayout.findViewById(R.id.error_mgs_tv)!!
        addTv.setOnClickListener {
            hideError()
            listener.addRecord()
        }
    }

    /**
     * Appends to the rows container in call order; the caller owns building each row.
     */
    fun addChild(view: View) = itemsLl.addView(view)

    fun removeAllView() = itemsLl.removeAllViews()

    override fun setDisplayName(displayName: String) {
        labelTv.text = displayName
    }

    override fun setValue(value: String?) {}

    override fun showError() {
        // Uses the label's current text, so after setMandate the message includes the trailing "
        // *".
        errorTv.text = context.getString(R.string.enterForm, labelTv.text)
        errorLayout.show()
    }

    override fun hideError() = errorLayout.hide()

    override fun enableView() {
        addTv.isEnabled = true
        labelTv.setTextColor(enableColor)
    }

    /**
     * Only the add control and the label colour change; rows already in the container are not
     * touched.
     */
    override fun disableView() {
        addTv.isEnabled = false
        labelTv.setTextColor(disableColor)
    }

    override fun setMandate(fieldName: String) {
        val text = SpannableString("$fieldName *")
        // Only the asterisk is red: the span runs from fieldName.length to text.length. For
        // "Items" that is indexes 5 to 7 of "Items *", covering " *".
        text.setSpan(ForegroundColorSpan(Color.RED), fieldName.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelTv.text = text
    }

    override fun removeMandate(fieldName: String) = setDisplayName(fieldName)
}
