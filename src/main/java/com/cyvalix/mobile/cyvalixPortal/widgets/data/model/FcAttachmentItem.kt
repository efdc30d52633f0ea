package com.cyvalix.mobile.cyvalixPortal.widgets.data.model

import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.google.gson.JsonParser

/** One file of a record's attachment list; id is the attachment's own id, fileId the stored file's. */
data class FcAttachmentItem(
    override var id: Long = -1L,
    var attachmentModuleName: String = "",
    var attachmentRecordId: Long = -1L,
    var moduleName: String = "",
    var fileId: Long = -1L,
    var fileName: String = "",
    var contentType: String = "",
    var previewUrl: String = "",
    var originalUrl: String = "",
    var createdTime: Long = -1L,
) : FcBaseListItem(id) {

    /**
     * Fills this item from one attachment of the server's list ({id, fileId, fileName, contentType,
     * previewUrl, downloadUrl, parentId, createdTime}); attachmentModuleName and moduleName where the caller added
     * them. Returns this item.
     */
    fun parse(body: String): FcAttachmentItem = apply {
        val json = JsonParser.parseString(body)
        id = json.getLong("id")
        fileId = json.getLong("fileId")
        fileName = json.getString("fileName")
        contentType = json.getString("contentType")
        previewUrl = json.getString("previewUrl")
        originalUrl = json.getString("downloadUrl").ifEmpty { json.getString("originalUrl") }
        attachmentRecordId = json.getLong("parentId")
        createdTime = json.getLong("createdTime")
        attachmentModuleName = json.getString("attachmentModuleName")
        moduleName = json.getString("moduleName")
    }
}
