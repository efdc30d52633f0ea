/*
 * Schedules the app's background sync on WorkManager and passes its progress to the splash screen.
 * syncAccount sets up recurring jobs. reloadSync, syncAllDetails and fetchAppDetails each start a
 * uniquely named chain of one-time workers, then attach that chain's WorkInfo LiveData to the
 * MediatorLiveData fields below, which the screen observes. Login status and a looked-up app item
 * are pushed through shared flows launched in viewModelScope. The nested factory builds this
 * ViewModel from a Context.
 */
package com.cyvalix.mobile.cyvalixPortal.splashSync

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.appSwitch.list.model.AppItem
import com.cyvalix.mobile.cyvalixPortal.data.AppRemoteDataSource
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.AccountWorker
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.ApplicationDetailsWorker
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.GlobalSwitchWorker
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.GoogleAnalyticsWorker
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.LicenseWorker
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.PortalAppsWorker
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.PushNotificationWorker
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.ReadingFieldsWorker
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.SiteIdWorker
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class SplashViewModel(ctx: Context) : ViewModel() {
    private val workManager: WorkManager = WorkManager.getInstance(ctx)
    /**
     * Each mediator gets values only after one of the sync methods has added a source to it, and
     * until then it holds no value.
     */
    internal var outputWorkInfos = MediatorLiveData<List<WorkInfo>>()
    internal var reloadWorkInfos = MediatorLiveData<List<WorkInfo>>()
    internal var fetchDetailsWorkInfo = MediatorLiveData<WorkInfo>()
    /**
     * Both reloadSync and syncAllDetails feed errorWorkInfos with the WorkInfo of every request in
     * their chain, not only the tagged last step.
     */
    internal var errorWorkInfos = MediatorLiveData<List<WorkInfo>>()
    /**
     * With no replay, a value emitted while nothing collects is dropped, and emit suspends until
     * the current collectors have taken it.
     */
    private var _loginStatus = MutableSharedFlow<AppConstants.LoginStatus>()
    val loginStatus = _loginStatus.asSharedFlow()

    private var _appData = MutableSharedFlow<AppItem>()
    val appData = _appData.asSharedFlow()

    /**
     * The periodic requests are unique work, so a later call keeps the ones already scheduled.
     */
    internal fun syncAccount() {
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // Runs every 30 minutes, and only while the device has a network connection.
        val syncAccount = PeriodicWorkRequest.Builder(
            AccountWorker::class.java,
            30,
            TimeUnit.MINUTES
        ).addTag("periodic_sync_work")
            .setConstraints(constraints)
            .build()
        workManager.enqueueUniquePeriodicWork(
            AppConstants.PERIODIC_SYNC_WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            syncAccount
        )
        // This job has no constraints, so analytics does not wait for connectivity.
        val analytics = PeriodicWorkRequest.Builder(
            GoogleAnalyticsWorker::class.java,
            30,
            TimeUnit.MINUTES
        ).build()
        workManager.enqueueUniquePeriodicWork(
            "periodic_analytics_work",
            ExistingPeriodicWorkPolicy.KEEP,
            analytics
        )
        // This uses plain enqueue rather than unique work, so every call adds another push
        // notification run.
        val push = OneTimeWorkRequest.from(PushNotificationWorker::class.java)
        workManager.enqueue(push)
    }

    internal fun reloadSync() {
        val request = OneTimeWorkRequest.from(AccountWorker::class.java)
        // REPLACE cancels a reload chain with the same name that is still pending and starts this
        // one from AccountWorker.
        var continuation =
            workManager.beginUniqueWork("reload_sync_work", ExistingWorkPolicy.REPLACE, request)
        // Each then step starts only after the previous worker succeeds, and a failure marks all
        // remaining steps as failed.
        continuation =
            continuation.then(OneTimeWorkRequest.from(LicenseWorker::class.java))
        // SiteIdWorker joins only when preferences exist and siteId is positive. With siteId 0 the
        // chain is Account, License, GlobalSwitch, PortalApps.
        if (CyvalixUtil.getInstance().preference != null && CyvalixUtil.getInstance().preference!!.siteId > 0) {
            continuation =
                continuation.then(OneTimeWorkRequest.from(SiteIdWorker::class.java))
        }
        continuation =
            continuation.then(OneTimeWorkRequest.from(GlobalSwitchWorker::class.java))
        // Only the final step carries RELOAD_OUTPUT, so that tag reports success only after the
        // whole chain has run.
        continuation =
            continuation.then(
                OneTimeWorkRequest.Builder(PortalAppsWorker::class.java).addTag("RELOAD_OUTPUT")
                    .build()
            )
        continuation.enqueue()
        val reloadOutput = workManager.getWorkInfosByTagLiveData("RELOAD_OUTPUT")
        reloadWorkInfos.addSource(reloadOutput) { it -> reloadWorkInfos.value = it }
        // Observes every request of the chain, so a failure at any step reaches the error
        // observer.
        errorWorkInfos.addSource(continuation.workInfosLiveData) { it -> errorWorkInfos.value = it }
    }

    internal fun syncAllDetails() {
        // The first-login order is account, reading fields, license, portal apps, global switch,
        // then push notification. REPLACE restarts any earlier initial sync.
        var continuation = workManager
            .beginUniqueWork(
                "initial_sync_work",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.from(AccountWorker::class.java)
            )
        continuation =
            continuation.then(OneTimeWorkRequest.from(ReadingFieldsWorker::class.java))
        continuation =
            continuation.then(OneTimeWorkRequest.from(LicenseWorker::class.java))

        continuation =
            continuation.then(OneTimeWorkRequest.from(PortalAppsWorker::class.java))
        continuation =
            continuation.then(OneTimeWorkRequest.from(GlobalSwitchWorker::class.java))
        // LOGIN_OUTPUT sits on the last step, so outputWorkInfos shows SUCCEEDED only once all six
        // workers have finished.
        continuation =
            continuation.then(
                OneTimeWorkRequest.Builder(PushNotificationWorker::class.java).addTag(
                    "LOGIN_OUTPUT"
                ).build()
            )
        continuation.enqueue()
        val loginOutput = workManager.getWorkInfosByTagLiveData("LOGIN_OUTPUT")
        outputWorkInfos.addSource(loginOutput) { it -> outputWorkInfos.value = it }
        errorWorkInfos.addSource(continuation.workInfosLiveData) { it -> errorWorkInfos.value = it }
    }

    internal fun fetchAppDetails() {
        val fetchAppDetailsRequest =
            OneTimeWorkRequest.Builder(ApplicationDetailsWorker::class.java)
                .addTag("FETCH_DETAILS_OUTPUT")
                .build()
        val continuation =
            workManager.beginUniqueWork(
                "fetch_details_sync_work",
                ExistingWorkPolicy.REPLACE,
                fetchAppDetailsRequest
            )
        continuation.enqueue()
        val fetchDetailsOutput = workManager.getWorkInfosByTagLiveData("FETCH_DETAILS_OUTPUT")
        // Only the first WorkInfo with this tag is forwarded. A null or empty list leaves the
        // previous value as it was.
        fetchDetailsWorkInfo.addSource(fetchDetailsOutput) {
            if (!it.isNullOrEmpty()) fetchDetailsWorkInfo.value = it[0]
        }
    }

    /** Drops what the previous session stored: its configuration and its preferences. */
    internal fun clearData() {
        val util = CyvalixUtil.getInstance()
        util.coreDb.clearAllTables()
        util.preference.clear()
        util.orgPreference.clear()
        util.globalSwitchPreference.clear()
    }

    /**
     * The emit runs in viewModelScope, so it is cancelled if the ViewModel is cleared while it is
     * still suspended.
     */
    fun setLoginStatus(status: AppConstants.LoginStatus) {
        viewModelScope.launch {
            _loginStatus.emit(status)
        }
    }

    /**
     * Fetches the whole app list and emits the entry whose linkName matches. A failed request
     * emits an empty AppItem(). A successful list with no match emits nothing, so a collector may
     * receive no value at all.
     */
    fun getAppData(linkName: String) {
        viewModelScope.launch {
            when (val res = AppRemoteDataSource.getAppList()) {
                is ResultWrapper.Error -> {
                    _appData.emit(AppItem())
                }

                is ResultWrapper.Success -> {
                    res.body.find { it.linkName == linkName }?.let {
                        _appData.emit(it)
                    }
                }
            }
        }
    }


    class SplashViewModelFactory(private val ctx: Context) :
        ViewModelProvider.Factory {
        /**
         * isAssignableFrom accepts SplashViewModel or any supertype, such as ViewModel, and always
         * returns a new SplashViewModel. Any other requested class throws
         * IllegalArgumentException.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return SplashViewModel(ctx) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
