package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonElement

/**
 * The body of the dialog shown when the server refuses a field-service button with a reason: its
 * message, the record that blocks it (e.g. the running trip) and an action that clears the block.
 */
class FsmAlertDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val messageTv: TextView
    private val detailsTv: TextView
    private val primaryActionTv: TextView
    private val cancelTv: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fsm_alert_dialog_view, this, true)
        messageTv = requireViewById<TextView>(R.id.fsm_alert_message_tv)
        detailsTv = requireViewById<TextView>(R.id.fsm_alert_details_tv)
        primaryActionTv = requireViewById<TextView>(R.id.primary_action_tv)
        cancelTv = requireViewById<TextView>(R.id.cancel_tv)
    }

    /** Shows the error's message and clears the details of an earlier error. */
    fun parseErrorData(errorData: JsonElement) {
        messageTv.text = errorData.getString("errorMessage")
        detailsTv.text = ""
    }

    private fun addDetail(label: String, value: String) {
        detailsTv.append(if (detailsTv.text.isEmpty()) "$label: $value" else "\n$label: $value")
    }

    fun setRelatedField(label: String, value: String) = addDetail(label, value)

    fun setServiceAppointment(code: String) = addDetail(context.getString(R.string.service_appointment), code)

    fun setStartTime(label: String, time: String) = addDetail(label, time)

    fun setPrimaryAction(label: String) {
        primaryActionTv.text = label
    }

    fun setListener(listener: FcViewClickListener) {
        primaryActionTv.setOnClickListener(listener)
        cancelTv.setOnClickListener(listener)
    }
}
