/*
 * Finds a site by id, first in the local site table on the IO dispatcher and then on the server; a
 * non-positive or unknown id gives an empty list.
 */
package com.cyvalix.mobile.cyvalixCore.sites

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.util.CoreSqlHelper
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class SiteInfo(val id: Long, val siteName: String)

/** A site by id: from the session's stored site list, else asked of the server; empty when unknown. */
object SiteDataSource {

    suspend fun selectedSite(id: Long): List<SiteInfo> {
        if (id <= 0L) return emptyList()
        val stored = withContext(Dispatchers.IO) {
            // The cursor is closed by use, and a null name becomes an empty string.
            CoreSqlHelper.get(CyvalixUtil.getInstance().appContext).readableDatabase
                .rawQuery("SELECT id, name FROM site WHERE id = ?", arrayOf(id.toString()))
                .use { c -> if (c.moveToFirst()) listOf(SiteInfo(c.getLong(0), c.getString(1) ?: "")) else emptyList() }
        }
        if (stored.isNotEmpty()) return stored
        // Reached only when no local row matched; an error or loading reply gives an empty list.
        val remote = DataSourceRemote.selectedSiteResult(id, "", false)
        return if (remote is ResponseWrapper.Success) remote.body.map { SiteInfo(it.id, it.name) } else emptyList()
    }
}
