/*
 * Asks the portal API for the sites the user may access and checks the stored site id against
 * their ids, going through syncCall. When the call fails, the preference is not touched.
 */
package com.cyvalix.mobile.cyvalixPortal.splashSync.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.facilioutil.utilities.getJsonArray
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getObject
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Keeps the picked site only while the user may still see it; otherwise no site is picked. */
@HiltWorker
class SiteIdWorker @AssistedInject constructor(@Assisted ctx: Context, @Assisted params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result = syncCall(portalPath("v2/getSite")) { json ->
        val preference = CyvalixUtil.getInstance().preference
        val sites = json.getObject("result").getJsonArray("site")
        // For example, a stored siteId of 12 against sites with ids 4 and 7 becomes -1. An empty
        // site array also resets it to -1.
        if (sites.none { it.getLong("id") == preference.siteId }) preference.siteId = -1L
    }
}
