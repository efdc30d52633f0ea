package com.cyvalix.mobile.fc_module_list.helper

import com.cyvalix.mobile.fc_module_android.data.model.SystemButton

/** Told when a row's system button is pressed. */
interface SystemActionListener<T> {
    fun onSystemAction(item: T, systemButton: SystemButton)
}
