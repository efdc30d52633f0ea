/*
 * Follows a record through offline support from end to end. setUp starts the server, resets
 * OfflineUtil, saves the active network, and runs LicenseWorker until the OFFLINE_SUPPORT feature
 * is present. keep marks a record offline from its page's menu sheet, waits until every part is
 * downloaded, and then drops the network. actOffline changes the order's state on the offline
 * copy, and syncOnline restores the network and runs OfflineSyncAdapter with the app's requested
 * extras. send, stored and transitionToInProgress call the server directly, and next waits for the
 * intent that the next activity is started with.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport

import android.accounts.Account
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.SyncResult
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.openFromTab
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.openRowOfTab
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.pump
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.shown
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.texts
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.viewsWithText
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.waitFor
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineLogsActivity
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.splashSync.SplashActivity
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.LicenseWorker
import com.cyvalix.mobile.cyvalixPortal.stateflow.signInByTyping
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOOverViewFragment
import com.cyvalix.mobile.cyvalixPortal.sync.OfflineSyncAdapter
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mobile.facilio.facilio_offline.OfflineDbConstants.ActionStatus
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

/**
 * A Service Orders row's page keeps the order offline; without a network its row opens the offline copy, whose
 * state change is logged; back online the host's sync sends it and the sync's notification opens the offline logs.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineRouteTest {
    /**
     * This is a getter, so the application context is fetched anew on each use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This is Robolectric's shadow of the connectivity service. Setting its active network to null
     * is how the tests take the device offline.
     */
    private val connectivity get() = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    private lateinit var server: BackendServer
    /**
     * The network seen at setup, which syncOnline puts back.
     */
    private var network: NetworkInfo? = null

    @Before
    fun setUp() {
        server = startStandIn()
        freshOfflineUtil()
        // Saved before any test drops the network, so there is something to restore.
        network = app.getSystemService(ConnectivityManager::class.java)!!.activeNetworkInfo
        // The org licence's features, as the start's LicenseWorker stores them.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(LicenseWorker::class.java))
        // The tests proceed only once the stored features include OFFLINE_SUPPORT.
        awaitWork { CyvalixUtil.getInstance().checkPermission("OFFLINE_SUPPORT") }
    }

    @After
    fun tearDown() {
        // Clearing the features makes the next setUp wait for LicenseWorker again instead of
        // passing on values left from this test.
        CyvalixUtil.getInstance().preference.features = ""
        server.stop()
    }

    /**
     * All notifications posted so far, read through Robolectric's shadow of the notification
     * service.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** A call to the stand-in past the device's network, as the order's other users make them. */
    private fun send(method: String, path: String, body: String = ""): JsonObject {
        // Java's HttpClient goes straight to the server's base URL, not through Android's
        // connectivity service, so these calls still work after the shadow network is set to null.
        // They send the same bearer token that KeyStoreHelper holds.
        val request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
            .header("Authorization", "Bearer " + KeyStoreHelper.getAuthToken())
            .method(method, if (body.isEmpty()) HttpRequest.BodyPublishers.noBody() else HttpRequest.BodyPublishers.ofString(body)).build()
        // The response body must be a JSON object; any other body makes the parse throw.
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).asJsonObject
    }

    /** The order's state in the stand-in. */
    private fun stored(): String = send("GET", "/vendor/api/v3/modules/serviceOrder/701")["data"].asJsonObject["serviceOrder"]
        .asJsonObject["status"].asJsonObject["displayName"].asString

    /**
     * Returns the id of the offline state named "In Progress" for order 701. single() throws when
     * no state or more than one state has that name.
     */
    private fun transitionToInProgress(): Long = send("GET", "/vendor/api/v2/module/serviceOrder/701/statetransition/getOfflineStateTransition")["result"]
        .asJsonObject["states"].asJsonArray.single { it.asJsonObject["displayName"].asString == "In Progress" }.asJsonObject["id"].asLong

    /** The order's page menu keeps it offline; then the network drops and the tab's offline view opens its copy. */
    private fun keepOffline(): FragmentActivity {
        // Waits until the order's title shows before its menu is used.
        val page = openFromTab("serviceOrder", "Service Orders", "Quarterly HVAC service").also { it.waitFor("Quarterly HVAC service") }
        // Exactly one CustomModuleFrag must be present, because the menu sheet is looked up in its
        // child fragment manager.
        keep(page, page.supportFragmentManager.fragments.filterIsInstance<CustomModuleFrag>().single())
        // The tab is opened a second time on its offline view. The count of 1 in the view name
        // reflects the one record kept, and the first test expects this to open
        // OfflineSummaryActivity.
        return openFromTab("serviceOrder", "Service Orders", "Quarterly HVAC service", view = "Offline records (1)")
    }

    /** The page's menu sheet (shown by the fragment host) keeps its record offline; once it is downloaded the network drops. */
    private fun keep(page: FragmentActivity, host: Fragment) {
        shadowOf(page).clickMenuItem(R.id.itemCustomButton)
        // The lookup is repeated on each call because the sheet is shown later and is null until
        // then.
        val keep = { host.childFragmentManager.findFragmentByTag("CUSTOM_BUTTON_BOTTOM_SHEET")?.view?.findViewById<View>(R.id.offline_support_make) }
        pump { keep()?.visibility == View.VISIBLE }
        keep()!!.performClick()
        // Each part of the record is downloaded by its own work; the first one done tells that the record is saved.
        awaitWork {
            // The title is matched against R.string.record_saved. The notification is not enough
            // on its own, so the wait also requires the fetch log to hold no pending module
            // records.
            notifications.any { it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.record_saved) } &&
                runBlocking { OfflineUtil.getInstance().offlineSupportDb.fetchLogDao().getModuleRecord().isEmpty() }
        }
        // The network is cut only after the download is complete.
        connectivity.setActiveNetworkInfo(null)
    }

    /** On the offline copy the order moves from Scheduled to In Progress. */
    private fun actOffline(): FragmentActivity {
        // The copy must show both the current state, Scheduled, and the In Progress choice before
        // the tap.
        val copy = keepOffline().also { it.waitFor("Scheduled", "In Progress") }
        (viewsWithText(copy.window.decorView, "In Progress").single()).performClick()
        // The change counts as applied once Scheduled no longer shows anywhere on the copy.
        pump({ texts(copy.window.decorView) }) { viewsWithText(copy.window.decorView, "Scheduled").isEmpty() }
        return copy
    }

    /** Back online, the host runs the sync that the app requested: the module's sync notification. */
    private fun syncOnline(module: String = "serviceOrder"): Notification {
        // Puts back the network saved in setUp.
        connectivity.setActiveNetworkInfo(network)
        // The account and authority must match the ones the app requested the sync with, or
        // getStatus finds no request.
        val account = Account(CyvalixUtil.getInstance().appName, app.getString(R.string.gen_file_provider))
        val authority = app.getString(R.string.data_provider)
        val requested = ShadowContentResolver.getStatus(account, authority)
        // Fails unless the app itself asked for a sync.
        assertTrue(requested.syncRequests > 0)
        // The adapter is run directly on the test thread with the extras of that request, because
        // Robolectric does not run sync adapters itself.
        OfflineSyncAdapter(app).onPerformSync(account, requested.syncExtras, authority, null, SyncResult())
        // The title is formatted with the module name, so each module's sync notification can be
        // told apart.
        val title = app.getString(R.string.sync_update_msg, module)
        awaitWork { notifications.any { it.extras.getString(Notification.EXTRA_TITLE) == title } }
        // single() requires exactly one such notification for the module.
        return notifications.single { it.extras.getString(Notification.EXTRA_TITLE) == title }
    }

    /**
     * Reads the offline action logs of one record; the default is order 701.
     */
    private fun logs(module: String = "serviceOrder", id: Long = 701) = runBlocking { OfflineUtil.getInstance().offlineHelper.getRecordLogs(module, id) }

    @Test
    fun pageMenuKeepsTheOrderAndOfflineItsRowOpensTheCopyWhoseMenuRemovesIt() {
        val copy = keepOffline()
        assertTrue(copy is OfflineSummaryActivity)
        copy.waitFor("Quarterly HVAC service", "Scheduled")
        // The options icon opens the record sheet, which is then found by its tag.
        copy.requireViewById<View>(R.id.offline_options_iv).performClick()
        val sheet = { copy.supportFragmentManager.findFragmentByTag(OfflineSummaryActivity.KEY_OFFLINE_RECORD_SHEET)?.view }
        pump { sheet() != null }
        sheet()!!.requireViewById<View>(R.id.offline_record_remove).performClick()
        // Removing the record is expected to clear its summary row for serviceOrder 701.
        awaitWork { runBlocking { OfflineUtil.getInstance().offlineSupportDb.summaryDao().getRecord("serviceOrder", 701).isEmpty() } }
    }

    @Test
    fun stateChangedOfflineIsLoggedOnTheCopyOnly() {
        actOffline().waitFor("In Progress")
        // Exactly one log entry is expected, still PENDING.
        assertEquals(listOf(ActionStatus.PENDING), logs().map { it.status })
        // The server still holds Scheduled, because the change stays on the device until the sync
        // runs.
        assertEquals("Scheduled", stored())
    }

    @Test
    fun backOnlineTheChangeIsSentAndTheModuleNotified() {
        actOffline()
        val notification = syncOnline()
        assertEquals("In Progress", stored())
        assertEquals(listOf(ActionStatus.SYNC_SUCCESS), logs().map { it.status })
        // The expected text is module_success_update formatted with 1 and 0; the failure test
        // below expects 0 and 1.
        assertEquals(app.getString(R.string.module_success_update, 1, 0), notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun aChangeTheServerNoLongerTakesIsLoggedAsFailed() {
        actOffline()
        // Meanwhile someone else moved the order on from Scheduled.
        send("PATCH", "/vendor/api/v3/modules/serviceOrder/701", """{"stateTransitionId":${transitionToInProgress()}}""")
        val notification = syncOnline()
        assertEquals(listOf(ActionStatus.SYNC_FAILED), logs().map { it.status })
        assertEquals(app.getString(R.string.module_success_update, 0, 1), notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun aFileAttachedOfflineShowsOnTheCopyAndIsUploadedBackOnline() {
        val copy = keepOffline()
        val add = app.getString(R.string.add_attachment)
        copy.waitFor(add)
        // The file is written under filesDir/picked, creating the folder first. Its content, "seal
        // worn", is 9 characters, which is the fileSize expected below.
        val picked = File(app.filesDir, "picked/pump-seal.txt").apply { parentFile!!.mkdirs(); writeText("seal worn") }
        viewsWithText(copy.window.decorView, add).single().performClick()
        // Answers the picker that was started for a result with RESULT_OK and the file's URI, as a
        // file chooser would.
        shadowOf(copy).receiveResult(shadowOf(copy).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The copy is expected to list the file by name before the log is checked.
        pump({ shown(copy.window.decorView) }) { "pump-seal.txt" in shown(copy.window.decorView) }
        assertEquals(listOf(ActionStatus.PENDING), logs().map { it.status })
        syncOnline()
        assertEquals(listOf(ActionStatus.SYNC_SUCCESS), logs().map { it.status })
        // Attachments are listed from the server under module cmdattachments for record 701.
        val files = send("GET", "/vendor/api/attachment?module=cmdattachments&recordId=701")["attachments"].asJsonArray
        // Exactly one file is expected, with its name and a size of 9.
        assertEquals(listOf("pump-seal.txt" to "seal worn".length), files.map { it.asJsonObject["fileName"].asString to it.asJsonObject["fileSize"].asInt })
    }

    @Test
    fun aTaskClosedOnTheOfflineWorkOrderIsSentBackOnline() {
        // Signs in by typing and then opens the "Chiller not cooling" row of the Work Orders tab.
        val page = openRowOfTab(signInByTyping(server, "alex@vendor.example", "vendor123"), "Work Orders", "Chiller not cooling").also { it.waitFor("Chiller not cooling") }
        // Same keep flow, but the menu sheet belongs to the work order's WOOverViewFragment.
        keep(page, page.supportFragmentManager.fragments.filterIsInstance<WOOverViewFragment>().single())
        // Offline, the saved record's notification opens its copy.
        val saved = notifications.single { it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.record_saved) }
        // The notification's last saved intent starts the splash screen, and each later activity
        // is then built from the intent that the previous one started.
        Robolectric.buildActivity(SplashActivity::class.java, shadowOf(saved.contentIntent).savedIntents.last()).setup()
        Robolectric.buildActivity(MainActivity::class.java, next(MainActivity::class.java)).setup()
        Robolectric.buildActivity(DrillDownActivity::class.java, next(DrillDownActivity::class.java)).setup()
        val copy = Robolectric.buildActivity(OfflineSummaryActivity::class.java, next(OfflineSummaryActivity::class.java)).setup().get()
        // The second tab of the copy is expected to hold the work order's tasks.
        copy.requireViewById<TabLayout>(R.id.offline_summary_tab_layout).getTabAt(1)!!.select()
        copy.waitFor("Check refrigerant pressure", "Clean condenser coils")
        // Exactly one close-task control shows; after it is tapped, two reopen controls are
        // expected.
        viewsWithText(copy.window.decorView, app.getString(R.string.close_task)).single().performClick()
        pump({ texts(copy.window.decorView) }) { viewsWithText(copy.window.decorView, app.getString(R.string.reopen_task)).size == 2 }
        // Reads task 401's statusNew from the server, which is expected to go from 1 to 2 only
        // after the sync.
        val status = { send("GET", "/vendor/api/v3/modules/task/401")["data"].asJsonObject["task"].asJsonObject["statusNew"].asInt }
        // The close is logged once against workorder 301, not against the task.
        assertEquals(listOf(ActionStatus.PENDING), logs("workorder", 301).map { it.status })
        assertEquals(1, status())
        syncOnline("workorder")
        assertEquals(listOf(ActionStatus.SYNC_SUCCESS), logs("workorder", 301).map { it.status })
        assertEquals(2, status())
    }

    @Test
    fun theNotificationOpensTheLogsWhoseRowOpensTheCopy() {
        actOffline()
        // Takes the last intent saved by the sync notification's PendingIntent, which is what a
        // tap would send.
        val tap = shadowOf(syncOnline().contentIntent).savedIntents.last()
        Robolectric.buildActivity(SplashActivity::class.java, tap).setup()
        Robolectric.buildActivity(MainActivity::class.java, next(MainActivity::class.java)).setup()
        Robolectric.buildActivity(DrillDownActivity::class.java, next(DrillDownActivity::class.java)).setup()
        val logs = Robolectric.buildActivity(OfflineLogsActivity::class.java, next(OfflineLogsActivity::class.java)).setup().get()
        val list = logs.requireViewById<RecyclerView>(R.id.offline_log_rv)
        // Measures at exactly 1000 by 2000 and lays out on every poll, so that rows arriving later
        // become children.
        pump({ texts(list) }) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 2000)
            // Expects exactly two texts: the state-change line for In Progress and the row's "#701
            // · SYNC_SUCCESS".
            texts(list) == listOf(app.getString(R.string.offline_state_changed, "In Progress"), "#701 · SYNC_SUCCESS")
        }
        // Tapping the row is expected to start OfflineSummaryActivity with a Navigator for
        // serviceOrder 701 under "NAVIGATOR".
        list.getChildAt(0).performClick()
        // getParcelableExtra without a class argument is deprecated, so the warning is suppressed.
        @Suppress("DEPRECATION")
        assertEquals(Navigator("serviceOrder", 701), next(OfflineSummaryActivity::class.java).getParcelableExtra<Navigator>("NAVIGATOR"))
    }

    /**
     * Polls the started-activity queue until an intent for cls appears and returns it. Each read
     * removes an intent from the queue, so earlier intents for other classes are dropped.
     */
    private fun next(cls: Class<*>): Intent {
        var started: Intent? = null
        pump({ started.toString() }) {
            // When the queue is empty, the last intent read is kept rather than reset to null.
            started = shadowOf(app).nextStartedActivity ?: started
            started?.component?.className == cls.name
        }
        return started!!
    }
}
