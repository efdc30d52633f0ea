package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler

/** Runs a time sheet's button (stop time sheet) as transitions. */
class TimeSheetSystemButtonWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
) : FsmTransitionButtonWidget(contextFA, intent, observer, actionHandler)
