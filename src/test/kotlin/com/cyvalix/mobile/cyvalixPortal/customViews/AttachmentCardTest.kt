/*
 * Uploads one file to record 301 through DataSourceRemote and shows the record's attachments on a
 * CyvalixAttachmentView. It then deletes the file through the card's delete button and confirm
 * dialog. The card only reports the delete to its AttachmentDeleteListener. The listener here
 * calls AttachmentsViewModel and hides the row on success. Finally the attachments are read again
 * from the server, and the card must show its empty state.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.AttachmentsViewModel
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageItem
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments.AttachmentDeleteListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments.CyvalixAttachmentView
import com.cyvalix.mobile.cyvalixPortal.stateflow.startStandIn
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** The attachment card's delete, carried out as a summary host does it (AttachmentsViewModel). */
@RunWith(RobolectricTestRunner::class)
class AttachmentCardTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() { server = startStandIn() }

    @After
    fun tearDown() = server.stop()

    /**
     * Fetches the record's attachments from the server on each call and returns the JSON array
     * under "attachments". The cast fails the test if the request errors.
     */
    private fun attachments() = runBlocking {
        val body = (DataSourceRemote.getAttachmentData("ticketattachments", 301, "workorder") as ResponseWrapper.Success).body
        JsonParser.parseString(body.string()).asJsonObject.getAsJsonArray("attachments")
    }

    @Test
    fun confirmedDeleteRemovesTheFileFromTheRecordAndTheCard() {
        // A multipart form with module, recordId, parentModuleName and one small text file.
        val file = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("module", "ticketattachments").addFormDataPart("recordId", "301")
            .addFormDataPart("parentModuleName", "workorder")
            .addFormDataPart("attachment", "meter.txt", "reading 42".toRequestBody("text/plain".toMediaType())).build()
        runBlocking { DataSourceRemote.postAttachmentData(file) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Set as the activity's content view so the card is attached and its list can lay out
        // rows.
        val card = CyvalixAttachmentView(activity).also { activity.setContentView(it) }
        val viewModel = AttachmentsViewModel()
        // Runs the delete synchronously. The row is hidden only when the server reports success,
        // so a failed delete leaves it on the card.
        card.setListener(object : AttachmentDeleteListener {
            override fun onAttachmentDelete(item: ImageItem) = runBlocking {
                if (viewModel.deleteAttachment(item.attachmentInfo.id.toString()) is ResponseWrapper.Success) card.hideParticularItem(item.imageID)
            }
        })
        card.showDeleteAttachment()
        card.updateAttachments(attachments())
        // Runs posted main-thread work so the RecyclerView has bound its first row before the row
        // is read.
        ShadowLooper.idleMainLooper()
        val row = card.findViewById<RecyclerView>(R.id.rvAttachments)!!.getChildAt(0)
        assertEquals("meter.txt", row.findViewById<TextView>(R.id.attachmentName)!!.text.toString())
        // The delete click opens a confirm dialog, and pressing its positive button leads to the
        // listener's delete.
        row.findViewById<View>(R.id.attachmentDelete)!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Checked against the server and not only the card, so the delete must have reached the
        // backend.
        assertEquals(0, attachments().size())
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.attachmentEmpty)!!.visibility)
    }
}
