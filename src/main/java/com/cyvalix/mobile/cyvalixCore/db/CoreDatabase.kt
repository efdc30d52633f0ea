/*
 * Declares the Room database "cyvalix_core.db", which holds the app configuration entities, portal
 * apps and keyed values, and exposes one DAO per table. Callers reach it through getInstance,
 * which builds it once and reuses it while the same application context asks. Schema version 1 is
 * declared with exportSchema off.
 */
package com.cyvalix.mobile.cyvalixCore.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cyvalix.mobile.cyvalixCore.db.dao.ApplicationDao
import com.cyvalix.mobile.cyvalixCore.db.dao.ApplicationDetailDao
import com.cyvalix.mobile.cyvalixCore.db.dao.CyvalixCommonStorageDao
import com.cyvalix.mobile.cyvalixCore.db.dao.PortalAppsDao
import com.cyvalix.mobile.cyvalixCore.db.dao.WebTabDao
import com.cyvalix.mobile.cyvalixCore.db.dao.WebTabGroupDao
import com.cyvalix.mobile.cyvalixCore.db.dao.WebTabModuleDao
import com.cyvalix.mobile.cyvalixCore.db.dao.WebTabPermissionDao
import com.cyvalix.mobile.cyvalixCore.db.model.application.Application
import com.cyvalix.mobile.cyvalixCore.db.model.application.ApplicationDetail
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTab
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabGroup
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabModuleMapper
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabPermissionMapper
import com.cyvalix.mobile.cyvalixCore.db.model.common.CommonStorage
import com.cyvalix.mobile.cyvalixCore.db.model.portalApps.PortalApps

/** The core's store: the app's configuration (application, web tabs, permissions), portal apps and values kept by key. */
@Database(
    entities = [ApplicationDetail::class, Application::class, WebTabGroup::class, WebTab::class,
        WebTabModuleMapper::class, WebTabPermissionMapper::class, PortalApps::class, CommonStorage::class],
    version = 1,
    exportSchema = false
)
abstract class CoreDatabase : RoomDatabase() {
    abstract fun applicationDetailsDao(): ApplicationDetailDao
    abstract fun applicationDao(): ApplicationDao
    abstract fun webTabGroupDao(): WebTabGroupDao
    abstract fun webTabDao(): WebTabDao
    abstract fun webTabModuleDao(): WebTabModuleDao
    abstract fun webTabPermissionDao(): WebTabPermissionDao
    abstract fun portalAppsDao(): PortalAppsDao
    abstract fun cyvalixCommonStorageDao(): CyvalixCommonStorageDao

    companion object {
        /**
         * Both fields are read and written only inside the synchronized getInstance.
         */
        private var instance: CoreDatabase? = null
        private var owner: Context? = null

        /** One database per application context. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CoreDatabase {
            // @Synchronized makes the check and the build one step, so concurrent first calls
            // build only one database; keeping applicationContext means the holder never retains
            // an Activity.
            val app = context.applicationContext
            // The database is rebuilt only when a different application context asks. Two
            // activities of one process map to the same applicationContext, so they share the
            // instance.
            if (instance == null || owner !== app) {
                // Room's build does not open the file; the database is opened on first use of a
                // DAO.
                instance = Room.databaseBuilder(app, CoreDatabase::class.java, "cyvalix_core.db").build()
                owner = app
            }
            // The instance was assigned above or on an earlier call, so the non-null assertion
            // cannot fail here.
            return instance!!
        }
    }
}
