package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RadioGroup
import com.cyvalix.mobile.cyvalixPortal.R

/**
 * Asks how a work order's inventory request is made: empty ("createNew") or with the work order's
 * planned items ("includePlans"). Apply reports the choice, Cancel reports "cancelClicked".
 */
class WOInvRequestPopupView(context: Context, private val listener: CreateInvReqListener) : Dialog(context) {

    interface CreateInvReqListener {
        fun onApplyBtnClicked(type: String)
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_wo_inv_request, null)
        setContentView(view)
        val options = view.findViewById<RadioGroup>(R.id.inv_req_type_group)!!
        view.findViewById<Button>(R.id.inv_req_apply)!!.setOnClickListener {
            dismiss()
            listener.onApplyBtnClicked(if (options.checkedRadioButtonId == R.id.inv_req_include_plans) "includePlans" else "createNew")
        }
        view.findViewById<Button>(R.id.inv_req_cancel)!!.setOnClickListener {
            dismiss()
            listener.onApplyBtnClicked("cancelClicked")
        }
    }
}
