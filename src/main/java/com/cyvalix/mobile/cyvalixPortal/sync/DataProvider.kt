/*
 * Accepts inserts of two kinds of rows from other components and writes them to local databases.
 * The table is chosen by matching the URI's last path segment against a class's simple name.
 * UpdateOfflineRecord rows go to the offline support store and SessionNotification rows go to the
 * app database; any other segment throws. Queries, deletes and updates do nothing and return null
 * or 0.
 */
package com.cyvalix.mobile.cyvalixPortal.sync

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.cyvalix.mobile.cyvalixPortal.database.helper.ApplicationDbHelper
import com.cyvalix.mobile.cyvalixPortal.database.model.SessionNotification
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.fc_offline_support_android.db.entities.UpdateOfflineRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The data_provider authority: pushes store rows here by table name (content://<authority>/<Table>)
 * for the sync adapter to process. Only inserts are supported.
 */
class DataProvider : ContentProvider() {
    /**
     * Nothing is set up at start; the databases are reached on each insert.
     */
    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Null values insert nothing, and insert returns null.
        values ?: return null
        // runBlocking on IO makes the calling thread wait for the DAO call, because insert must
        // return the new row's id synchronously.
        val id = runBlocking(Dispatchers.IO) {
            when (uri.lastPathSegment) {
                UpdateOfflineRecord::class.java.simpleName -> OfflineUtil.getInstance().let {
                    it.offlineSupportDb.updateOfflineRecordDao().insert(it.createUpdateOfflineRecord(values))
                }
                // Each value is read as a string and converted, so a missing key or non-numeric
                // text throws. If getAppDb gives null, the chain yields null and insert returns
                // null.
                SessionNotification::class.java.simpleName -> ApplicationDbHelper.getAppDb(context!!)?.sessionNotificationDao()?.insert(
                    SessionNotification(
                        values.getAsString("peopleId").toLong(), values.getAsString("id").toLong(), values.getAsString("eventType"),
                        values.getAsString("interval").toLong(), values.getAsString("notifyInterval").toLong()
                    )
                )
                else -> throw IllegalArgumentException("Unknown table $uri")
            }
        } ?: return null
        // The new id is appended to the URI, so .../SessionNotification with id 42 becomes
        // .../SessionNotification/42.
        return Uri.withAppendedPath(uri, id.toString())
    }

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}
