package com.cyvalix.mobile.cyvalixPortal.widgets.domain.offlineSupport

/** What the offline record's options sheet asks of the screen that opened it. */
interface OfflineRecordInterface {
    fun dismiss()

    /** The record was removed from the offline store. */
    fun onDelete()
}
