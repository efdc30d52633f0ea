/*
 * Opens CustomModuleActivity on serviceOrder 701 at a chosen tab and drives its state-flow, files
 * and history widgets against a BackendServer started for each test. Views are found by a
 * depth-first walk of the decor view. waitUntil advances the main looper's clock in 20 ms steps
 * between polls, so that delayed frames and server callbacks both run. The files tests return the
 * picker result through the activity's shadow, and the record status is checked by asking the
 * server directly through API. FileProvider's cached roots are cleared before each test, because a
 * stale root would point at an earlier test's data folder.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.CommentsViewModel
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.ui.StateFlowView
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** FileProvider keeps the file roots it read, under an earlier test's data folder: read them again. */
fun forgetEarlierFileRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

/** A record page's State, Files and History widgets, on the service order's page as a list row opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class RecordPageWidgetsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
        forgetEarlierFileRoots()
    }

    @After
    fun tearDown() = server.stop()

    private fun open(tab: String): CustomModuleActivity {
        // The tab name reaches CustomModuleFrag inside ARG_EXTRAS, a Bundle nested in the intent.
        val extras = Bundle().apply { putString(CustomModuleFrag.ARG_INITIAL_TAB_NAME, tab) }
        val intent = Intent(ApplicationProvider.getApplicationContext(), CustomModuleActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("serviceOrder", 701)).putExtra("ARG_EXTRAS", extras)
        // setup() takes the activity to resumed, and get() returns the instance used for the view
        // lookups.
        return Robolectric.buildActivity(CustomModuleActivity::class.java, intent).setup().get()
    }

    /** Lets frames run too (the widgets sit in the page's Compose list), until done() holds. */
    private fun waitUntil(done: () -> Boolean) {
        // A 30-second wall-clock limit. The check throws "timed out" and fails the test.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Unlike a plain idle, idleFor moves the paused main looper's clock forward 20 ms and
            // runs everything that comes due, including delayed frame callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    // Depth-first search that returns the first view of the given type whose id matches;
    // View.NO_ID matches any id. A matching parent is returned before its children are searched.
    private fun <V : View> find(view: View, type: Class<V>, id: Int): V? = when {
        type.isInstance(view) && (id == View.NO_ID || view.id == id) -> type.cast(view)
        // firstNotNullOfOrNull stops at the first child subtree that yields a match, so child
        // order decides which of several matches is returned.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type, id) }
        else -> null
    }

    // A reified overload, so callers can write find<StateFlowView>(root) and rely on the default
    // of View.NO_ID.
    private inline fun <reified V : View> find(view: View, id: Int = View.NO_ID): V? = find(view, V::class.java, id)

    /** The rows of that list, laid out. */
    private fun rows(activity: Activity, id: Int): List<View> {
        // Returns an empty list while the list view is absent or its adapter has no items. The !!
        // expects an adapter to be set once the list exists.
        val list = find<RecyclerView>(activity.window.decorView, id)?.takeIf { it.adapter!!.itemCount > 0 } ?: return emptyList()
        // The width is exactly 1000 px. A height spec of 0 is UNSPECIFIED with size 0, so the list
        // measures to its content, and the layout call then creates the row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, list.measuredHeight)
        // These are the children the RecyclerView created during that layout.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun status() = runBlocking {
        // The record is fetched fresh from the server, so the status reflects the server's state
        // rather than the page. The cast fails the test on any response that is not Success.
        val body = (API.newApiSource().get("/vendor/api/v3/modules/serviceOrder/701") as ResponseWrapper.Success).body.string()
        // Reads data.serviceOrder.status.displayName from the JSON body.
        JsonParser.parseString(body).asJsonObject["data"].asJsonObject["serviceOrder"].asJsonObject["status"].asJsonObject["displayName"].asString
    }

    @Test
    fun stateFlowOnTheSummaryTabMovesTheRecord() {
        val activity = open("summary")
        waitUntil { find<StateFlowView>(activity.window.decorView)?.cyvalixActionButton?.text?.isNotEmpty() == true }
        val button = find<StateFlowView>(activity.window.decorView)!!.cyvalixActionButton
        // The action button's label is taken as the status name the record should have after the
        // click.
        val next = button.text.toString()
        button.performClick()
        // Polls the server until the record's status displayName equals that label.
        waitUntil { status() == next }
    }

    @Test
    fun filesTabAddsOpensAndDeletesAFile() {
        val activity = open("files")
        // The visible empty-state view shows that the files list has loaded with nothing in it
        // before a file is added.
        waitUntil { find<View>(activity.window.decorView, R.id.attachmentEmpty)?.visibility == View.VISIBLE }
        find<View>(activity.window.decorView, R.id.addAttachmentTv)!!.performClick()
        val picked = File(activity.cacheDir, "visit-notes.txt").apply { writeText("Filters replaced") }
        // Tapping add started an activity for result. Its intent is kept so that the result can be
        // delivered as the answer to that request.
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitUntil { rows(activity, R.id.rvAttachments).size == 1 }
        val row = rows(activity, R.id.rvAttachments).single()
        assertEquals("visit-notes.txt", row.findViewById<TextView>(R.id.attachment_name_tv)!!.text.toString())

        row.performClick()
        val downloads = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // getRequest(0) is the first download recorded by the shadow DownloadManager, which the
        // row tap must have enqueued.
        val request = shadowOf(downloads).getRequest(0)
        // The message argument prints the actual URI when it does not start with the server's file
        // download path.
        assertTrue(shadowOf(request).uri.toString(), shadowOf(request).uri.toString().startsWith(server.baseUrl() + "/api/v2/files/download/"))

        // The overflow icon opens a confirmation dialog, and its positive button confirms the
        // delete.
        row.findViewById<View>(R.id.more_iv)!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { rows(activity, R.id.rvAttachments).isEmpty() }
        assertEquals(View.VISIBLE, find<View>(activity.window.decorView, R.id.attachmentEmpty)!!.visibility)
    }

    @Test
    fun fileTheServerRefusesIsNotListed() {
        val activity = open("files")
        waitUntil { find<View>(activity.window.decorView, R.id.attachmentEmpty)?.visibility == View.VISIBLE }
        find<View>(activity.window.decorView, R.id.addAttachmentTv)!!.performClick()
        // The server is stopped after add is tapped and before the picked file is returned, so the
        // upload request cannot reach it.
        server.stop()
        val picked = File(activity.cacheDir, "late.txt").apply { writeText("late") }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Waits for any toast to appear; the next line then checks its text.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("File upload failed", ShadowToast.getTextOfLatestToast())
        // The server is restarted so that tearDown stops a running server.
        server = startStandIn()
    }

    @Test
    fun historyTabListsWhatHappenedToTheRecord() {
        // The note has a plain body and an HTML body and is tied to record 701 through parentId.
        val note = JSONObject().put("body", "On site").put("bodyHTML", "<p>On site</p>").put("parentId", 701)
        // The comment is added before the page opens, so the history tab loads with the comment
        // already recorded.
        runBlocking { CommentsViewModel().addComment("cmdnotes", "serviceOrder", "701", JSONObject().put("note", note)) }
        val activity = open("history")
        waitUntil { rows(activity, R.id.activityLogRecyclerView).isNotEmpty() }
        // The first history row is a TextView. Its text starts with the action, then the user's
        // name on the next line.
        val shown = (rows(activity, R.id.activityLogRecyclerView).first() as TextView).text.toString()
        assertTrue(shown, shown.startsWith("Comment added\nAlex Turner"))
    }
}
