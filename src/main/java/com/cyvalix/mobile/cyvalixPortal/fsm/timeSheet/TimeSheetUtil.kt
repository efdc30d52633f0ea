package com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet

import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction

object TimeSheetUtil {

    /** A time sheet created on an appointment's page keeps that appointment. */
    fun getDefaultFormRules(): List<HardCodedFormAction> =
        listOf(HardCodedFormAction(Action(actionType = "disable"), "serviceAppointment"))
}
