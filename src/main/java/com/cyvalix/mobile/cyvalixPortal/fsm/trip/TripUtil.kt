package com.cyvalix.mobile.cyvalixPortal.fsm.trip

import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction

object TripUtil {

    /** A trip created on an appointment's page keeps that appointment and the signed-in person. */
    val defaultFormRules: List<HardCodedFormAction> = listOf(
        HardCodedFormAction(Action(actionType = "disable"), "serviceAppointment"),
        HardCodedFormAction(Action(actionType = "disable"), "people"),
    )
}
