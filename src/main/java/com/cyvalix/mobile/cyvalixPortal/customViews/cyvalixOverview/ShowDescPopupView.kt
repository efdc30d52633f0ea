package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R

/** Shows a long text field in full (title and scrollable text) when its summary row cuts it off. */
class ShowDescPopupView(context: Context) : Dialog(context) {

    private val view = LayoutInflater.from(context).inflate(R.layout.layout_show_desc_view, null)
    private val titleTv: TextView = view.findViewById(R.id.desc_popup_title)!!
    private val descTv: TextView = view.findViewById(R.id.desc_popup_text)!!

    init {
        setContentView(view)
        view.findViewById<TextView>(R.id.desc_popup_close)!!.setOnClickListener { dismiss() }
    }

    fun setTitleAndDesc(title: String, desc: String) {
        titleTv.text = title
        descTv.text = desc
    }

    fun showPopUpWindow() = show()
}
