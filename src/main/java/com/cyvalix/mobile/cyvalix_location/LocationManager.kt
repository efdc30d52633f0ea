package com.cyvalix.mobile.cyvalix_location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.os.Looper
import androidx.room.Room
import com.cyvalix.mobile.cyvalix_location.db.LocationDataBase
import com.cyvalix.mobile.cyvalix_location.db.entities.LocationHistory
import com.cyvalix.mobile.cyvalix_location.db.entities.SessionDetails

/**
 * Records the device's location fixes during a session (a trip) from the system's location
 * service, and hands the unsent ones over for upload.
 */
class LocationManager private constructor(private val context: Context) {

    private val dao = Room.databaseBuilder(context, LocationDataBase::class.java, "cyvalix_location.db")
        .allowMainThreadQueries().build().locationDao()

    private val systemLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager

    private val listeners = mutableMapOf<Long, LocationListener>()

    /** Starts recording a fix at most every interval ms for the session; the fixes are kept under its id. */
    @SuppressLint("MissingPermission")
    fun startSession(id: Long, type: SessionDetails.SessionType, interval: Long) {
        dao.insertSession(SessionDetails(id, type, System.currentTimeMillis()))
        stopUpdates(id)
        val listener = LocationListener { location: Location ->
            dao.insertLocation(LocationHistory(id, location.latitude, location.longitude, location.time))
        }
        listeners[id] = listener
        systemLocationManager.requestLocationUpdates(
            android.location.LocationManager.GPS_PROVIDER, interval, 0f, listener, Looper.getMainLooper()
        )
    }

    fun stopSession(id: Long) {
        stopUpdates(id)
        dao.endSession(id)
    }

    private fun stopUpdates(id: Long) {
        listeners.remove(id)?.let { systemLocationManager.removeUpdates(it) }
    }

    /** Adds to sessions each session that has fixes not uploaded yet. */
    fun syncLocationHistoryWork(sessions: MutableList<SessionDetails>) {
        dao.getUnsyncedSessionIds().forEach { id ->
            sessions.add(dao.getSession(id) ?: SessionDetails(id, SessionDetails.SessionType.TRIP, 0, false))
        }
    }

    fun getUnsyncedLocations(sessionId: Long): List<LocationHistory> = dao.getUnsynced(sessionId)

    fun markSynced(locations: List<LocationHistory>) = dao.markSynced(locations.map { it.localId })

    companion object {
        @Volatile
        private var instance: LocationManager? = null

        @Synchronized
        fun getInstance(context: Context): LocationManager? {
            val app = context.applicationContext
            if (instance?.context !== app) instance = LocationManager(app)
            return instance
        }
    }
}
