package com.cyvalix.mobile.cyvalixPortal.splashSync

import com.cyvalix.mobile.cyvalixPortal.AppConstants.LoginStatus
import com.cyvalix.mobile.cyvalixPortal.appSwitch.list.model.AppItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * Receives the app a notification belongs to: the user is asked to switch to it; when the apps
 * could not be read, the notification is dropped and the current app opens.
 */
internal class AppDataCollector(private val activity: SplashActivity) : FlowCollector<AppItem> {
    override suspend fun emit(value: AppItem) {
        if (value.linkName.isNotEmpty()) {
            activity.showReloadAlert(value)
        } else {
            activity.moduleName = ""
            activity.viewModel.setLoginStatus(LoginStatus.USER_LOGGED_IN_ALREADY)
        }
    }
}
