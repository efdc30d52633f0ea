/*
 * Drives the approval and work permit screens against a local BackendServer. A record is reached
 * the way a user reaches it, either from a list row or from a main screen tab after signing in by
 * typing, then the screen is acted on. The outcome is checked in the visible texts and by reading
 * the record back from the server through the app's API. setUp starts the server and signs the
 * session in before each test; tearDown clears the stored session before stopping the server, so
 * the next test starts signed out. The class runs on a tall screen, and one test overrides it with
 * a short one so that its list has to scroll.
 */
package com.cyvalix.mobile.cyvalixPortal.summary

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.approval.view.ApprovalSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.StateflowFormActivity
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListFragment
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.forgetEarlierFileRoots
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.openRowOfTab
import com.cyvalix.mobile.cyvalixPortal.stateflow.V2_PASSWORD
import com.cyvalix.mobile.cyvalixPortal.stateflow.V2_USER
import com.cyvalix.mobile.cyvalixPortal.stateflow.clearSession
import com.cyvalix.mobile.cyvalixPortal.stateflow.signInByTyping
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.workpermit.view.WPCheckListActivity
import com.cyvalix.mobile.cyvalixPortal.workpermit.view.WorkPermitActivity
import com.cyvalix.mobile.facilioutil.utilities.get
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** An Approvals tab row opens the record's approval; a work permit's page, PDF and checklist. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ApprovalWorkPermitTest {
    /**
     * A new server is started for each test.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startStandIn()
        forgetEarlierFileRoots()
    }

    @After
    fun tearDown() {
        // The session is cleared first because the app's preferences outlive the test in this
        // process.
        clearSession()
        server.stop()
    }

    /**
     * Unlike the shared waitUntil, this advances the paused main looper's clock by 20 ms each
     * round with idleFor, so delayed posts that fall due in that time also run. After 30 s check
     * throws IllegalStateException with "timed out", which fails the test.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * Collects the text of every visible TextView under view, depth first in child order. The
     * visibility test comes first, so a hidden group drops its whole subtree: a GONE layout
     * holding two labels yields an empty list. Buttons and EditTexts are TextViews, so their
     * labels are collected too.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Starts from the decor view, so text outside the content area, such as the toolbar's, is
     * collected as well.
     */
    private fun shown(activity: Activity) = texts(activity.window.decorView)

    /**
     * Reads the record as the server now holds it, blocking the test thread until the call
     * returns. The cast to Success throws ClassCastException on any other response, which fails
     * the test. The record sits under data and then the module name.
     */
    private fun record(module: String, id: Long): JsonElement = runBlocking {
        val body = (API.newApiSource().get("/vendor/api/v3/modules/$module/$id") as ResponseWrapper.Success).body.string()
        JsonParser.parseString(body)["data"][module]
    }

    /** Taps the work order's row on the Approvals tab and opens the screen that the tap starts. */
    private fun openApproval(): ApprovalSummaryActivity {
        // Builds the work order list with the same arguments the Approvals tab gives it: view
        // "pendingapproval" in "APPROVAL" mode.
        val list = ModuleFragmentFactory.getFragmentType("workorder")
            .getInstance(null, ViewWithViewGroup("workorder"), "pendingapproval", "APPROVAL", emptyList(), null) as BaseListFragment<*, *>
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        // The rows arrive from the server asynchronously, so the test polls until at least one
        // item exists.
        waitUntil { list.items.isNotEmpty() }
        // Measuring and laying out by hand creates the view holders; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        list.recyclerView.measure(0, 0)
        list.recyclerView.layout(0, 0, 1080, 4000)
        list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric records started activities instead of launching them, so the approval screen
        // is built from the recorded intent.
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(ApprovalSummaryActivity::class.java, intent).setup().get()
        // The subject, the Approve button and the module heading each load separately, so the test
        // waits for all three.
        waitUntil { "Replace lobby lights" in shown(activity) && "Approve" in shown(activity) && "Work Orders approval" in shown(activity) }
        return activity
    }

    @Test
    fun approvalRowShowsTheRecordAndApprovesIt() {
        val activity = openApproval()
        assertTrue(shown(activity).toString(), "#303" in shown(activity) && "Alex Turner" in shown(activity))
        // Approving finishes the screen, shows the "Approved" toast and changes work order 303's
        // status on the server.
        activity.findViewById<View>(R.id.approve)!!.performClick()
        waitUntil { activity.isFinishing }
        assertEquals("Approved", ShadowToast.getTextOfLatestToast())
        assertEquals("Approved", record("workorder", 303)["approvalStatus"]["status"].asString)
    }

    @Test
    fun rejectAsksForTheRequiredCommentFirst() {
        val activity = openApproval()
        // Reject does not reject at once: it starts a StateflowFormActivity for result to collect
        // a comment.
        activity.findViewById<View>(R.id.reject)!!.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(StateflowFormActivity::class.java.name, request.intent.component!!.className)
        val form = Robolectric.buildActivity(StateflowFormActivity::class.java, request.intent).setup().get()
        waitUntil { form.findViewById<EditText>(R.id.decimal_et) != null }
        // Submitting while the comment is empty leaves the form open, because the comment is
        // required.
        form.findViewById<View>(R.id.create_submit)!!.performClick()
        assertFalse(form.isFinishing)

        form.findViewById<EditText>(R.id.decimal_et)!!.apply { requestFocus(); setText("Wrong fixture ordered") }
        form.findViewById<View>(R.id.create_submit)!!.performClick()
        assertTrue(form.isFinishing)
        // The form's result is handed back by hand, since Robolectric does not deliver it. With
        // RESULT_OK, the approval screen goes on to reject with the comment.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(form).resultIntent)
        waitUntil { activity.isFinishing }
        assertEquals("Rejected", ShadowToast.getTextOfLatestToast())
        val rejected = record("workorder", 303)
        // Status and comment are compared as one pair, so a failure shows both values.
        assertEquals("Rejected" to "Wrong fixture ordered", rejected["approvalStatus"]["status"].asString to rejected["comment"].asString)
    }

    @Test
    fun approvalAttachesAFile() {
        val activity = openApproval()
        // The camera permission is granted before the attach tap, and the tap is then expected to
        // have started an activity for result.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.findViewById<View>(R.id.addAttachmentTv)!!.performClick()
        val picked = File(activity.cacheDir, "quote.txt").apply { writeText("two fixtures") }
        // The file is returned as the data Uri, as a picker would return it. The file's name
        // appearing on screen shows that the attachment was added.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitUntil { "quote.txt" in shown(activity) }
    }

    /** Opens the permit from its Work Permits row, signed in by typing as the v2 organisation's user. */
    private fun openPermit(name: String): WorkPermitActivity {
        // openRowOfTab taps the named row on the main screen's "Work Permits" tab, reached by
        // signing in as the v2 organisation's user.
        val activity = openRowOfTab(signInByTyping(server, V2_USER, V2_PASSWORD), "Work Permits", name) as WorkPermitActivity
        // The checklist entry becomes visible once the permit page has loaded.
        waitUntil { activity.findViewById<View>(R.id.wpCheckList)?.visibility == View.VISIBLE }
        return activity
    }

    private fun openCheckList(permit: WorkPermitActivity): WPCheckListActivity {
        permit.findViewById<View>(R.id.wpCheckList)!!.performClick()
        // The checklist entry uses a plain start, not a start for result, so it is read with
        // nextStartedActivity.
        val intent = shadowOf(permit).nextStartedActivity
        return Robolectric.buildActivity(WPCheckListActivity::class.java, intent).setup().get()
    }

    @Test
    fun permitPageShowsItsFieldsAndDownloadsItsPdf() {
        val activity = openPermit("Hot work permit")
        assertTrue(shown(activity).toString(), "Sparkline Electrical" in shown(activity) && "Alex Turner" in shown(activity))
        activity.findViewById<View>(R.id.ivPdfDownload)!!.performClick()
        val downloads = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The DownloadManager shadow records enqueued requests instead of downloading, so the test
        // polls the request count.
        waitUntil { shadowOf(downloads).requestCount == 1 }
        val uri = shadowOf(shadowOf(downloads).getRequest(0)).uri.toString()
        // The PDF request must point at the server's file download path.
        assertTrue(uri, uri.startsWith(server.baseUrl() + "/api/v2/files/download/"))
    }

    @Test
    fun checklistOfTheStageIsAnsweredInPlace() {
        val list = openCheckList(openPermit("Hot work permit"))
        // A trailing "*" marks a required question.
        waitUntil { "Is the power isolated? *" in shown(list) }
        // Dropping the answer labels (Yes…, No, N/A) leaves section titles, numbers and questions
        // in order. Numbering starts at "1." in each section.
        assertEquals(listOf("Isolation", "1.", "Is the power isolated? *", "2.", "Is the gas line purged?", "Protective equipment"),
            shown(list).filter { !it.startsWith("Yes") && it != "No" && it != "N/A" }.take(6))
        // This question is not listed, because only the current stage's checklist is shown.
        assertFalse("Is the area cleared? *" in shown(list))
        val rows = list.findViewById<RecyclerView>(R.id.rlWPCheckList)!!
        // Position 1 is the first question, below the "Isolation" title. Tapping Yes saves at
        // once: the server's checklist record 1 then holds reviewedValue 1.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.yes_rb)!!.performClick()
        waitUntil { record("workpermitchecklist", 1)["reviewedValue"].asInt == 1 }
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    fun aChecklistLongerThanTheScreenNumbersTheQuestionsScrolledTo() {
        val list = openCheckList(openPermit("Hot work permit"))
        waitUntil { "Is the power isolated? *" in shown(list) }
        assertFalse("Are welding gloves worn? *" in shown(list))
        val rows = list.findViewById<RecyclerView>(R.id.rlWPCheckList)!!
        // Scrolling to the last item brings the last section's questions into view.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        waitUntil { "Are welding gloves worn? *" in shown(list) }
        // Maps each attached row's question to its sequence text. Section title rows have no
        // question_tv and are filtered out.
        val numbers = (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.findViewById<View>(R.id.question_tv) != null }
            .associate { it.findViewById<TextView>(R.id.question_tv)!!.text.toString() to it.findViewById<TextView>(R.id.sequencetv)!!.text.toString() }
        // The welding question is the first of its section, so it reads "1." even after scrolling
        // and rebinding.
        assertEquals(numbers.toString(), "1.", numbers["Are welding gloves worn? *"])
    }

    @Test
    fun aStageWithNoChecklistSaysSo() {
        val list = openCheckList(openPermit("Roof access permit"))
        // A stage with no checklist shows the empty view, and its adapter holds no items.
        waitUntil { list.findViewById<View>(R.id.wpCheckListEmpty)!!.visibility == View.VISIBLE }
        assertEquals(0, list.findViewById<RecyclerView>(R.id.rlWPCheckList)!!.adapter!!.itemCount)
    }
}
