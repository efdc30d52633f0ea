package com.cyvalix.mobile.cyvalixPortal

import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import androidx.hilt.work.HiltWorkerFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration

import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixCore.util.ErrorEventHandling
import com.cyvalix.mobile.cyvalixPortal.fsm.location.session.SessionUtil
import com.cyvalix.mobile.cyvalixPortal.util.ErrorHandlingActivity

import dagger.hilt.android.HiltAndroidApp

import java.io.Serializable
import java.util.concurrent.Executors
import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sdk.pendo.io.Pendo

@HiltAndroidApp(CoreDelegate::class) //Annotate application class with @HiltAndroidApp
class AppDelegate : Hilt_AppDelegate(), Configuration.Provider {
    companion object {
        /**
         * Set in onCreate, so reading it before the application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppDelegate
    }

    @Inject lateinit var workerFactory: HiltWorkerFactory

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerReceiver()
        // Required for the @Subscribe method below to receive ErrorEventHandling events.
        EventBus.getDefault().register(this)
        // Hands over a function reference; no sync starts here.
        CoreDelegate.locationSyncJob = SessionUtil::startSyncMechanism
        initializePendo()

    }

    private fun initializePendo(){
        // The key has to be stored before the next line reads the token back.
        KeyStoreHelper.encryptAndStorePendoApiKey("YOUR_PENDO_API_KEY")
        Pendo.setup(this, KeyStoreHelper.getPendoApiToken() , null, null)
    }
    /**
     * Runs on the main thread because it starts activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun errorHandling(errorHandling: ErrorEventHandling) {
        val intent = Intent(this, ErrorHandlingActivity::class.java)
        intent.putExtra(ErrorHandlingActivity.HTTPSCODE, errorHandling.errorCodeValue)
        // Builds the parent stack declared in the manifest, so back navigation from the error
        // screen has somewhere to go. The stack is started as this context's activities (the
        // builder's own start goes through the per-user call, which Robolectric's host drops).
        startActivities(TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).intents)
    }

    /**
     * WorkManager reads this through Configuration.Provider. A single-thread executor runs workers
     * one at a time. The app's own process (named after the package) is WorkManager's default one,
     * where it runs workers: named here, as WorkManager otherwise compares against the
     * manifest's process name, which a host may leave unset.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setDefaultProcessName(packageName)
            .setExecutor(Executors.newSingleThreadExecutor())
            .setWorkerFactory(workerFactory)
            .setMinimumLoggingLevel(Log.INFO)
            .build()

    private fun registerReceiver() {
        val intentFilter = IntentFilter("NETWORK_ERROR_INTENT")
        // networkErrorReceiver is initialised in the constructor, before onCreate, so it is
        // already set when it is registered here even though it is declared further down.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(networkErrorReceiver, intentFilter)
    }

    // Create the broadcast receiver object
    private val networkErrorReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A missing extra gives 0, and a null intent gives null.
            val errorMessage = intent?.getIntExtra("ARG_ERROR_CODE", 0)
            val errorIntent = Intent(context, ErrorHandlingActivity::class.java)
            errorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // NEW_TASK is needed because this starts from a non-activity context. CLEAR_TASK makes
            // the error screen the only activity in its task.
            errorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    or Intent.FLAG_ACTIVITY_NEW_TASK)
            // The cast selects the Serializable overload, so a null code can still be passed.
            errorIntent.putExtra(ErrorHandlingActivity.HTTPSCODE, errorMessage as Serializable?)
            startActivity(errorIntent)
        }
    }
}
