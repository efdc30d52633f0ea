package com.cyvalix.mobile.cyvalixPortal.comments

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.CommentsViewModel
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import java.time.Duration

/** A record page's Notes tab: the comment card lists the record's comments and posts new ones. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CommentCardTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun find(view: View): CyvalixCommentView? = when (view) {
        is CyvalixCommentView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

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
        assertEquals(listOf("Visit 4", "Visit 3", "Visit 2"), texts(card).filter { it.startsWith("Visit") })
        card.findViewById<View>(R.id.commentViewMore)!!.performClick()
        waitUntil { "Visit 1" in texts(card) }
        assertTrue(texts(card).containsAll(listOf("Visit 1", "Visit 2", "Visit 3", "Visit 4")))
        assertFalse("View more" in texts(card))
    }

    @Test
    fun commentTypedInTheCardIsPostedAndListed() {
        val activity = openNotes()
        waitUntil { find(activity.window.decorView)?.let { "No comments yet" in texts(it) } == true }
        val card = find(activity.window.decorView)!!
        card.findViewById<EditText>(R.id.addCommentEtv)!!.setText("Ladder is on site")
        card.findViewById<View>(R.id.addComment)!!.performClick()
        waitUntil { "Ladder is on site" in texts(card) }
        assertEquals("", card.findViewById<EditText>(R.id.addCommentEtv)!!.text.toString())
        assertFalse("No comments yet" in texts(card))
    }
}
