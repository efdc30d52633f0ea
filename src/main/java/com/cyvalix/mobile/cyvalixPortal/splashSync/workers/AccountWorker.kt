package com.cyvalix.mobile.cyvalixPortal.splashSync.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.facilioutil.utilities.getString
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Stores the signed-in user, the org and the version the org uses. */
@HiltWorker
class AccountWorker @AssistedInject constructor(@Assisted ctx: Context, @Assisted params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result = syncCall(AppConstants.accountURL) { json ->
        val result = json.getObject("result")
        val user = result.getObject("user")
        val org = result.getObject("org")
        val util = CyvalixUtil.getInstance()
        util.preference.apply {
            userID = user.getString("id")
            email = user.getString("email")
            userName = user.getString("name")
            peopleId = user.getLong("peopleId")
            roleName = user.getObject("role").getString("name", user.getString("roleName"))
            isPrevilged = user.getBoolean("isPrevileged")
            orgTimeZone = user.getString("timezone", org.getString("timezone", orgTimeZone))
            orgName = org.getString("name")
            currencyCode = org.getString("currency")
        }
        util.orgPreference.apply {
            orgId = org.getLong("id")
            orgDomain = org.getString("domain", orgDomain)
            orgGroupName = org.getString("groupName")
            orgCurrency = org.getString("currency")
        }
        util.versionPreference.apply {
            reviveVersionOpted = result.getBoolean("reviveVersionOpted")
            reviveAccess = result.getBoolean("reviveAccess")
        }
    }
}
