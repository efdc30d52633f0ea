/*
 * Backs the trip system buttons. It runs repository calls in viewModelScope and publishes each
 * result on a shared flow tagged with the calling widget id. It stores session events locally
 * before queueing them. It chains location-sync workers as one unique WorkManager job and exposes
 * their status through a single MediatorLiveData. The flows have no replay, so a result emitted
 * while nothing is collecting is lost.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.viewModels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyvalix.mobile.cyvalixPortal.database.helper.ApplicationDbHelper
import com.cyvalix.mobile.cyvalixPortal.database.model.SessionNotification
import com.cyvalix.mobile.cyvalixPortal.fsm.data.FsmRepository
import com.cyvalix.mobile.cyvalixPortal.fsm.location.session.SessionUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.model.BulkStopResponseData
import com.cyvalix.mobile.cyvalixPortal.fsm.workers.LocationDataSyncWorker
import com.cyvalix.mobile.cyvalix_location.db.entities.SessionDetails
import com.cyvalix.mobile.fc_module_android.systemButton.viewmodel.SystemBtnSupportData
import com.cyvalix.mobile.fc_module_android.systemButton.viewmodel.SystemButtonResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import org.json.JSONObject

class TripSystemBtnVM(ctx: Context) : ViewModel() {

    private val workManager = WorkManager.getInstance(ctx)
    /**
     * getAppDb may return null. In that case the insert in enqueueSessionEvent is skipped, but the
     * event is still queued through SessionUtil.
     */
    private val sessionRecordDao = ApplicationDbHelper.getAppDb(ctx)?.sessionNotificationDao()
    /**
     * One mediator lives for the whole ViewModel. Each sync swaps the LiveData source it follows,
     * so observers never need to resubscribe.
     */
    internal var syncLocationWorkInfo: MediatorLiveData<List<WorkInfo>> = MediatorLiveData<List<WorkInfo>>()
    private var syncLocationSource: LiveData<List<WorkInfo>>? = null
    private val _patchResponse = MutableSharedFlow<SystemButtonResult>()
    val patchResponse: SharedFlow<SystemButtonResult> = _patchResponse.asSharedFlow()
    private val _bulkStopTripResponse = MutableSharedFlow<BulkStopResponseData>()
    val bulkStopTripResponse: SharedFlow<BulkStopResponseData> = _bulkStopTripResponse.asSharedFlow()

    fun patchTransition(widgetId: Int, supportData: SystemBtnSupportData) {
        viewModelScope.launch {
            val response = FsmRepository.patchTransition(supportData)
            // The widgetId travels with the result so that the collecting widget can tell whether
            // the response belongs to it.
            _patchResponse.emit(SystemButtonResult(widgetId, response, supportData))
        }
    }

    fun enqueueSessionEvent(sessionNotification: SessionNotification) {
        viewModelScope.launch {
            // The insert runs on the IO dispatcher and finishes before SessionUtil is called, so
            // each event is stored before it is queued.
            withContext(Dispatchers.IO) { sessionRecordDao?.insert(sessionNotification) }
            SessionUtil.enqueueSessionEvent(sessionNotification.eventType)
        }
    }

    fun syncLocationHistory(sessionList: List<SessionDetails>) {
        if (sessionList.isNotEmpty()) {
            // REPLACE makes a new chain take the place of any pending chain under the same name.
            // For example, three sessions become the chain A then B then C, and only C is marked
            // as the last session.
            var updateWorks = workManager.beginUniqueWork("sync-location-history", ExistingWorkPolicy.REPLACE, this.getUpdateWorker(sessionList.first(), isLastSession = sessionList.size == 1))

            if (sessionList.size > 1) {
                // This loop covers indices 1 to size-1. With three sessions, i takes the values 1
                // and 2, and only i = 2 gets isLastSession = true. An empty list never reaches
                // this point, so nothing is enqueued and the mediator is left unchanged.
                for (i in 1..<sessionList.size) {
                    updateWorks = updateWorks.then(this.getUpdateWorker(sessionList[i], isLastSession = i == sessionList.size - 1))
                }
            }

            updateWorks.enqueue()

            // The "syncLocation" tag is added only to the last request of each chain, so this
            // LiveData reports the final worker of each chain that has been enqueued.
            val source = workManager.getWorkInfosByTagLiveData("syncLocation")
            // The previous source is removed first so that the mediator does not receive updates
            // from an older tag query as well.
            syncLocationSource?.let { syncLocationWorkInfo.removeSource(it) }
            syncLocationSource = source
            syncLocationWorkInfo.addSource(source) {
                syncLocationWorkInfo.value = it
            }
        }
    }

    private fun getUpdateWorker(session: SessionDetails?, isLastSession: Boolean = false): OneTimeWorkRequest {
        val dataBuilder = Data.Builder().apply {
            // A null session produces sessionId -1 and a null sessionType.
            this.putLong("sessionId", session?.id ?: -1)
            this.putString("sessionType", session?.sessionType?.name)
        }.build()

        val updateWorkRequest = OneTimeWorkRequest.Builder(LocationDataSyncWorker::class.java).apply {
            this.setInputData(dataBuilder)

            if (isLastSession) {
                this.addTag("syncLocation")
            }
        }.build()

        return updateWorkRequest
    }

    fun bulkStopTrip(widgetId: Int, payload: JSONObject, identifier: String) {
        viewModelScope.launch {
            // The identifier is passed through unchanged, so the collector knows which button
            // started the bulk stop.
            val response = FsmRepository.bulkStopTrip(payload)
            _bulkStopTripResponse.emit(BulkStopResponseData(widgetId, response, identifier))
        }
    }

    class Factory(private val ctx: Context) : ViewModelProvider.NewInstanceFactory() {
        /**
         * This factory ignores modelClass and always builds a TripSystemBtnVM. The cast is only
         * correct when the factory is asked for that class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return TripSystemBtnVM(ctx) as T
        }
    }
}
