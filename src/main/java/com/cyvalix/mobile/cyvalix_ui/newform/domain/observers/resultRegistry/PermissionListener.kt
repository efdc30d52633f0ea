package com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry

/** Told whether a permission a widget asked for was granted. */
interface PermissionListener {
    fun onRequestPermission(hasPermission: Boolean)
}
