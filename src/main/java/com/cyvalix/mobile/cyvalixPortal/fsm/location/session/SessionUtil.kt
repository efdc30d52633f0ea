package com.cyvalix.mobile.cyvalixPortal.fsm.location.session

import android.accounts.Account
import android.content.ContentResolver
import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.database.helper.ApplicationDbHelper
import com.cyvalix.mobile.cyvalix_location.LocationManager
import com.cyvalix.mobile.cyvalix_location.db.entities.SessionDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** FSM location sessions, which the app's sync adapter uploads with the offline data. */
object SessionUtil {

    /** Asks the sync adapter of the app's account to sync now, and whenever the system syncs. */
    fun startSyncMechanism() = requestSync(Bundle())

    /**
     * A session event was stored (a trip started here, or END_TRIP from a push): the stored events
     * run on this device's location recorder (a trip's start records its fixes, its end stops
     * that), and the data syncs now.
     */
    fun enqueueSessionEvent(eventType: String) {
        CoroutineScope(Dispatchers.IO).launch { runSessionEvents() }
        requestSync(Bundle().apply { putString("eventType", eventType) })
    }

    private suspend fun runSessionEvents() {
        val dao = ApplicationDbHelper.getAppDb(CoreDelegate.context)?.sessionNotificationDao() ?: return
        val locationManager = LocationManager.getInstance(CoreDelegate.context) ?: return
        for (event in dao.getAll()) {
            when (event.eventType) {
                "START_TRIP" -> locationManager.startSession(event.id, SessionDetails.SessionType.TRIP, event.interval)
                "END_TRIP" -> locationManager.stopSession(event.id)
            }
            dao.delete(event.localId)
        }
    }

    private fun requestSync(extras: Bundle) {
        val context = CoreDelegate.context
        val account = Account(CyvalixUtil.getInstance().appName, context.getString(R.string.gen_file_provider))
        val authority = context.getString(R.string.data_provider)
        ContentResolver.setSyncAutomatically(account, authority, true)
        ContentResolver.requestSync(account, authority, extras)
    }
}
