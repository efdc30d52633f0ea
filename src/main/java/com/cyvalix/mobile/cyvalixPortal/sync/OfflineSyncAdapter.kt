package com.cyvalix.mobile.cyvalixPortal.sync

import android.accounts.Account
import android.app.Service
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.IBinder
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.coroutineWorkers.updateWorkers.TwoWaySyncWorker
import java.util.concurrent.TimeUnit

/**
 * Runs the syncs requested for the data_provider authority as a two-way sync work. A push asks for
 * a delay (isDelayNeeded) so that further updates of the same burst are taken in one sync.
 */
class OfflineSyncAdapter(context: Context) : AbstractThreadedSyncAdapter(context, true) {
    override fun onPerformSync(account: Account?, extras: Bundle, authority: String?, provider: ContentProviderClient?, syncResult: SyncResult?) {
        val request = OneTimeWorkRequest.Builder(TwoWaySyncWorker::class.java).apply {
            if (extras.getBoolean("isDelayNeeded")) setInitialDelay(DELAY_SECONDS, TimeUnit.SECONDS)
            else setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        }.build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            extras.getString("uniqueWorkName") ?: "offline_two_way_sync", ExistingWorkPolicy.APPEND_OR_REPLACE, request
        )
    }

    companion object {
        const val DELAY_SECONDS = 30L
    }
}

class OfflineSyncService : Service() {
    private val adapter by lazy { OfflineSyncAdapter(applicationContext) }
    override fun onBind(intent: Intent?): IBinder = adapter.syncAdapterBinder
}
