/*
 * Provides the shared base for WorkManager coroutine workers that fetch one record for offline
 * use, reading the module name, record id and web tab id from the worker's input data. Subclasses
 * write a fetch log entry through updateFetchLogStatus, then end through getFetchSuccessResult or
 * getFetchFailureResult. Both of these delete that log entry and check the summary table for the
 * record. If it is found, they post a completion notification that deep-links to the offline
 * record. Otherwise they cancel the progress notification.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.fetchWorkers

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.work.Data
import androidx.work.WorkerParameters

import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.BaseCoroutineWorker
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants

abstract class BaseFetchWorker (context: Context, params: WorkerParameters) : BaseCoroutineWorker(context, params) {
    /**
     * A missing key makes getString return null, and toString turns that into the text "null"
     * rather than a Kotlin null.
     */
    protected open var moduleName = inputData.getString("moduleName").toString()
    /**
     * Falls back to -1 when the caller passed no record id.
     */
    protected open var recordId = inputData.getLong("recordId", -1)
    protected val webTabId = inputData.getLong("webTabId", -1)
    protected var uniqueValue = ""
    protected val offlineUtil = OfflineUtil.getInstance()
    private var fetchLogDao = offlineUtil.offlineSupportDb.fetchLogDao()
    private var summaryDao = offlineUtil.offlineSupportDb.summaryDao()
    private val offlineHelper = offlineUtil.offlineHelper

    override val notificationId: Int get() {
        // On API 34 and higher the id is 8; on lower API levels it is 100001.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) 8 else 100001
    }

    override val notificationTitle: String get() {
        return OfflineSupportConstants.NotificationGroupKeys.SUMMARY_GROUP.value
    }

    suspend fun updateFetchLogStatus(moduleName: String, recordId: Long, widgetType: AppConstants.OfflineWidgetTypes, title: String) {
        fetchLogDao.insert(offlineUtil.createFetchLog(moduleName, recordId, widgetType, title))
    }

    suspend fun getFetchSuccessResult(uniqueValue: String): Result {
        // The log entry is removed before the summary check, so it is gone whether or not a
        // notification follows.
        fetchLogDao.deleteLog(uniqueValue)
        // The lookup uses the worker's own moduleName and recordId fields, not a parameter. A
        // non-empty result means the record was stored.
        if (summaryDao.getRecord(moduleName, recordId).isNotEmpty()) {
            endWorkerWithNotification(moduleName, recordId)
        } else {
            notificationManager?.cancel(notificationId)
        }
        return Result.success()
    }

    suspend fun getFetchFailureResult(uniqueValue: String, outputData: Data?): Result {
        fetchLogDao.deleteLog(uniqueValue)
        if (summaryDao.getRecord(moduleName, recordId).isNotEmpty()) {
            endWorkerWithNotification(moduleName, recordId)
        } else {
            notificationManager?.cancel(notificationId)
        }
        // The failure result carries outputData when it is given, and is otherwise an empty
        // failure.
        return outputData?.let { Result.failure(it) } ?: Result.failure()
    }

    private suspend fun endWorkerWithNotification(moduleName: String, recordId: Long) {
        val title = ctx.resources.getString(R.string.download_success)
        // The foreground info is updated first. The completion notice then goes under a per-record
        // id that differs from notificationId.
        endForegroundInfo(title)
        notificationManager?.notify(
            offlineUtil.getUniqueNotificationId(moduleName, recordId),
            createEndForegroundNotification(moduleName, recordId))
    }

    private suspend fun createEndForegroundNotification(moduleName: String, recordId: Long): Notification {
        // A stored record with updateCount 2 gets the "updated" title. A count of 0, or no record
        // at all, gets the "saved" title.
        val isRecordUpdate = offlineHelper.getModuleRecord(moduleName, recordId)?.let { it.updateCount > 0 } ?: false
        // The shared notificationBuilder is reused, so its progress bar and ongoing flag are
        // cleared here.
        return notificationBuilder.setContentTitle(if (isRecordUpdate) ctx.getString(R.string.record_updated) else ctx.getString(R.string.record_saved))
            .setContentText("$moduleName - #$recordId")
            .setContentIntent(getPendingIntent(moduleName, recordId))
            .setAutoCancel(true)
            .setOngoing(false)
            .setProgress(0, 0, false)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .build()
    }

    private fun getPendingIntent(moduleName: String, recordId: Long): PendingIntent? {
        // The extras travel as one Bundle under the key "Bundle", with navigate set to
        // offlineRecord.
        val deepLinkIntent = Intent("vendor.SplashActivity")
        val deepLinkBundle = Bundle()
        deepLinkBundle.putString("moduleName", moduleName)
        deepLinkBundle.putString("navigate", "offlineRecord")
        deepLinkBundle.putLong("recordId", recordId)
        deepLinkIntent.putExtra("Bundle", deepLinkBundle)

        return TaskStackBuilder.create(applicationContext).run {
            addNextIntentWithParentStack(deepLinkIntent)
            // generateViewId supplies a new request code on each call. Because of this,
            // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier record's
            // PendingIntent.
            getPendingIntent(View.generateViewId(), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
