package com.cyvalix.mobile.cyvalixPortal.offlineSupport.util

import android.content.Context

/** Offline sync state kept across app starts. */
class OfflinePreferenceHelper(context: Context) {
    private val prefs = context.getSharedPreferences("offline_preference", Context.MODE_PRIVATE)

    /** Set while a requested two-way sync has not finished, so further pushes request no other. */
    var isOfflineSyncInProgress: Boolean
        get() = prefs.getBoolean("isOfflineSyncInProgress", false)
        set(value) = prefs.edit().putBoolean("isOfflineSyncInProgress", value).apply()
}
