package com.cyvalix.mobile.fc_module_android.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cyvalix.mobile.fc_module_android.db.entities.ModuleResponse

/**
 * Records cached per module (a work order's tasks). The task screen reads a task from here on the
 * main thread, so main-thread queries are allowed.
 */
@Database(entities = [ModuleResponse::class], version = 1, exportSchema = false)
abstract class ModuleDataBase : RoomDatabase() {
    @Suppress("FunctionName")
    abstract fun ModuleDao(): ModuleDao

    companion object {
        private var instance: ModuleDataBase? = null
        private var owner: Context? = null

        /** One database per application context. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ModuleDataBase {
            val app = context.applicationContext
            if (instance == null || owner !== app) {
                instance = Room.databaseBuilder(app, ModuleDataBase::class.java, "fc_module.db").allowMainThreadQueries().build()
                owner = app
            }
            return instance!!
        }
    }
}
