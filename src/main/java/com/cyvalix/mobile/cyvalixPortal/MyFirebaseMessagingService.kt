/*
 * Receives Firebase data messages and token refreshes. Each message is routed by its type field.
 * The four offline update types add an UpdateOfflineRecord row through the app's content provider
 * and, unless a sync is already marked in progress, request a sync-adapter sync.
 * FSM_LOCATION_TRACKING adds a SessionNotification row and queues a session event. Apart from the
 * type, the same message is posted as a high-priority notification whose tap fires the
 * vendor.SplashActivity intent, provided its ids are numeric. A new token is saved to the token
 * preference, and a PushNotificationWorker is enqueued.
 */
package com.cyvalix.mobile.cyvalixPortal

import android.Manifest
import android.accounts.Account
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.database.model.SessionNotification
import com.cyvalix.mobile.cyvalixPortal.fsm.location.session.SessionUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.PushNotificationWorker
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.cyvalix.mobile.fc_offline_support_android.db.entities.UpdateOfflineRecord
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.NoSuchElementException

class  MyFirebaseMessagingService : FirebaseMessagingService() {
    private val TAG = javaClass.simpleName
    private val cyvalixUtil = CyvalixUtil.getInstance()
    /**
     * Supplies the preference that holds the shared isOfflineSyncInProgress flag.
     */
    private val offlineUtil = OfflineUtil.getInstance()

    override fun onMessageReceived(message: RemoteMessage) {
        val notificationData: Map<String, String> = message.data
        // Messages without a type still reach the notification path below; a type matching neither
        // branch is ignored here.
        if (notificationData.containsKey("type") && notificationData["type"] != null) {
            val typeValue = notificationData["type"]
            // The four offline update types are matched by their enum names, so the payload must
            // carry a name such as OFFLINE_RECORD_UPDATE exactly.
            if (typeValue == OfflineSupportConstants.OfflineUpdatedWidgets.OFFLINE_TASK_UPDATE.name ||
                typeValue == OfflineSupportConstants.OfflineUpdatedWidgets.OFFLINE_RECORD_UPDATE.name ||
                typeValue == OfflineSupportConstants.OfflineUpdatedWidgets.OFFLINE_ATTACHMENT_UPDATE.name ||
                typeValue == OfflineSupportConstants.OfflineUpdatedWidgets.OFFLINE_UNKNOWN_UPDATE.name
            ) {
                checkForSyncUpdates(notificationData)
            } else if (typeValue == "FSM_LOCATION_TRACKING"){
                checkForLocationUpdates(notificationData)
            }
        }
        // Missing or null keys become empty strings, which then fail the numeric checks below;
        // a missing appLinkName stays null.
        val summaryId: String =
            if (notificationData.containsKey("summaryId") && notificationData["summaryId"] != null) notificationData["summaryId"]!! else ""
        val moduleName: String =
            if (notificationData.containsKey("moduleName") && notificationData["moduleName"] != null) notificationData["moduleName"]!! else ""
        val notificationId: String =
            if (notificationData.containsKey("notificationId") && notificationData["notificationId"] != null) notificationData["notificationId"]!! else ""
        val title: String =
            if (notificationData.containsKey("title") && notificationData["title"] != null) notificationData["title"]!! else ""
        val body: String =
            if (notificationData.containsKey("body") && notificationData["body"] != null) notificationData["body"]!! else ""
        val appType: String? =
            if (notificationData.containsKey("appLinkName") && notificationData["appLinkName"] != null) notificationData["appLinkName"]!! else null


        // A notification is posted only when summaryId and notificationId both parse as Long and,
        // while AppUtil.isRevive() is true, appLinkName is present; for example, summaryId "42"
        // with notificationId "n7" is dropped.
        if (moduleName != null && title != null && body != null && summaryId != null && summaryId.toLongOrNull() != null &&
            !(appType == null && AppUtil.isRevive()) && notificationId != null && notificationId.toLongOrNull() != null
        ) {
            setPushNotification(summaryId, moduleName, title, body, appType, notificationId)
        }
    }

    /**
     * Needs all five keys: getValue throws NoSuchElementException on a missing one, which is
     * caught, so nothing is stored or queued.
     */
    private fun checkForLocationUpdates (notificationData: Map<String, String>) {
        try {
            val locationId = notificationData.getValue("id")
            val eventType = notificationData.getValue("eventType")
            val interval = notificationData.getValue("interval")
            val notifyInterval = notificationData.getValue("notifyInterval")
            val peopleId = notificationData.getValue("peopleId")

            val recordsValues = ContentValues().apply {
                put("id", locationId)
                put("eventType", eventType)
                put("interval", interval)
                put("notifyInterval", notifyInterval)
                put("peopleId", peopleId)
            }
            // CHECK_IN and START_TRIP events are neither stored nor queued; every other event type
            // is written and then handed to SessionUtil.
            if (!setOf("CHECK_IN", "START_TRIP").contains(eventType)) {
                // The provider path segment is the entity class's simple name, here
                // SessionNotification.
                val uri = Uri.parse("content://" + resources.getString(R.string.data_provider) + "/" + SessionNotification::class.java.simpleName)
                contentResolver.insert(uri, recordsValues)

                SessionUtil.enqueueSessionEvent(eventType)
            }
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
        }
    }

