/*
 * Base for WorkManager coroutine workers that show one sync notification while running. Subclasses
 * supply notificationId and may override notificationTitle, call startForegroundInfo when work
 * begins, and return getSuccessResult, which ends the notification, when it finishes. Every path
 * configures the single shared builder, so the settings from the last call carry into the next
 * build. The Android version decides whether the notification goes through setForeground or is
 * posted and cancelled directly through the NotificationManager.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.cyvalix.mobile.cyvalixCore.auth.HeaderUtil
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants

abstract class BaseCoroutineWorker(val ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    private var currentProgress = 0
    private val maxProgress = 100
    abstract val notificationId: Int

    /**
     * Holds whatever HeaderUtil returned when the worker was constructed; subclasses can reassign
     * it.
     */
    protected var tabHeaderMap = HeaderUtil.getInstance().tabHeadersMap

    protected open val notificationTitle = OfflineSupportConstants.NotificationGroupKeys.SUMMARY_GROUP.value
    /**
     * The channel id must match the one created in createChannel, or the notification has no
     * channel on Android O and higher.
     */
    protected val notificationBuilder =
        NotificationCompat.Builder(applicationContext, "OFFLINE_SYNC_NOTIFICATION").setGroup("Offline WorkManager Notifications Group")
    protected val notificationManager =
        ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

    override suspend fun getForegroundInfo(): ForegroundInfo {
        val title = ctx.resources.getString(com.cyvalix.mobile.cyvalixPortal.R.string.download_started)
        return createForegroundInfo(body = title, onGoing = true)
    }

    protected open suspend fun startForegroundInfo(body: String) {
        // Built on every version first, so even on API 34 the direct notify call posts the freshly
        // configured title, text and progress.
        val foregroundInfo = createForegroundInfo(body, true)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            setForeground(foregroundInfo)
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            notificationManager?.notify(notificationId, notificationBuilder.build())
        } else {
            // From Android 12, starting a foreground service while the app is in the background
            // can throw, so failures are only logged and the work continues.
            try {
                setForeground(foregroundInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    protected suspend fun endForegroundInfo(body: String) {
        // Mirrors startForegroundInfo: below Android 12 the notification is replaced with a
        // non-ongoing one, on API 34 the directly posted notification is removed, and otherwise a
        // failed update is only logged.
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S -> {
                val foregroundInfo = createForegroundInfo(body, false)
                setForeground(foregroundInfo)
            }

            Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
                notificationManager?.cancel(notificationId)
            }

            else -> {
                try {
                    val foregroundInfo = createForegroundInfo(body, false)
                    setForeground(foregroundInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    protected suspend fun getSuccessResult(body: String): ListenableWorker.Result {
        endForegroundInfo(body)
        return ListenableWorker.Result.success()
    }

    private fun createForegroundInfo(body: String, onGoing: Boolean): ForegroundInfo {
        // Runs on every build; creating a channel whose id already exists does not create a second
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createChannel()
        notificationBuilder.setSmallIcon(com.cyvalix.mobile.cyvalix_auth.R.drawable.app_logo).setContentTitle(notificationTitle)
            .setOngoing(onGoing).setSound(null).setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(true)
            .setContentText(body)

        if (onGoing) {
            // Shows an indeterminate progress bar while the work is ongoing
            notificationBuilder.setProgress(maxProgress, currentProgress, true)
        } else {
            // A zero maximum with determinate mode removes the progress bar from the final
            // notification.
            notificationBuilder.setProgress(0, 0, false)
        }

        return ForegroundInfo(notificationId, notificationBuilder.build())
    }

    /**
     * Creating a notification channel is required on Android O and higher so the notifications
     * can be shown.
     */
    private fun createChannel() {
        val channel = NotificationChannel(
            "OFFLINE_SYNC_NOTIFICATION",
            OfflineSupportConstants.OFFLINE_NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
        )
            .apply { description = "Shows notifications whenever background offline sync work starts" }
        notificationManager?.createNotificationChannel(channel)
    }
}
