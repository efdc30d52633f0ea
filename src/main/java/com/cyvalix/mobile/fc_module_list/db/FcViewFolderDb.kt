/*
 * Room database holding FcView, reached through one cached instance built on the application
 * context.
 */
package com.cyvalix.mobile.fc_module_list.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cyvalix.mobile.fc_module_list.db.entities.FcView

/** The module list's store: each module's views. */
@Database(entities = [FcView::class], version = 1, exportSchema = false)
abstract class FcViewFolderDb : RoomDatabase() {
    abstract fun viewDao(): FcViewDao

    companion object {
        private var instance: FcViewFolderDb? = null
        private var owner: Context? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FcViewFolderDb {
            val app = context.applicationContext
            // Compared by identity: a call with a different application context builds a new
            // database object, and @Synchronized keeps concurrent first calls from building two.
            if (instance == null || owner !== app) {
                instance = Room.databaseBuilder(app, FcViewFolderDb::class.java, "fc_view_folder.db").build()
                owner = app
            }
            return instance!!
        }
    }
}
