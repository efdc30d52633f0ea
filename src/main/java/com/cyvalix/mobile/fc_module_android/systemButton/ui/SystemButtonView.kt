/*
 * Lays out a record's system buttons in a horizontal row. setButtons rebuilds the row from a list:
 * one equally weighted button for each non-secondary entry, plus a trailing button that opens a
 * popup of the secondary ones. Every tap reaches listener.executeAction with the chosen
 * SystemButton.
 */
package com.cyvalix.mobile.fc_module_android.systemButton.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import com.cyvalix.mobile.fc_module_android.FcModuleConstants
import com.cyvalix.mobile.fc_module_android.R
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.google.android.material.button.MaterialButton

/**
 * A record's system buttons: each PRIMARY one as a button in a row, the SECONDARY ones behind a
 * "More" button. Hidden while there is none.
 */
class SystemButtonView(
    private val listener: SystemButtonListener,
    context: Context,
) : LinearLayout(context) {

    var buttons: List<SystemButton> = emptyList()
        private set

    init {
        orientation = HORIZONTAL
        setPadding(16, 8, 16, 8)
        visibility = View.GONE
    }

    fun setButtons(list: List<SystemButton>) {
        buttons = list
        removeAllViews()
        // Anything whose position is not SECONDARY goes to primary, and partition keeps list order
        // in both halves.
        val (secondary, primary) = list.partition { it.position == FcModuleConstants.SystemButtonPosition.SECONDARY }
        primary.forEach { button -> addView(newButton(button.name.orEmpty()) { listener.executeAction(button) }) }
        if (secondary.isNotEmpty()) {
            addView(newButton(context.getString(R.string.system_button_more)) { more ->
                PopupMenu(context, more).apply {
                    // Each item's id is its index in secondary, so [A, B] gives ids 0 and 1, and a
                    // tap on B looks up secondary[1].
                    secondary.forEachIndexed { index, button -> menu.add(0, index, index, button.name.orEmpty()) }
                    setOnMenuItemClickListener { item -> listener.executeAction(secondary[item.itemId]); true }
                }.show()
            })
        }
        visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun newButton(label: String, onClick: (View) -> Unit) = MaterialButton(context).apply {
        text = label
        isAllCaps = false
        setOnClickListener(onClick)
        // Width 0 with weight 1 splits the row evenly, so three buttons each take a third.
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = 8 }
    }
}
