/*
 * Delivers RemoteMessage data to MyFirebaseMessagingService and checks the effects: the
 * notifications it posts and the intents their taps launch, the offline update rows it stores
 * along with the sync it requests, and the registration of each new token with the server. Each
 * test starts a BackendServer and rebuilds OfflineUtil through freshOfflineUtil. Every push
 * creates a new service through Robolectric and hands it one message synchronously. Posted
 * notifications are read back from the shadow NotificationManager and picked out by title.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport

import android.Manifest
import android.accounts.Account
import android.app.Application
import android.app.NotificationManager
import android.content.ContentResolver
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.MyFirebaseMessagingService
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.cyvalixPortal.splashSync.SplashActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.sync.OfflineSyncAdapter
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineUpdatedWidgets
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    /**
     * This is a getter, so each read returns the application of the test that is running.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: BackendServer
    private lateinit var offline: OfflineUtil

    @Before
    fun setUp() {
        server = startStandIn()
        offline = freshOfflineUtil()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Each call sets up a fresh service instance. mapOf(*data) keeps the last value when a key is
     * repeated.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.setupService(MyFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(*data)).build())

    /**
     * The list is queried again on each access, so it includes notifications posted since the
     * previous read.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun recordPushTapOpensSplashWithRecord() {
        // The permission is granted before the push. pushWithoutNumericIdsOrGrantPostsNothing
        // shows that nothing is posted without it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        push("summaryId" to "301", "moduleName" to "workorder", "notificationId" to "77", "title" to "WO assigned",
            "body" to "Chiller not cooling", "appLinkName" to "vendor")

        // (an earlier test's late work may post its own notification here)
        val notification = notifications.single { it.extras.getString("android.title") == "WO assigned" }
        // savedIntents on the PendingIntent's shadow holds the intents it wraps, and the last one
        // is the intent a tap would launch.
        val tap = shadowOf(notification.contentIntent).savedIntents.last()
        // Resolving the intent through the package manager checks that it reaches SplashActivity
        // as the manifest declares, not only that its component is set.
        assertEquals(SplashActivity::class.java.name, app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name)
        assertEquals("notification", tap.getStringExtra("navigate"))
        assertEquals("301", tap.getStringExtra("summaryId"))
        assertEquals("77", tap.getStringExtra("notificationId"))
    }

    @Test
    fun eachRecordPushOpensItsOwnRecord() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        push("summaryId" to "301", "moduleName" to "workorder", "notificationId" to "77", "title" to "WO 301", "body" to "b")
        push("summaryId" to "302", "moduleName" to "workorder", "notificationId" to "78", "title" to "WO 302", "body" to "b")
        // The first notification is read after the second push, so the assertion shows that its
        // tap intent still carries 301 and was not replaced by the later record.
        val older = notifications.single { it.extras.getString("android.title") == "WO 301" }
        assertEquals("301", shadowOf(older.contentIntent).savedIntents.last().getStringExtra("summaryId"))
    }

    @Test
    fun pushWithoutNumericIdsOrGrantPostsNothing() {
        // This push arrives before POST_NOTIFICATIONS is granted, so it must not post.
        push("summaryId" to "301", "moduleName" to "workorder", "notificationId" to "77", "title" to "t", "body" to "b")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // This push comes after the grant, but summaryId "4a" is not numeric, so it must not post
        // either. Both pushes use the title t, which is what the final assertion looks for.
        push("summaryId" to "4a", "moduleName" to "workorder", "notificationId" to "77", "title" to "t", "body" to "b")
        assertTrue(notifications.none { it.extras.getString("android.title") == "t" })
    }

    @Test
    fun offlineUpdatePushStoresRowAndSyncRefreshesRecord() {
        runBlocking { offline.offlineHelper.addModuleRecord(offline.createModuleRecord("workorder", 301, -1)) }
        // The type key carries an OfflineUpdatedWidgets name, which sends the message down the
        // update path instead of the notification path.
        push("type" to OfflineUpdatedWidgets.OFFLINE_RECORD_UPDATE.name, "moduleName" to "workorder", "recordId" to "301", "orgId" to "1")

        val dao = offline.offlineSupportDb.updateOfflineRecordDao()
        assertEquals(OfflineUpdatedWidgets.OFFLINE_RECORD_UPDATE, runBlocking { dao.getAll() }.single().updatedWidget)
        // The account is built from the app name, with the gen_file_provider string as its type.
        // ShadowContentResolver counts sync requests per account and authority, so these values
        // must match the ones the service used.
        val account = Account(CyvalixUtil.getInstance().appName, app.getString(R.string.gen_file_provider))
        val authority = app.getString(R.string.data_provider)
        assertTrue(ShadowContentResolver.getStatus(account, authority).syncRequests > 0)
        // The in-progress flag is already set when the sync is requested, and the adapter run
        // below must clear it.
        assertTrue(offline.getPreference().isOfflineSyncInProgress)

        // Robolectric only records requested syncs, so the adapter is called directly with the
        // same account and authority.
        OfflineSyncAdapter(app).onPerformSync(account, Bundle(), authority, null, null)
        awaitWork { !offline.getPreference().isOfflineSyncInProgress }
        assertTrue(runBlocking { dao.getAll() }.isEmpty())
        // The summary is polled in a separate wait because the test does not assume it is written
        // before the in-progress flag clears.
        awaitWork { runBlocking { offline.offlineSupportDb.summaryDao().getRecord("workorder", 301) }.isNotEmpty() }
        assertEquals(1, runBlocking { offline.offlineHelper.getModuleRecord("workorder", 301) }!!.updateCount)
    }

    /** The mobile setting that the stand-in stores (no path reads it back). */
    private fun storedMobileSetting(): String? {
        // A local extension that reads a private field by reflection. The !! fails the test if
        // that field holds null.
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)!!
        // Follows server.store.settings and returns the mobileSetting entry as the raw string the
        // app sent.
        return (server.field("store").field("settings") as Map<*, *>)["mobileSetting"] as String?
    }

    @Test
    fun eachNewTokenIsRegisteredWithTheServer() {
        // The two tokens are sent in turn, so the stored setting must show the second token after
        // the first has been seen.
        for (token in listOf("token-1", "token-2")) {
            Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken(token)
            // The check matches the JSON fragment "fcmToken":"<token>" in the stored text, so both
            // the key name and the quoting matter.
            awaitWork { storedMobileSetting()?.contains("\"fcmToken\":\"$token\"") == true }
        }
    }
}
