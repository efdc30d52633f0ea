package com.cyvalix.mobile.cyvalix_ui.newform.ui.views

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.show

/** A form section: its label (when shown), its field views and a progress bar while rules run. */
open class SectionView(context: Context) : BaseView(context) {
    private val labelTv = TextView(context).apply {
        setTypeface(typeface, Typeface.BOLD)
        setPadding(0, 24, 0, 8)
        visibility = View.GONE
    }
    protected val fieldsLl = LinearLayout(context).apply { orientation = VERTICAL }
    private val progressBar = ProgressBar(context).apply { visibility = View.GONE }

    init {
        addView(labelTv)
        addView(progressBar)
        addView(fieldsLl)
    }

    fun setLabel(label: String) {
        labelTv.text = label
        labelTv.show()
    }

    fun addField(view: View) = fieldsLl.addView(view)

    fun showProgress() = progressBar.show()

    fun hideProgress() = progressBar.hide()
}

/** A sub-form section: its label and the line-item list. */
class SubFormView(context: Context) : SectionView(context) {
    fun addChildView(view: View) = addField(view)
}
