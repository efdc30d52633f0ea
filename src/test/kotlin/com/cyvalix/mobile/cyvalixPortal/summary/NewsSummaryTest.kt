/*
 * Uploads one picture attachment for news record 811 through DataSourceRemote, then opens the news
 * summary activity for that record and checks its title, body, author line, initials avatar,
 * picture count and hidden comment view. The backend server is started before each test and
 * stopped after it, so both the upload and the screen's own loading use the same running server.
 */
package com.cyvalix.mobile.cyvalixPortal.summary

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalixPortal.summary.activities.NewsandinformationSummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A news row opens the post: author, who it is shared with, date, title, body and its pictures. */
@RunWith(RobolectricTestRunner::class)
class NewsSummaryTest {
    /**
     * Assigned in setUp before the test body runs and stopped in tearDown, so each test gets a
     * newly started server.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    @Test
    fun newsPostShowsItsAuthorTextAndPictures() {
        val picture = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("module", "newsandinformationattachments").addFormDataPart("recordId", "811")
            .addFormDataPart("parentModuleName", "newsandinformation")
            .addFormDataPart("attachment", "gate.png", byteArrayOf(1, 2, 3).toRequestBody("image/png".toMediaType())).build()
        // The upload happens before the activity is built, so the record already has the file when
        // the screen loads it; runBlocking holds the test until the upload returns.
        runBlocking { DataSourceRemote.postAttachmentData(picture) }
        val intent = Intent(ApplicationProvider.getApplicationContext(), NewsandinformationSummaryActivity::class.java)
            .putExtra("NAVIGATOR", Navigator("newsandinformation", 811))
        val activity = Robolectric.buildActivity(NewsandinformationSummaryActivity::class.java, intent).setup().get()
        val pictures = activity.findViewById<RecyclerView>(R.id.fsniv_rv_news)!!
        // Waits for the picture list's adapter to be set before any text is read, because the
        // assertions below expect the post to have loaded by then.
        waitUntil { pictures.adapter != null }
        fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
        assertEquals("New parking rules", text(R.id.fsniv_news_title))
        assertEquals("Visitor parking moves to level B2.", text(R.id.fsniv_news_subject))
        assertEquals("Alex Turner shared a post with Shared with Role", text(R.id.fsniv_announcer_name))
        // The initials of the author named in the announcer line.
        assertEquals("AT", text(R.id.fsniv_news_avatar))
        // One picture: the file uploaded above for record 811.
        assertEquals(1, pictures.adapter!!.itemCount)
        // This build keeps the post's comments off (BuildConfigUtil.isNewsInfoCommentsViewEnabled).
        assertEquals(View.GONE, activity.findViewById<View>(R.id.commentView)!!.visibility)
    }
}
