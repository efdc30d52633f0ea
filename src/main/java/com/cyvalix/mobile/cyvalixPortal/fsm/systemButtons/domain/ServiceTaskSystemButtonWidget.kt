package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler

/** Runs a service task's buttons (start work, pause, resume, complete) as transitions. */
class ServiceTaskSystemButtonWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
) : FsmTransitionButtonWidget(contextFA, intent, observer, actionHandler)
