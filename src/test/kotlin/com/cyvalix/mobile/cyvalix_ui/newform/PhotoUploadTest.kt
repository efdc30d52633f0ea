/*
 * Checks the form attachment path. An AttachmentViewModel upload goes out as a multipart request
 * to a MockWebServer, and the server's reply, which maps file names to ids, becomes the uploaded
 * field's attachment. FormUtil's conversions of field values to and from attachment lists and
 * lookup ids are checked separately. A fresh server is made for each test and shut down after it.
 */
package com.cyvalix.mobile.cyvalix_ui.newform

import com.cyvalix.mobile.cyvalixCore.model.FormAttachment
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.AttachmentViewModel
import com.cyvalix.mobile.cyvalix_ui.util.FormFileData
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = formTestServer()
    }

    @After
    fun tearDown() = server.shutdown()

    // A picked photo is uploaded and the field then holds the stored file's id.
    @Test
    fun uploadedPhotoGetsServerFileId() {
        // The reply maps the uploaded file name to id 77, which the view model turns into
        // FormAttachment("pump.jpg", 77).
        server.enqueue(MockResponse().setBody("""{"code":0,"data":{"attachments":{"pump.jpg":77}}}"""))
        val file = File.createTempFile("pump", ".jpg").apply { writeText("jpeg") }
        val vm = AttachmentViewModel()
        vm.uploadFile(4, FormFileData(file, "pump.jpg", "image/jpeg"), "pump.jpg")
        var uploaded = vm.uploadedFile.value
        // The upload finishes off the test thread. Up to 200 rounds each run the main looper and
        // sleep 10 ms, about two seconds in all, and stop once a value appears.
        repeat(200) { if (uploaded == null) { ShadowLooper.idleMainLooper(); Thread.sleep(10); uploaded = vm.uploadedFile.value } }
        assertEquals(FormAttachment("pump.jpg", 77), uploaded!!.attachment)
        assertEquals(4, uploaded!!.widgetId)
        // takeRequest gives the first request the server recorded, here the upload.
        val request = server.takeRequest()
        assertEquals("/tenant/api/v3/modules/data/files", request.path)
        assertTrue(request.body.readUtf8().contains("filename=\"pump.jpg\""))
    }

    @Test
    fun fieldValuesReadAsAttachmentsAndLookupIds() {
        val value = FormUtil.getAttachmentsValue(listOf(FormAttachment("a.png", 5)))
        assertEquals(listOf(FormAttachment("a.png", 5)), FormUtil.checkIsAttachment(value))
        // A bare number string reads as one attachment carrying only that file id, and an empty
        // string gives an empty list.
        assertEquals(listOf(FormAttachment(fileId = 9)), FormUtil.checkIsAttachment("9"))
        assertEquals(emptyList<FormAttachment>(), FormUtil.checkIsAttachment(""))
        assertEquals("", FormUtil.getAttachmentsValue(emptyList()))
        assertEquals(12L, FormUtil.checkIsLookupValue("12"))
        assertEquals(12L, FormUtil.checkIsLookupValue("""{"id":12}"""))
        // The text "null" and a null value both read as -1.
        assertEquals(-1L, FormUtil.checkIsLookupValue("null"))
        assertEquals(-1L, FormUtil.checkIsLookupValue(null))
    }
}
