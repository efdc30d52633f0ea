package com.cyvalix.mobile.cyvalixCore.db.util

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil

/** Tables of the core database reached by name, such as the numbered module caches (Module7, View7 ...). */
object DaoHelper {
    fun getDaoByName(tableName: String) = TableDao(tableName)

    class TableDao(private val tableName: String) {
        /** Deletes every row; a table not created yet has none. */
        fun nukeTable() {
            val db = CyvalixUtil.getInstance().coreDb.openHelper.writableDatabase
            db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf(tableName)).use {
                if (!it.moveToFirst()) return
            }
            db.execSQL("DELETE FROM `$tableName`")
        }
    }
}
