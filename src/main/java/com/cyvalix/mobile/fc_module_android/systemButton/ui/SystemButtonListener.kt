package com.cyvalix.mobile.fc_module_android.systemButton.ui

import com.cyvalix.mobile.fc_module_android.data.model.SystemButton

/** Told which system button the user tapped. */
interface SystemButtonListener {
    fun executeAction(systemButton: SystemButton)
}
