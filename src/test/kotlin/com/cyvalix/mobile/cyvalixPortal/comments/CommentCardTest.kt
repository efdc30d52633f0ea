/*
 * Tests the Notes tab's comment card for serviceOrder record 701 against a local server. Comments
 * are seeded and read back through CommentsViewModel directly, while the page is opened in
 * CustomModuleActivity with notes as its first tab. The UI is read by walking the view tree for
 * the card and its visible text. The editor sheet's web editor is driven by calling its
 * onTextChanged and onListItemClick callbacks, and each outcome is checked both on screen and in
 * the stored notes.
 */
package com.cyvalix.mobile.cyvalixPortal.comments

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import com.cyvalix.mobile.cyvalixPortal.comments.view.CommentEditorSheet
import com.cyvalix.mobile.cyvalixPortal.comments.view.WebViewEditorView
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.CommentsViewModel
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView
import com.cyvalix.mobile.cyvalixPortal.fsm.pages.openFromTab
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import java.time.Duration

/** A record page's Notes tab: the comment card lists the record's comments; add and edit open the comment editor. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CommentCardTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    /**
     * runBlocking makes the post finish before the test goes on; parentId 701 ties the note to the
     * record opened later.
     */
    private fun post(text: String) = runBlocking {
        val note = JSONObject().put("body", text).put("bodyHTML", "<p>$text</p>").put("parentId", 701)
        CommentsViewModel().addComment("cmdnotes", "serviceOrder", "701", JSONObject().put("note", note))
    }

    private fun openNotes(): CustomModuleActivity {
        val tab = Bundle().apply { putString(CustomModuleFrag.ARG_INITIAL_TAB_NAME, "notes") }
        val intent = Intent(ApplicationProvider.getApplicationContext(), CustomModuleActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("serviceOrder", 701)).putExtra("ARG_EXTRAS", tab)
        return Robolectric.buildActivity(CustomModuleActivity::class.java, intent).setup().get()
    }

    /** Lets frames run too (the card sits in the page's Compose list), until done() holds. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // idleFor moves the looper clock forward 20 ms, so delayed tasks such as frame
            // callbacks run too, not only those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * Returns the first comment view found depth-first, or null when the card is not attached yet,
     * which is what the waits test for.
     */
    private fun find(view: View): CyvalixCommentView? = when (view) {
        is CyvalixCommentView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    /**
     * EditText is left out so input fields don't count; a hidden TextView is skipped, but a
     * visible one inside a GONE parent is still collected, since ViewGroup visibility is not
     * checked.
     */
    private fun texts(view: View): List<String> = when (view) {
        is EditText -> emptyList()
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun notesTabShowsTheLatestThreeCommentsThenAllOfThem() {
        (1..4).forEach { post("Visit $it") }
        val activity = openNotes()
        waitUntil { find(activity.window.decorView)?.let { "Visit 4" in texts(it) } == true }
        val card = find(activity.window.decorView)!!
        // Four notes were posted, and the card shows the newest three, newest first; the filter
        // drops the card's other labels.
        assertEquals(listOf("Visit 4", "Visit 3", "Visit 2"), texts(card).filter { it.startsWith("Visit") })
        card.findViewById<View>(R.id.commentViewMore)!!.performClick()
        waitUntil { "Visit 1" in texts(card) }
        assertTrue(texts(card).containsAll(listOf("Visit 1", "Visit 2", "Visit 3", "Visit 4")))
        // Once every comment is shown, the "View more" link is no longer visible.
        assertFalse("View more" in texts(card))
    }

    private fun <T : View> findAll(view: View, type: Class<T>): List<T> = when {
        // A matching view is returned without searching inside it.
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { findAll(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /** The open comment sheet's editor; typing goes through the page's JS bridge (onTextChanged). */
    private fun sheet(activity: CustomModuleActivity): View {
        // The sheet is shown through a fragment transaction, so its view exists only a few frames
        // after the click.
        waitUntil { (activity.supportFragmentManager.findFragmentByTag(CommentEditorSheet.TAG) as? CommentEditorSheet)?.view != null }
        return (activity.supportFragmentManager.findFragmentByTag(CommentEditorSheet.TAG) as CommentEditorSheet).requireView()
    }

    private fun type(sheet: View, text: String) =
        findAll(sheet, WebViewEditorView::class.java).single().onTextChanged(text, text.length.toString(), text)

    private fun suggestions(sheet: View): List<String> {
        val list = sheet.findViewById<RecyclerView>(R.id.rvSuggestions)!!
        // Exact 1000x2000 specs give the list room to bind its rows, each read from its text1
        // view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1)!!.text.toString() }
    }

    private fun storedNotes() = runBlocking {
        (CommentsViewModel().getComments("cmdnotes", "serviceOrder", 701) as ResponseWrapper.Success).body
    }

    @Test
    fun addOpensTheEditorAndPostsTheCommentWithItsMention() {
        val activity = openNotes()
        waitUntil { find(activity.window.decorView)?.let { "No comments yet" in texts(it) } == true }
        val card = find(activity.window.decorView)!!
        card.findViewById<View>(R.id.addCommentEtv)!!.performClick()
        val sheet = sheet(activity)
        // Typed in two steps, a bare @ then a partial name, so suggestions are requested and then
        // narrowed.
        type(sheet, "Ask @")
        type(sheet, "Ask @Pri")
        waitUntil { "Priya Nair" in suggestions(sheet) }
        // Picks the suggestion with record id 102, the id later expected in the saved mention.
        findAll(sheet, WebViewEditorView::class.java).single().onListItemClick(PickListItem("Priya Nair", 102), 0)
        type(sheet, "Ask Priya Nair for the ladder")
        sheet.findViewById<View>(R.id.commentPost)!!.performClick()
        waitUntil { "Ask Priya Nair for the ladder" in texts(card) }
        val note = storedNotes().single()
        assertEquals(listOf(102L), note.mentions.map { it.mentionedRecordId })
        // The sheet is removed once the post has gone through.
        waitUntil { activity.supportFragmentManager.findFragmentByTag(CommentEditorSheet.TAG) == null }
    }

    @Test
    fun editOpensTheCommentAndSavesTheChangeKeepingItsVisibility() {
        runBlocking {
            val note = JSONObject().put("body", "Gate code 1234").put("bodyHTML", "Gate code 1234").put("parentId", 701)
                .put("commentSharing", JSONArray().put(JSONObject().put("appId", 7)))
            CommentsViewModel().addComment("cmdnotes", "serviceOrder", "701", JSONObject().put("note", note))
        }
        val activity = openNotes()
        waitUntil { find(activity.window.decorView)?.let { "Gate code 1234" in texts(it) } == true }
        val card = find(activity.window.decorView)!!
        card.findViewById<View>(R.id.commentEdit)!!.performClick()
        val sheet = sheet(activity)
        // Editing opens the sheet preloaded with the comment's current text.
        assertEquals("Gate code 1234", findAll(sheet, WebViewEditorView::class.java).single().text)
        type(sheet, "Gate code 5678")
        sheet.findViewById<View>(R.id.commentPost)!!.performClick()
        waitUntil { "Gate code 5678" in texts(card) }
        assertFalse("Gate code 1234" in texts(card))
        assertEquals(listOf(7), storedNotes().single().commentSharing!!.map { it.appId })
    }

    @Test
    fun anEmptyCommentIsRefusedAndNothingIsPosted() {
        val activity = openNotes()
        waitUntil { find(activity.window.decorView)?.let { "No comments yet" in texts(it) } == true }
        find(activity.window.decorView)!!.findViewById<View>(R.id.addComment)!!.performClick()
        val sheet = sheet(activity)
        sheet.findViewById<View>(R.id.commentPost)!!.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please add a comment", ShadowToast.getTextOfLatestToast())
        // The post button stays enabled after the refusal, so the user can type and try again.
        assertTrue(sheet.findViewById<View>(R.id.commentPost)!!.isEnabled)
        assertTrue(storedNotes().isEmpty())
    }

    @Test
    fun aRowsReplyPostsTheReplyUnderItsComment() {
        post("Ladder needed")
        // This time the record is reached from its tab's list by its title rather than by id.
        val activity = openFromTab("serviceOrder", "Service Orders", "Quarterly HVAC service", "notes")
        waitUntil { find(activity.window.decorView)?.let { "Ladder needed" in texts(it) } == true }
        val card = find(activity.window.decorView)!!
        card.findViewById<View>(R.id.commentReply)!!.performClick()
        val sheet = (activity.supportFragmentManager.also { fm -> waitUntil { fm.findFragmentByTag(CommentEditorSheet.TAG)?.view != null } }
            .findFragmentByTag(CommentEditorSheet.TAG) as CommentEditorSheet).requireView()
        type(sheet, "Brought one")
        sheet.findViewById<View>(R.id.commentPost)!!.performClick()
        waitUntil { "Brought one" in texts(card) }
        // The filter keeps the order on screen: the reply appears after its parent comment.
        assertEquals(listOf("Ladder needed", "Brought one"), texts(card).filter { it == "Ladder needed" || it == "Brought one" })
        val parent = storedNotes().single()
        // Passing the parent's id fetches its replies instead of the record's top-level notes.
        val reply = runBlocking { (CommentsViewModel().getComments("cmdnotes", "serviceOrder", 701, parent.id) as ResponseWrapper.Success).body }
        assertEquals(listOf("Brought one"), reply.map { it.content })
        assertEquals(parent.id, reply.single().parentNote.id)
    }
}
