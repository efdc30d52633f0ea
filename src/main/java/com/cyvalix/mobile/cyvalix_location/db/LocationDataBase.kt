/*
 * Room storage for location tracking: one SessionDetails row per session and one LocationHistory
 * row per fix, joined by sessionId, with a converter storing the session type by name. Fixes stay
 * until markSynced flags them, so the unsynced queries are what upload reads.
 */
package com.cyvalix.mobile.cyvalix_location.db

import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.cyvalix.mobile.cyvalix_location.db.entities.LocationHistory
import com.cyvalix.mobile.cyvalix_location.db.entities.SessionDetails

@Dao
interface LocationDao {
    /**
     * REPLACE: starting a session whose id already exists overwrites that row, resetting its start
     * time and active flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSession(session: SessionDetails)

    @Query("SELECT * FROM SessionDetails WHERE id = :id")
    fun getSession(id: Long): SessionDetails?

    @Query("UPDATE SessionDetails SET isActive = 0 WHERE id = :id")
    fun endSession(id: Long)

    @Insert
    fun insertLocation(location: LocationHistory)

    /**
     * Ordered by fix time, so a session's points come back in the order they were taken.
     */
    @Query("SELECT * FROM LocationHistory WHERE sessionId = :sessionId AND synced = 0 ORDER BY time")
    fun getUnsynced(sessionId: Long): List<LocationHistory>

    @Query("SELECT DISTINCT sessionId FROM LocationHistory WHERE synced = 0")
    fun getUnsyncedSessionIds(): List<Long>

    @Query("UPDATE LocationHistory SET synced = 1 WHERE localId IN (:ids)")
    fun markSynced(ids: List<Long>)
}

class LocationConverters {
    @TypeConverter
    fun fromType(type: SessionDetails.SessionType?): String? = type?.name

    /**
     * valueOf throws for a stored name that is not a SessionType constant.
     */
    @TypeConverter
    fun toType(name: String?): SessionDetails.SessionType? = name?.let { SessionDetails.SessionType.valueOf(it) }
}

@Database(entities = [SessionDetails::class, LocationHistory::class], version = 1, exportSchema = false)
@TypeConverters(LocationConverters::class)
abstract class LocationDataBase : RoomDatabase() {
    abstract fun locationDao(): LocationDao
}
