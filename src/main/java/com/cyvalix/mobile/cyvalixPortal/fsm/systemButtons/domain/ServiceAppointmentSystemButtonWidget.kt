/*
 * Adds validate = true to the payload only when the pressed identifier equals COMPLETE; every
 * other identifier gets an empty payload.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.FsmSystemButtonConstants
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import org.json.JSONObject

/** Runs a service appointment's buttons (start work, pause, resume, complete; completing sends validate) as transitions. */
class ServiceAppointmentSystemButtonWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
) : FsmTransitionButtonWidget(contextFA, intent, observer, actionHandler) {

    /**
     * A new object for each press, so a completeAppointment flag added by an earlier retry is not
     * carried into the next press.
     */
    override fun getPayload(identifier: String): JSONObject = JSONObject().apply {
        if (identifier == FsmSystemButtonConstants.Identifiers.COMPLETE) put(FsmSystemButtonConstants.PayloadParams.VALIDATE, true)
    }
}
