package com.cyvalix.mobile.cyvalix_ui.form.formEngine

/** Work a form row hands to its host, e.g. starting a picker. */
interface ActivityRunnable {
    fun run()
}

/** EventBus event: the rule field keyId changed, so the form's rules must run again. */
data class GetRules(val keyId: Long)

/** Margins of a form row, in dp. */
data class Spacing(val left: Int = 0, val top: Int = 0, val right: Int = 0, val bottom: Int = 0)
