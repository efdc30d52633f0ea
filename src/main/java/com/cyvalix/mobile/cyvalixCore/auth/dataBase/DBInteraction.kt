/*
 * Keeps the session's site list in the "site" table of CoreSqlHelper's database: getSiteRequest
 * empties the table, insertSiteData writes a list in one transaction, and getUnselectedSites reads
 * back every site but one, sorted by name. Clearing before inserting keeps sites from an earlier
 * request out of the list; the insert and the query run on the IO dispatcher, while the delete
 * runs on the caller's thread.
 */
package com.cyvalix.mobile.cyvalixCore.auth.dataBase

import android.content.ContentValues
import android.content.Context
import com.cyvalix.mobile.cyvalixCore.auth.model.Site
import com.cyvalix.mobile.cyvalixCore.db.util.CoreSqlHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The stored site list of the session. */
class DBInteraction(context: Context) {
    private val helper = CoreSqlHelper.get(context)

    /** Starts a fresh site list: the sites stored by the previous request are removed. */
    fun getSiteRequest() {
        helper.writableDatabase.delete("site", null, null)
    }

    suspend fun insertSiteData(sites: List<Site>) = withContext(Dispatchers.IO) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            sites.forEach {
                // CONFLICT_REPLACE lets a repeated id overwrite the earlier row instead of failing
                // the batch.
                db.insertWithOnConflict("site", null, ContentValues().apply {
                    put("id", it.id)
                    put("name", it.name)
                    put("icon_name", it.icon_name)
                }, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE)
            }
            // An exception before this line skips it, so endTransaction rolls back and no partial
            // list is kept.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The stored sites other than selectedSiteId, by name. */
    suspend fun getUnselectedSites(selectedSiteId: Long): List<Site>? = withContext(Dispatchers.IO) {
        helper.readableDatabase.rawQuery(
            "SELECT id, name, icon_name FROM site WHERE id != ? ORDER BY name",
            arrayOf(selectedSiteId.toString())
        ).use { c -> generateSequence { if (c.moveToNext()) Site(c.getLong(0), c.getString(1), c.getString(2)) else null }.toList() }
    }
}
