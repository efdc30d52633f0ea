package com.cyvalix.mobile.cyvalix_ui.form.formEngine.observer

/** Watches the values of a form row. */
interface FormEngineObserver<T> {
    fun onChanged(keyId: Long, value: T)
}
