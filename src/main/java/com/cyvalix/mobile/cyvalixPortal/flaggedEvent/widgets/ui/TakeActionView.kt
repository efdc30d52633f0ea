package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.widgets.ui

import android.app.Dialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.google.android.material.button.MaterialButton

/** A flagged alarm's Take Action popup: its bureau's troubleshooting tips and the actions to choose from (work order, inhibit). */
class TakeActionView(context: Context) : LinearLayout(context) {

    interface TakeActionBtnClickListener {
        fun onTakeActionButtonsClicked(button: SystemButton)
    }

    private var listener: TakeActionBtnClickListener? = null
    private val dialog = Dialog(context)

    init {
        inflate(context, R.layout.layout_fe_take_action_view, this)
    }

    fun registerListener(listener: TakeActionBtnClickListener) {
        this.listener = listener
    }

    fun setTroubleShootingTips(tips: String) {
        findViewById<TextView>(R.id.fe_troubleshooting_tips)!!.text = tips
    }

    /** One button for each action given; an action the alarm does not offer (null) is left out. */
    fun addSystemButtons(vararg buttons: SystemButton?) {
        val box = findViewById<LinearLayout>(R.id.fe_take_action_buttons)!!
        buttons.filterNotNull().forEach { button ->
            box.addView(MaterialButton(context).apply {
                text = button.name
                isAllCaps = false
                setOnClickListener {
                    dialog.dismiss()
                    listener?.onTakeActionButtonsClicked(button)
                }
            })
        }
    }

    fun showPopupWindow() {
        dialog.setContentView(this)
        dialog.show()
    }
}
