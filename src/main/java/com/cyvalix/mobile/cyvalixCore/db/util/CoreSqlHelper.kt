/*
 * Opens the SQLite file "cyvalix_core_cache.db" at schema version 2 and shares one process-wide
 * instance through get. onCreate makes the fixed site, meta and sub_module tables. onUpgrade drops
 * every user table, including per-module view tables, and recreates the fixed ones, so cached data
 * is discarded rather than migrated.
 */
package com.cyvalix.mobile.cyvalixCore.db.util

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The core's local store: sites, module meta and cached sub-module records, plus per-module view
 * tables ("View{mapperId}", "ViewGroup{mapperId}") created when a module's views are first saved.
 */
class CoreSqlHelper private constructor(context: Context) : SQLiteOpenHelper(context, "cyvalix_core_cache.db", null, 2) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE site (id INTEGER PRIMARY KEY, name TEXT, icon_name TEXT)")
        db.execSQL(
            "CREATE TABLE meta (module_name TEXT, name TEXT, display_name TEXT, data_type TEXT, " +
                "main_field INTEGER, display_type TEXT, PRIMARY KEY (module_name, name))"
        )
        db.execSQL("CREATE TABLE sub_module (field TEXT, id TEXT, data TEXT, PRIMARY KEY (field, id))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Lists tables from sqlite_master, skipping SQLite's internal tables and Android's
        // android_metadata, which must survive the drop.
        val tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        tables.forEach { db.execSQL("DROP TABLE IF EXISTS \"$it\"") }
        onCreate(db)
    }

    /** Makes sure the view and view-group tables of a module exist. */
    fun viewTables(viewTable: String, groupTable: String): SQLiteDatabase {
        // Both names are pasted into SQL, so each must be View or ViewGroup followed by digits,
        // e.g. "View7" and "ViewGroup7"; any other name throws IllegalArgumentException before any
        // SQL runs.
        require(TABLE_NAME.matches(viewTable) && TABLE_NAME.matches(groupTable)) { "bad table name" }
        return writableDatabase.apply {
            execSQL("CREATE TABLE IF NOT EXISTS $groupTable (id INTEGER PRIMARY KEY, sequence_number INTEGER, module_name TEXT, name TEXT, display_name TEXT)")
            execSQL("CREATE TABLE IF NOT EXISTS $viewTable (id INTEGER PRIMARY KEY, group_id INTEGER, name TEXT, display_name TEXT, sequence_number INTEGER)")
        }
    }

    companion object {
        private val TABLE_NAME = Regex("(View|ViewGroup)\\d+")
        @Volatile
        private var instance: CoreSqlHelper? = null

        fun get(context: Context): CoreSqlHelper =
            instance ?: synchronized(this) { instance ?: CoreSqlHelper(context.applicationContext).also { instance = it } }
    }
}
