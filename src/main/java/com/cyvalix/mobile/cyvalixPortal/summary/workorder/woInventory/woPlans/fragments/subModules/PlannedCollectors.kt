package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.subModules

import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListState

/** Each load of the planned tools shows Reserve only to those who may manage inventory. */
internal fun observeStateListener(fragment: PlannedToolsListFragment): suspend (ModuleListState) -> Unit = {
    if (fragment.isManagePermissionEnabled) fragment.reserveBtn.show() else fragment.reserveBtn.hide()
}
