/*
 * Tests CommentsViewModel against the BackendServer from startStandIn: addComment posts notes,
 * getComments reads them back, and updateComment edits them. A suggestion source is also queried
 * for a module the backend does not know. The note helper builds the body that post sends, and
 * read lists notes for the same module pair and parent record 301, so each test writes and reads
 * one record's notes. JUnit 4 builds a new instance for each test method, so each test gets its
 * own view model and its own server, which setUp starts and tearDown stops.
 */
package com.cyvalix.mobile.cyvalixPortal.comments

import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.comments.data.CommentSuggestionListSource
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.CommentsViewModel
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.PickListViewModel
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    private lateinit var server: BackendServer
    private val vm = CommentsViewModel()

    @Before
    fun setUp() {
        // Must run before any view model call, because every request in the tests relies on this
        // server being up.
        server = startStandIn()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds an addComment body for a note on record parentId. When reply is given, the body gets
     * a parentNote id and the note is stored as a reply. It sets commentSharing (app 7) and a
     * mention of record 102 so the round trip of both can be checked.
     */
    private fun note(text: String, parentId: Long = 301, reply: Long? = null) = JSONObject().apply {
        put("module", "ticketnotes")
        put("parentModuleName", "workorder")
        put("note", JSONObject().apply {
            put("parentModuleLinkName", "ticketnotes")
            put("body", text)
            put("bodyHTML", "<p>$text</p>")
            put("parentId", parentId)
            put("commentSharing", JSONArray().put(JSONObject().put("appId", 7)))
            put("mentions", JSONArray().put(JSONObject().put("mentionType", 1).put("mentionedRecordId", 102)))
            if (reply != null) put("parentNote", JSONObject().put("id", reply))
        })
    }

    /**
     * Blocks the test thread on the suspend call. The record id goes as the string "301", which
     * matches note's default parentId.
     */
    private fun post(json: JSONObject) = runBlocking { vm.addComment("ticketnotes", "workorder", "301", json) }

    /**
     * A parentNoteId of -1 lists top-level notes, and any other id lists the replies under that
     * note. The cast throws if the call returns an error, which fails the test.
     */
    private fun read(parentNoteId: Long = -1) =
        (runBlocking { vm.getComments("ticketnotes", "workorder", 301, parentNoteId) } as ResponseWrapper.Success).body

    @Test
    fun postedCommentIsReadBack() {
        // The read-back content is the bodyHTML that was sent, not the plain body. The user name
        // and the mention's name come back filled in, though the request held only the mentioned
        // record id. A parentNote id of -1 marks a top-level note.
        val saved = (post(note("Chiller checked")) as ResponseWrapper.Success).body
        val item = read().single { it.id == saved.id }
        assertEquals("<p>Chiller checked</p>", item.content)
        assertEquals("Alex Turner", item.userName)
        assertEquals(listOf(7), item.commentSharing!!.map { it.appId })
        assertEquals("Priya Nair" to 102L, item.mentions.single().let { it.name to it.mentionedRecordId })
        assertTrue(item.editAvailable)
        assertEquals(-1L, item.parentNote.id)
    }

    @Test
    fun replyCountsOnItsNoteAndIsListedUnderIt() {
        // A reply raises its top note's replyCount to 1. It is listed only by read(top.id) and is
        // left out of the top-level list.
        val top = (post(note("Top")) as ResponseWrapper.Success).body
        val reply = (post(note("Reply", reply = top.id)) as ResponseWrapper.Success).body
        assertEquals(top.id, reply.parentNote.id)
        assertEquals(1, read().single { it.id == top.id }.replyCount)
        assertEquals(listOf(reply.id), read(top.id).map { it.id })
        assertTrue(read().none { it.id == reply.id })
    }

    @Test
    fun updatedCommentKeepsItsIdWithTheNewText() {
        val saved = (post(note("Old")) as ResponseWrapper.Success).body
        // Only id and bodyHTML are sent. The note must keep its id, and both the returned and the
        // read-back content must show the new HTML.
        val update = JSONObject().put("note", JSONObject().put("id", saved.id).put("bodyHTML", "<p>New</p>"))
        val updated = (runBlocking { vm.updateComment(update) } as ResponseWrapper.Success).body
        assertEquals(saved.id to "<p>New</p>", updated.id to updated.content)
        assertEquals("<p>New</p>", read().single { it.id == saved.id }.content)
    }

    @Test
    fun updatingAMissingCommentIsAnError() {
        // An id with no saved note yields ResponseWrapper.Error instead of throwing.
        val update = JSONObject().put("note", JSONObject().put("id", 987654).put("bodyHTML", "x"))
        assertTrue(runBlocking { vm.updateComment(update) } is ResponseWrapper.Error)
    }

    @Test
    fun slashSearchOfAModuleNotKnownHereFindsNothing() {
        val picks = PickListViewModel()
        // The source needs a set-up FragmentActivity, which Robolectric builds. For a module the
        // backend does not know, the first emission of dataFromVm is an empty list.
        val source = CommentSuggestionListSource(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), "noSuchModule", picks)
        assertEquals(emptyList<Any>(), runBlocking { source.dataFromVm("lift", "noSuchModule", true, picks).first() })
    }
}
