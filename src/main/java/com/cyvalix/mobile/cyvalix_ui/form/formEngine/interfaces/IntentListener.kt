package com.cyvalix.mobile.cyvalix_ui.form.formEngine.interfaces

/** The screen hosting a form: shows errors and asks for permissions on the form's behalf. */
interface IntentListener {
    fun invokeOnErrorOccur(message: String)
    fun checkPermission(requestCode: Int, permission: String): Boolean
}
