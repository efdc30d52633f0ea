package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseView

/** One inventory request line, "Record N": a tap edits it, the remove icon deletes it. */
class InvReqLineFieldView(context: Context) : BaseView(context) {

    interface RecordActionListener {
        fun onDeleteClicked(index: Int)
        fun onEditClicked(index: Int)
    }

    private val titleTv: TextView
    private var listener: RecordActionListener? = null

    /** The line's index in the widget's list. */
    var recordItemNumber = -1

    /** The shown number, e.g. "1" shows "Record 1". */
    var title: String = ""
        set(value) {
            field = value
            titleTv.text = context.getString(R.string.record_no, value)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_inv_req_line_field, this, true)
        titleTv = findViewById(R.id.inv_req_line_title)!!
        setOnClickListener { listener?.onEditClicked(recordItemNumber) }
        findViewById<ImageView>(R.id.inv_req_line_delete)!!.setOnClickListener { listener?.onDeleteClicked(recordItemNumber) }
    }

    fun registerListener(listener: RecordActionListener) {
        this.listener = listener
    }
}
