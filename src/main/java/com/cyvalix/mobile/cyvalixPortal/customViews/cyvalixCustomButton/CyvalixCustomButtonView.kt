/*
 * Shows a record's custom buttons as a column of text rows under a progress bar, and sends each
 * tap to the listener according to the button's flags. setList rebuilds every row, and a tap reads
 * the listener only when it fires, so setListener can be called before or after setList.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomButton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixPortal.R

/**
 * A record's custom buttons, one row each; a tap goes to the listener by the button's kind (form,
 * create, other action, configured navigation). A progress bar shows while they load.
 */
class CyvalixCustomButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var listener: CyvalixCustomButtonListener? = null
    private val shimmer = ProgressBar(context)
    private val rows = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        addView(shimmer)
        addView(rows)
        shimmer.visibility = View.GONE
    }

    fun setListener(listener: CyvalixCustomButtonListener) {
        this.listener = listener
    }

    fun showShimmer(show: Boolean) {
        shimmer.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setList(list: List<CustomButton>) {
        // Clears the old rows so a second call replaces the list instead of adding to it; an empty
        // list leaves no rows.
        rows.removeAllViews()
        list.forEach { button ->
            rows.addView(TextView(context).apply {
                text = button.name.orEmpty()
                setPadding(48, 32, 48, 32)
                setTextColor(context.getColor(R.color.custom_button_text))
                setOnClickListener { onClick(button) }
            })
        }
    }

    private fun onClick(button: CustomButton) {
        val listener = listener ?: return
        // The first matching branch wins, so a button flagged both update and create goes only to
        // updateRecord. A button that matches no flag and has a null config does nothing.
        when {
            button.isUpdateRecord -> listener.updateRecord(button)
            button.isCreateRecord -> listener.createRecord(button)
            button.isOtherActions -> listener.updateAction(button.id)
            button.config != null -> listener.configAction(button)
        }
    }
}
