package com.cyvalix.mobile.cyvalix_ui.form.formEngine.formViewsKotlin.formView

/** Told when a form's rules have been applied (after the on-load run and after each rule run). */
interface OnLoadListener {
    fun onLoaded()
}
