/*
 * Checks that interrupted offline downloads are fetched again and that stored update rows are
 * synced, under Robolectric with a BackendServer from startStandIn. Each test sets the
 * OFFLINE_SUPPORT feature and rebuilds OfflineUtil through freshOfflineUtil before touching any
 * database. It then seeds a module record, triggers either MainActivity start-up or
 * OfflineSyncAdapter, and polls with awaitWork until the summary table holds the record.
 * freshOfflineUtil and awaitWork are top-level, so other tests in this package call them too.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.sync.OfflineSyncAdapter
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineUpdatedWidgets
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineManager
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.cyvalix.mobile.cyvalixPortal.stateflow.freshWorkManager
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import org.robolectric.shadows.ShadowLooper
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.fc_offline_support_android.util.OfflineSupportConstants.OfflineFetchType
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

/** Resets OfflineUtil, which keeps the databases of the application it was first built with. */
fun freshOfflineUtil(): OfflineUtil {
    freshWorkManager() // WorkManager too: it would run work in an earlier test's app
    // Nulling the private static offlineUtil field by reflection is what makes getInstance below
    // construct a new instance for the current application. WorkManager is reset on the line
    // before, so the new instance does not run on the old one.
    OfflineUtil::class.java.getDeclaredField("offlineUtil").apply { isAccessible = true }.set(null, null)
    return OfflineUtil.getInstance()
}

/** Runs the main looper until done() holds; downloads run as work on other threads, slow on a busy machine. */
fun awaitWork(done: () -> Boolean) {
    // The 60-second limit is wall-clock time, and check throws IllegalStateException("timed out"),
    // so a stuck download fails the test instead of hanging it.
    val end = System.currentTimeMillis() + 60_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Idling the main looper runs the callbacks that workers posted to the main thread. The 20
        // ms sleep then gives the worker threads time before done() is polled again.
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

@RunWith(RobolectricTestRunner::class)
class OfflineSyncTest {
    private lateinit var server: BackendServer
    private lateinit var offline: OfflineUtil
    /**
     * This is a getter, not a stored value, so it always reads the database of whichever
     * OfflineUtil setUp built last.
     */
    private val db get() = offline.offlineSupportDb

    @Before
    fun setUp() {
        server = startStandIn()
        // The feature list is set before OfflineUtil is rebuilt on the next line, so the rebuilt
        // instance and any activity started later see OFFLINE_SUPPORT.
        CyvalixUtil.getInstance().preference.features = "OFFLINE_SUPPORT"
        offline = freshOfflineUtil()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns an empty result until a download has written the workorder summary, which is what
     * the polls below wait for.
     */
    private fun summary(id: Long) = runBlocking { db.summaryDao().getRecord("workorder", id) }

    @Test
    fun mainStartFetchesInterruptedDownloadsAgain() {
        runBlocking {
            // A module record for id 302 (last argument -1 as given), plus a fetch log entry under
            // the unique work name, describe a summary fetch that was logged but never finished.
            offline.offlineHelper.addModuleRecord(offline.createModuleRecord("workorder", 302, -1))
            val name = offline.getUniqueFetchWorkName("workorder", 302, OfflineFetchType.SUMMARY)
            db.fetchLogDao().insert(offline.createFetchLog("workorder", 302, OfflineWidgetTypes.SUMMARY_WIDGET, name))
        }
        // setup() takes MainActivity through create, start and resume, so its start-up path is
        // what must pick up the logged fetch and run it again.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitWork { summary(302).isNotEmpty() }
    }

    @Test
    fun updateRowFromProviderIsSyncedByAdapter() {
        runBlocking { offline.offlineHelper.addModuleRecord(offline.createModuleRecord("workorder", 301, -1)) }
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The authority is read from the data_provider string resource, so the insert reaches the
        // app's own provider through the content resolver.
        val uri = Uri.parse("content://" + app.getString(R.string.data_provider) + "/UpdateOfflineRecord")
        app.contentResolver.insert(uri, ContentValues().apply {
            put("moduleName", "workorder"); put("recordId", 301L); put("type", "OFFLINE_TASK_UPDATE"); put("orgId", 1L)
        })
        val dao = db.updateOfflineRecordDao()
        // single() also fails the test unless exactly one row was stored for the one insert.
        assertEquals(OfflineUpdatedWidgets.OFFLINE_TASK_UPDATE, runBlocking { dao.getAll() }.single().updatedWidget)

        // Account, authority and provider client are null here, so the adapter has to work from
        // the stored rows alone.
        OfflineSyncAdapter(app).onPerformSync(null, Bundle(), null, null, null)
        // The wait needs both conditions: the update row has been consumed and the refreshed
        // summary has been written.
        awaitWork { runBlocking { dao.getAll().isEmpty() && db.summaryDao().getRecord("workorder", 301).isNotEmpty() } }
        // An updateCount of 1 shows that the record was refreshed once for its one update row.
        assertEquals(1, runBlocking { offline.offlineHelper.getModuleRecord("workorder", 301) }!!.updateCount)
    }
}
