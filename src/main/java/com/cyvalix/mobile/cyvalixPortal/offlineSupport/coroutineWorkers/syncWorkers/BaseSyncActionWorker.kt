/*
 * A base WorkManager coroutine worker for syncing one module's offline actions. It moves an action
 * log entry, keyed by the logTime and moduleName inputs, through the syncing, success and failure
 * states via the offline helper. Subclasses call startForegroundInfo first, then finish with
 * getSyncSuccessResult or getSyncFailureResult. Both finishers update the status on the IO
 * dispatcher, and when the helper returns a module count with totalCount zero they post a summary
 * notification. If that module still has pending update records, they also enqueue a
 * TwoWaySyncWorker.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.syncWorkers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.BaseCoroutineWorker
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.updateWorkers.TwoWaySyncWorker
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model.ModuleSyncItem
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.fc_offline_support_android.db.dao.UpdateOfflineRecordDao
import com.mobile.facilio.facilio_offline.OfflineDbConstants
import com.mobile.facilio.facilio_offline.OfflineHelper
import com.mobile.facilio.facilio_offline.db.entities.OfflineModuleActionCount

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseSyncActionWorker(
    context: Context,
    params: WorkerParameters
) : BaseCoroutineWorker(context, params) {

    companion object {
        const val PARAM_TAB_ID = "tabId"
    }

    private val offlineUtil = OfflineUtil.getInstance()
    /**
     * Read only by checkForUpdates, to count the module's remaining update records.
     */
    private val updateOfflineRecordDao: UpdateOfflineRecordDao = offlineUtil.offlineSupportDb.updateOfflineRecordDao()
    protected var offlineHelper: OfflineHelper = offlineUtil.offlineHelper

    /**
     * Primary key of the log entry whose status is updated. It is -1 when the input has no
     * "logTime" value.
     */
    protected val logPrimaryKey = inputData.getLong("logTime", -1)
    /**
     * getString yields null when the key is absent, and toString then turns that into the text
     * "null" rather than a null value.
     */
    protected open var moduleName = inputData.getString("moduleName").toString()

    /**
     * The foreground notification id depends on the platform level: 8 on API 34 and above, 100002
     * below.
     */
    override val notificationId: Int get() = if (Build.VERSION.SDK_INT >= 34) 8 else 100002


    suspend fun updateActionLogStatus() {
        offlineHelper.updateActionStatus(
            OfflineDbConstants.ActionStatus.SYNCING,
            logPrimaryKey, moduleName
        )
    }

    /**
     * The body argument is not passed on. The entry is first marked SYNCING, and the notification
     * always shows the sync_in_progress text.
     */
    override suspend fun startForegroundInfo(
        body: String
    ) {
        updateActionLogStatus()
        super.startForegroundInfo(ctx.getString(R.string.sync_in_progress))
    }


    /**
     * The status update runs before the result is built, so the log entry reads SYNC_SUCCESS
     * before the worker reports success. The body argument is unused.
     */
    suspend fun getSyncSuccessResult(body: String): ListenableWorker.Result {
        withContext(Dispatchers.IO) {
            offlineHelper.updateActionStatus(
                OfflineDbConstants.ActionStatus.SYNC_SUCCESS,
                logPrimaryKey, moduleName
            )?.let {
                showModuleSyncNotification(it)
            }
        }
        return super.getSuccessResult(ctx.resources.getString(R.string.sync_success))
    }

    /**
     * This path marks the entry SYNC_FAILED, may notify, and stops the foreground notification
     * with body. It then returns failure carrying outputData, so callers observing the work can
     * read it.
     */
    suspend fun getSyncFailureResult(body: String, outputData : Data): ListenableWorker.Result {
        withContext(Dispatchers.IO) {
            offlineHelper.updateActionStatus(
                OfflineDbConstants.ActionStatus.SYNC_FAILED,
                logPrimaryKey, moduleName
            )?.let {
                showModuleSyncNotification(it)
            }
        }
        endForegroundInfo(body)
        return ListenableWorker.Result.failure(outputData)
    }

    private suspend fun showModuleSyncNotification(data: OfflineModuleActionCount) {
        // A summary is shown only once the module's totalCount reaches zero. For example, a count
        // of 2 returns here with no notification and no two-way sync check.
        if (data.totalCount != 0) return
        checkForUpdates(data)
        // This reuses the base class's builder and overwrites its progress state. setProgress(0,
        // 0, false) removes the progress bar, and auto-cancel dismisses the notice when tapped.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentTitle(
                ctx.getString(
                    R.string.sync_update_msg,
                    moduleName
                )
            )
            .setContentIntent(getPendingIntent(data))
            .setSmallIcon(com.cyvalix.mobile.cyvalix_auth.R.drawable.app_logo)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(true)
            .setOngoing(false)
            .setProgress(0, 0, false)
            .setContentText(
                ctx.getString(
                    R.string.module_success_update,
                    data.success,
                    data.failure
                )
            )

        // generateViewId gives a new id on each call, so one summary never replaces an earlier
        // one.
        notificationManager?.notify(View.generateViewId(), notificationBuilder.build())
    }

    // Queues a two-way sync when the module still has pending offline records
    private suspend fun checkForUpdates(data: OfflineModuleActionCount) {
        withContext(Dispatchers.IO) {
            val count = updateOfflineRecordDao.getModuleRecordsCount(data.moduleName)
            if (count > 0) {
                // The unique work is named after the module, and REPLACE cancels any queued
                // two-way sync for it. The same inputData is passed on, and the work runs as
                // expedited but falls back to normal work when quota runs out.
                WorkManager.getInstance(ctx).beginUniqueWork(
                    data.moduleName, ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest.Builder(TwoWaySyncWorker::class.java)
                        .setInputData(inputData)
                        .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build()
                ).enqueue()
            }
        }
    }

    private fun getPendingIntent(data: OfflineModuleActionCount): PendingIntent? {
        val intent = Intent("vendor.SplashActivity")
        val bundle: Bundle? = Bundle()
        bundle?.putString("moduleName", moduleName)
        bundle?.putString("navigate", "offlineSync")
        bundle?.putParcelable(
            "moduleItem", ModuleSyncItem(
                Constants.ModuleDisplayNames.getDisplayNames(data.moduleName),
                moduleName = data.moduleName
            )
        )
        // Extras are nested under the "Bundle" key, so the receiving screen must read them from
        // there.
        intent.putExtra("Bundle", bundle)
        val stackBuilder = TaskStackBuilder.create(applicationContext)
        // This also adds any parent activities declared for the target, so Back from the opened
        // screen has a stack to return to.
        stackBuilder.addNextIntentWithParentStack(intent)
        // A fresh request code keeps each notification's PendingIntent distinct. FLAG_IMMUTABLE is
        // required on API 31 and above.
        return stackBuilder.getPendingIntent(
            View.generateViewId(),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
