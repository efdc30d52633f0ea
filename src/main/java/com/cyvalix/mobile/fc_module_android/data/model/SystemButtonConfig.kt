package com.cyvalix.mobile.fc_module_android.data.model

/** A system button's settings: its behaviour (e.g. 1 opens a form, 2 acts at once). */
data class SystemButtonConfig(val behaviour: Long? = null)
