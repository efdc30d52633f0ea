/*
 * Background WorkManager job that reads Firebase Remote Config flags and posts an AppUpdateEvent
 * on EventBus when the app should prompt for an update. doWork creates the Play AppUpdateManager,
 * applies config settings and defaults, then fetches and activates; the rest runs in the
 * completion listener. On a successful fetch it saves staleness_days, then either compares the
 * minimum supported version for a forced prompt (event true) or, if only regular updates are
 * enabled, asks Play for update info and posts event false when an update exists and the staleness
 * check passes. doWork returns success as soon as the listener is registered, so the fetch outcome
 * never changes the worker result.
 */
package com.cyvalix.mobile.cyvalixPortal.splashSync.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.AppUpdateEvent
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class AppUpdateWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    private lateinit var appUpdateManager: AppUpdateManager

    var context: Context = ctx

    override suspend fun doWork(): Result {
        // Must be assigned before checkRegularUpdate runs; that call only happens inside the fetch
        // callback below, so this ordering keeps the lateinit field set.
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val staleness = firebaseRemoteConfig.getLong("staleness_days")
                // Saved before the flags are checked, so checkStalenessDays compares against the
                // freshly fetched value.
                CyvalixUtil.getInstance().getUserPreference().setStalenessDays(staleness)
                val regularUpdate = firebaseRemoteConfig.getBoolean("can_show_regular_update")
                val forceUpdate = firebaseRemoteConfig.getBoolean("can_show_force_update")
                val androidMinimumSupportedVersion = firebaseRemoteConfig.getLong("android_minimum_supported_version")
                // The force flag takes precedence: when it is true, the regular check is skipped
                // even if the version comparison below posts nothing.
                if (forceUpdate) {
                    // Example: a minimum of 150 against 145 posts a forced event; a minimum of 145
                    // or lower posts nothing.
                    if (androidMinimumSupportedVersion > appVersion) {
                        EventBus.getDefault().post(AppUpdateEvent(true))
                    }
                } else if (regularUpdate) {
                    checkRegularUpdate()
                }
            }
        }
        return Result.success()
    }

    private fun checkRegularUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Only success is handled; if the Play request fails, no event is posted.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && checkStalenessDays()) {
                EventBus.getDefault().post(AppUpdateEvent(false))
            }
        }
    }

    // True when no alert was shown yet or the configured number of days has passed since the last one
    private fun checkStalenessDays(): Boolean {
        // Elapsed time is truncated to whole days, so with stalenessDays 3, an alert 2.9 days ago
        // gives 2 and returns false; -1 is treated as "never alerted".
        return CyvalixUtil.getInstance().getUserPreference()
            .lastAppUpdateAlertTime == -1L || TimeUnit.MILLISECONDS.toDays(
            DateFilterUtil.currentTime - CyvalixUtil.getInstance().getUserPreference()
                .lastAppUpdateAlertTime) >= CyvalixUtil.getInstance().getUserPreference().stalenessDays
    }

    private val appVersion: Int = 145

    //Firebase REmote config settings
    private val firebaseRemoteConfig: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }
    private val configSettings: FirebaseRemoteConfigSettings by lazy { FirebaseRemoteConfigSettings.Builder().build() }
}
