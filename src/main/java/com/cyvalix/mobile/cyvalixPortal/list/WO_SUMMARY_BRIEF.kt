package com.cyvalix.mobile.cyvalixPortal.list

/**
 * The apps whose work orders open as a brief work request (no task tab, no v2 work-order screens).
 * This app ("vendor") is not one of them: its work orders open the full summary, WOSummaryActivity.
 */
object WO_SUMMARY_BRIEF {
    val APPLIST = listOf<String>()
}
