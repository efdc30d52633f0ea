package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.ui

import android.content.Context
import android.util.AttributeSet
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.FsmSummaryView

/** A service appointment's header card: its code, status, name and description over its fields and buttons. */
class ServiceAppointmentSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FsmSummaryView(context, attrs)
