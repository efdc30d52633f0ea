package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.domain

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.domain.FsmPeopleDetailsWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler

/** The field agent the record is assigned to (its "fieldAgent" lookup). */
class ResourceDetailsWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
    cacheDataHandler: CacheDataHandler,
) : FsmPeopleDetailsWidget(contextFA, intent, observer, actionHandler, cacheDataHandler, "fieldAgent", R.string.field_agent)
