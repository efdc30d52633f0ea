package com.cyvalix.mobile.cyvalixPortal.summary.workorder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.comments.view.CommentEditorSheet
import com.cyvalix.mobile.cyvalixPortal.comments.view.WebViewEditorView
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.CommentsViewModel
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.view.StateflowCommentEditorSheet
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOOverViewFragment
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A work order's summary screen hosts the overview tab, filled from the stand-in's work order. */
@RunWith(RobolectricTestRunner::class)
class WOOverViewTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    private fun open(id: Long, card: Int, until: (List<String>) -> Boolean): WOSummaryActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), WOSummaryActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("workorder", id))
        val activity = Robolectric.buildActivity(WOSummaryActivity::class.java, intent).setup().get()
        waitUntil { until(card(activity, card)) }
        return activity
    }

    private fun card(activity: WOSummaryActivity, id: Int) = texts(activity.findViewById(id)!!)

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun overviewShowsHeaderResourceAndTaskCount() {
        val activity = open(301, R.id.forv) { "Chiller 1" in it }
        waitUntil { "1/2" in card(activity, R.id.fotaskv) }
        val header = card(activity, R.id.fwoverv)
        assertTrue(header.toString(), "Chiller not cooling" in header)
        assertTrue(header.toString(), header.any { "Alex Turner" in it })
    }

    @Test
    fun resourceTapOpensTheAssetSummaryOnlyForAKnownResource() {
        val activity = open(301, R.id.forv) { "Chiller 1" in it }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<WOOverViewFragment>().single()
        fragment.onResourceClicked(-1)
        assertNull(shadowOf(activity).nextStartedActivity)
        fragment.onResourceClicked(21)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DrillDownActivity::class.java.name, started.component?.className)
        val bundle = started.getBundleExtra("Bundle")!!
        assertEquals("asset", bundle.getString("moduleName"))
        assertEquals(21L, bundle.getLong("recordId"))
    }

    @Test
    fun workOrderWithoutResourceShowsItsSite() {
        open(303, R.id.forv) { "Harbour Tower" in it }
    }

    @Test
    fun approvalFlowShowsTheApprovalCardInsteadOfTheStateFlow() {
        val activity = open(303, R.id.facv) { "Approve" in it }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.woStateFlowView)!!.visibility)
        val other = open(301, R.id.woStateFlowView) { it.isNotEmpty() }
        assertEquals(View.GONE, other.findViewById<View>(R.id.facv)!!.visibility)
    }

    @Test
    fun aTransitionAskingForACommentRunsWithTheCommentGivenInTheSheet() {
        val activity = open(302, R.id.woStateFlowView) { "Resolved" in it }
        activity.findViewById<View>(R.id.facilioactionBtn)!!.performClick()
        waitUntil { (activity.supportFragmentManager.findFragmentByTag(CommentEditorSheet.TAG) as? StateflowCommentEditorSheet)?.view != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag(CommentEditorSheet.TAG)!!.requireView()
        fun editors(v: View): List<WebViewEditorView> = if (v is WebViewEditorView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { editors(g.getChildAt(it)) } }.orEmpty()
        editors(sheet).single().onTextChanged("Sensor replaced", "15", "Sensor replaced")
        sheet.findViewById<View>(R.id.commentPost)!!.performClick()
        waitUntil { "Closed" in card(activity, R.id.woStateFlowView) }
        val notes = runBlocking { (CommentsViewModel().getComments("ticketnotes", "workorder", 302) as ResponseWrapper.Success).body }
        assertEquals(listOf("Sensor replaced"), notes.map { it.content })
    }
}
