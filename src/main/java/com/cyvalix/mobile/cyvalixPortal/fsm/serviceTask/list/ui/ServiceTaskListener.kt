package com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.ui

import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.list.model.ServiceTaskItem

/** Told when a service task row is tapped (service task rows open no screen of their own). */
interface ServiceTaskListener {
    fun onServiceTaskClicked(item: ServiceTaskItem)
}
