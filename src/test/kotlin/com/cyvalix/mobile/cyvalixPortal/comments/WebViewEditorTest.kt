/*
 * Tests the mention suggestions of WebViewEditorWidget with a source that records each query and
 * always answers with the same two names. setUp starts the server, builds the widget on a set-up
 * activity, initializes it and then attaches the source. Typing is fed in through the view's
 * onTextChanged. labels measures and lays out the suggestions RecyclerView so its rows can be
 * read. The tests check the query sent for "@" and "/", the order of the rows, and how a pick or a
 * space hides the list.
 */
package com.cyvalix.mobile.cyvalixPortal.comments

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.data.AutoCompleteSuggestionSource
import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import com.cyvalix.mobile.cyvalixPortal.comments.model.SpanData
import com.cyvalix.mobile.cyvalixPortal.comments.widget.FcCommentsData
import com.cyvalix.mobile.cyvalixPortal.comments.widget.WebViewEditorWidget
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebViewEditorTest {
    private lateinit var server: BackendServer
    private lateinit var widget: WebViewEditorWidget
    /**
     * Each entry is the mention character followed by the query text, in the order the source
     * received them.
     */
    private val queries = mutableListOf<String>()

    private val source = object : AutoCompleteSuggestionSource() {
        // Records each query emission and then maps it to the same two-item list.
        override suspend fun getSuggestionList(query: Flow<String>, mentionChar: String) = query.map {
            queries.add(mentionChar + it)
            listOf(PickListItem("Priya Nair", 102), PickListItem("Sam Lee", 150))
        }

        // Maps each mention character the editor watches for to its span data: "@" for people and
        // "/" for records.
        override fun getModifiers() = hashMapOf(
            "@" to SpanData("people", "comment-mentions-people", "atMention", false),
            "/" to SpanData("record", "comment-mentions-record", "slashMention", true),
        )
    }

    @Before
    fun setUp() {
        server = startStandIn()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // FcCommentsData names the module, its parent module and record 501 for the widget.
        widget = WebViewEditorWidget(activity, FcCommentsData("servicerequestnotes", "serviceRequest", 501), BaseLifecycleObserver(), null, null)
        widget.initialize(WidgetModifier())
        // The source is attached after initialize, which is the order both tests depend on.
        widget.setDataSource(source)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Throws NullPointerException if the widget's view has no rvSuggestions.
     */
    private val suggestions get() = widget.getView().findViewById<RecyclerView>(R.id.rvSuggestions)!!

    private fun labels(): List<String> {
        // A RecyclerView adds no child rows until it is measured and laid out. Without this
        // explicit 1000x2000 pass, childCount would stay 0 and labels would always be empty.
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        suggestions.layout(0, 0, 1000, 2000)
        // Reads android.R.id.text1 of each attached row. It sees only rows that are laid out, not
        // every item in the adapter.
        return (0 until suggestions.childCount).map { suggestions.getChildAt(it).findViewById<TextView>(android.R.id.text1)!!.text.toString() }
    }

    @Test
    fun atSuggestsRecordPeopleFirstAndAPickInsertsTheMention() {
        // Both text changes are repeated on each poll because suggestions arrive asynchronously,
        // and polling ends once three rows are shown. The second argument equals the length of
        // each text: 6 for "Call @" and 8 for "Call @pr".
        waitUntil {
            widget.getView().onTextChanged("Call @", "6", "Call @")
            widget.getView().onTextChanged("Call @pr", "8", "Call @pr")
            labels().size == 3
        }
        // The last query is the mention character plus the text typed after it.
        assertEquals("@pr", queries.last())
        // The record's people (requester, creator) come first, each once, then the source's others.
        assertEquals(setOf("Alex Turner", "Priya Nair"), labels().take(2).toSet())
        assertEquals("Sam Lee", labels()[2])
        assertEquals(View.VISIBLE, suggestions.visibility)

        // Picking a row stores its id 102 as the only mention and hides the list.
        widget.getView().onListItemClick(PickListItem("Priya Nair", 102), 0)
        assertEquals(listOf(102), widget.getMentionList().map { it.value })
        assertEquals(View.GONE, suggestions.visibility)
    }

    @Test
    fun slashListsOnlyTheSourcesRecordsAndASpaceEndsTheQuery() {
        waitUntil {
            // With "/", the query is the empty text after the slash, and only the source's two
            // rows appear, in the source's order.
            widget.getView().onTextChanged("see /", "5", "see /")
            labels().isNotEmpty()
        }
        assertEquals("/", queries.last())
        assertEquals(listOf("Priya Nair", "Sam Lee"), labels())

        // A space after the slash ends the query, so the list is hidden straight away, with no
        // waiting.
        widget.getView().onTextChanged("see / ", "6", "see / ")
        assertEquals(View.GONE, suggestions.visibility)
    }
}
