package com.cyvalix.mobile.cyvalixPortal.fsm.location.session

import android.accounts.Account
import android.content.ContentResolver
import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R

/** FSM location sessions, which the app's sync adapter uploads with the offline data. */
object SessionUtil {

    /** Asks the sync adapter of the app's account to sync now, and whenever the system syncs. */
    fun startSyncMechanism() = requestSync(Bundle())

    /** A session event stored for the sync adapter (e.g. END_TRIP from a push): sync it now. */
    fun enqueueSessionEvent(eventType: String) = requestSync(Bundle().apply { putString("eventType", eventType) })

    private fun requestSync(extras: Bundle) {
        val context = CoreDelegate.context
        val account = Account(CyvalixUtil.getInstance().appName, context.getString(R.string.gen_file_provider))
        val authority = context.getString(R.string.data_provider)
        ContentResolver.setSyncAutomatically(account, authority, true)
        ContentResolver.requestSync(account, authority, extras)
    }
}
