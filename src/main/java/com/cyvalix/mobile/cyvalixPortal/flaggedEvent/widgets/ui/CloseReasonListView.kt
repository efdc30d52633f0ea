/*
 * The caller fills this view with setTroubleShootText and setCloseReasonsList, registers a
 * listener, then calls showPopupWindow, which puts the view into its own Dialog. One checkbox is
 * added per reason in list order, so when Close is tapped, child i of close_reason_options maps
 * back to reasons[i]. The dialog is dismissed before the listener hears the ticked reasons.
 */
package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.widgets.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.list.model.CloseReasonListData
import com.google.android.material.button.MaterialButton

/** A flagged alarm's Close popup: the bureau's warning, its reasons for closing to tick, and Close. */
class CloseReasonListView(context: Context) : LinearLayout(context) {

    interface CloseReasonClickListener {
        /** Close was tapped with the reasons ticked. */
        fun onCloseClicked(list: ArrayList<CloseReasonListData>)
    }

    private var listener: CloseReasonClickListener? = null
    /**
     * Must stay in step with the checkboxes; setCloseReasonsList changes both together.
     */
    private var reasons: List<CloseReasonListData> = emptyList()
    private val dialog = Dialog(context)

    init {
        inflate(context, R.layout.layout_close_reason_view, this)
        findViewById<MaterialButton>(R.id.close_reason_btn)!!.setOnClickListener {
            val boxes = findViewById<LinearLayout>(R.id.close_reason_options)!!
            // Expects close_reason_options to hold only the added checkboxes, in reason order, so
            // that index i of both lines up.
            val ticked = reasons.filterIndexed { index, _ -> (boxes.getChildAt(index) as CheckBox).isChecked }
            dialog.dismiss()
            // Gets an empty list when nothing is ticked; the listener receives a new ArrayList.
            listener?.onCloseClicked(ArrayList(ticked))
        }
    }

    fun registerListener(listener: CloseReasonClickListener) {
        this.listener = listener
    }

    fun setTroubleShootText(text: String) {
        findViewById<TextView>(R.id.close_reason_warning)!!.apply {
            this.text = text
            // Empty text hides the warning line rather than leaving a blank gap.
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setCloseReasonsList(list: ArrayList<CloseReasonListData>) {
        reasons = list
        findViewById<View>(R.id.close_reason_title)!!.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        val boxes = findViewById<LinearLayout>(R.id.close_reason_options)!!
        // Clearing first means a second call replaces the boxes instead of adding to them.
        boxes.removeAllViews()
        list.forEach { reason -> boxes.addView(CheckBox(context).apply { text = reason.name }) }
    }

    fun showPopupWindow() {
        dialog.setContentView(this)
        dialog.show()
    }
}
