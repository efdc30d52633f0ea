/*
 * Defines a Room database with one SessionNotification table, its DAO, and a shared instance built
 * on demand. getAppDb builds the database on its first call, and builds it again when called with
 * a different application context; the calls are synchronized so that two threads cannot both
 * build an instance.
 */
package com.cyvalix.mobile.cyvalixPortal.database.helper

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cyvalix.mobile.cyvalixPortal.database.model.SessionNotification

@Dao
interface SessionNotificationDao {
    @Insert
    suspend fun insert(sessionNotification: SessionNotification): Long

    @Query("SELECT * FROM SessionNotification ORDER BY localId")
    suspend fun getAll(): List<SessionNotification>

    /**
     * Deleting a localId that has no row changes nothing.
     */
    @Query("DELETE FROM SessionNotification WHERE localId = :localId")
    suspend fun delete(localId: Long)
}

/** The app's own store (FSM session events). */
@Database(entities = [SessionNotification::class], version = 1, exportSchema = false)
abstract class ApplicationDataBase : RoomDatabase() {
    abstract fun sessionNotificationDao(): SessionNotificationDao
}

object ApplicationDbHelper {
    private var instance: ApplicationDataBase? = null
    private var owner: Context? = null

    @Synchronized
    fun getAppDb(context: Context): ApplicationDataBase? {
        val app = context.applicationContext
        // The application context is compared by identity: the same context reuses the instance,
        // and a different one opens a new database on the same file.
        if (instance == null || owner !== app) {
            instance = Room.databaseBuilder(app, ApplicationDataBase::class.java, "cyvalix_app.db").build()
            owner = app
        }
        // Not null at this point despite the nullable type, because the branch above assigns it
        // whenever it is missing.
        return instance
    }
}