    /**
     * recordId and orgId must parse as Long; a missing key or a non-numeric value is caught and
     * skips both the insert and the sync request.
     */
    private fun checkForSyncUpdates(notificationData: Map<String, String>) {
        try {
            val moduleName = notificationData.getValue("moduleName")
            val type = notificationData.getValue("type")
            val recordId = notificationData.getValue("recordId").toLong()
            val orgId = notificationData.getValue("orgId").toLong()

            val recordsValues = ContentValues().apply {
                put("moduleName", moduleName)
                put("recordId", recordId)
                put("type", type)
                put("orgId", orgId)
            }
            val uri = Uri.parse("content://" + resources.getString(R.string.data_provider) + "/" + UpdateOfflineRecord::class.java.simpleName)
            // The row is written before the in-progress check, so every valid update is recorded
            // even when no new sync is requested.
            contentResolver.insert(uri, recordsValues)

            val preference = offlineUtil.getPreference()
            // The flag is set before requestSync, so while it stays set, later update messages
            // only add rows and do not request another sync.
            if (!preference.isOfflineSyncInProgress) {
                // Request a two-way sync through the sync adapter
                val authority = resources.getString(R.string.data_provider)
                // The sync account is identified by the app name, with the gen_file_provider
                // string as its account type.
                val account = Account(cyvalixUtil.appName, resources.getString(R.string.gen_file_provider))
                val bundle = Bundle()
                // Passed to the sync adapter as a request extra.
                bundle.putBoolean("isDelayNeeded", true)
                // Turns on automatic sync for this account and authority, in addition to the
                // one-off request below.
                ContentResolver.setSyncAutomatically(account, authority, true)
                preference.isOfflineSyncInProgress = true
                Log.i(TAG, "checkForSyncUpdates: requestTwoWaySync $notificationData")
                ContentResolver.requestSync(account, authority, bundle)
            }
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }


    private fun setPushNotification(
        summaryId: String,
        moduleName: String,
        title: String,
        body: String,
        appType: String?,
        notificationId: String?
    ) {
        // Implicit action intent; navigate=notification plus summaryId, moduleName, appLinkName
        // and notificationId travel as extras to the launched screen.
        val intent = Intent("vendor.SplashActivity")
        intent.apply {
            putExtra("moduleName", moduleName)
            putExtra("navigate", "notification")
            putExtra("summaryId", summaryId)
            putExtra("appLinkName", appType)
            putExtra("notificationId", notificationId)
        }
        val stackBuilder = TaskStackBuilder.create(applicationContext)
        // Adds the parent activities declared for the target, so Back from the opened screen
        // returns through them.
        stackBuilder.addNextIntentWithParentStack(intent)
        // The request code comes from notificationId, so each notification keeps its own extras;
        // FLAG_UPDATE_CURRENT replaces the extras only of a PendingIntent with the same code.
        val resultPendingIntent = stackBuilder.getPendingIntent(
            notificationId.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Channels exist only from Android O; creating one again with the same id keeps the
        // existing channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel("VERBOSE_NOTIFICATION", Constants.VERBOSE_NOTIFICATION_CHANNEL_NAME, importance).apply {
                description = "Shows configured notifications"
            }
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(mChannel)
        }
        // The channel id must match the one created above; on Android O and later, a notification
        // for an unknown channel is not shown.
        val mBuilder = NotificationCompat.Builder(applicationContext, "VERBOSE_NOTIFICATION")
            .setSmallIcon(com.cyvalix.mobile.cyvalix_auth.R.drawable.app_logo)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(resultPendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true).setVibrate(LongArray(0))
        // Without the POST_NOTIFICATIONS grant, the built notification is discarded silently.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // The id is the current time in milliseconds cut to its low 32 bits, so each push gets a
        // new id and does not replace an earlier notification.
        NotificationManagerCompat.from(applicationContext).notify(System.currentTimeMillis().toInt(), mBuilder.build())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Kept where the worker reads the token to register.
        cyvalixUtil.tokenPreference.pushToken = token

        // This is a plain enqueue, not a unique one, so each token refresh schedules its own
        // worker run.
        val workerManager = WorkManager.getInstance(applicationContext)
        val pushWorker = OneTimeWorkRequest.Builder(PushNotificationWorker::class.java).build()
        workerManager.enqueue(pushWorker)
    }
}
