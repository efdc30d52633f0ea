/*
 * Holds one conversation message as a parcelable list item and builds it from a record's JSON.
 * parse reads only body and ignores bundle, meta, systemButtons and the receiver's own fields. Any
 * instance, such as a default one, can therefore act as the parser.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.adapter

import android.os.Bundle
import android.os.Parcelable
import com.cyvalix.mobile.facilioutil.utilities.getArrayOrNull
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_module_list.model.MetaModel
import com.cyvalix.mobile.fc_module_list.model.ModuleSystemButton
import com.google.gson.JsonParser
import kotlinx.parcelize.Parcelize

/**
 * One message of a service request's e-mail conversation (a record of emailConversationThreading):
 * sender, recipients as "Name <address>" lists, subject, time, its kind and its attachments.
 */
@Parcelize
data class SREmailThreadItem(
    override val id: Long = -1L,
    val from: String = "",
    val to: String = "",
    val cc: String = "",
    val bcc: String = "",
    val subject: String? = null,
    val htmlContent: String = "",
    val time: Long? = null,
    val messageType: String = "",
    val attachmentList: List<SREmailThreadAttachments>? = null,
) : FcBaseListItem(id), Parcelable {

    /** messageType 1 is a mail of the thread, 2 a public and 3 a private note. */
    fun parse(body: String, bundle: Bundle?, meta: List<MetaModel>?, systemButtons: List<ModuleSystemButton>?): SREmailThreadItem {
        val json = JsonParser.parseString(body)
        // Attachments may arrive under either key, and the first one present is used. With neither
        // key, attachmentList stays null rather than becoming an empty list.
        val attachments = json.getArrayOrNull("attachments") ?: json.getArrayOrNull("emailConversationThreadingattachments")
        // time keeps sysCreatedTime only when it is above zero; 0 or a negative value becomes
        // null.
        return SREmailThreadItem(
            id = json.getLong("id"),
            from = json.getString("from"),
            to = json.getString("to"),
            cc = json.getString("cc"),
            bcc = json.getString("bcc"),
            subject = json.getString("subject"),
            htmlContent = json.getString("htmlContent"),
            time = json.getLong("sysCreatedTime").takeIf { it > 0 },
            messageType = when (json.getLong("messageType")) {
                // For example, messageType 2 maps to PUBLIC_NOTE, while any number other than 1, 2
                // or 3 maps to an empty string.
                1L -> "REPLY"
                2L -> "PUBLIC_NOTE"
                3L -> "PRIVATE_NOTE"
                else -> ""
            },
            attachmentList = attachments?.map {
                // An empty fileDownloadUrl is stored as null, so callers need only one null check
                // for a missing URL.
                SREmailThreadAttachments(
                    it.getString("fileId"), it.getString("fileFileName"), it.getString("fileContentType"),
                    it.getString("fileDownloadUrl").ifEmpty { null },
                )
            },
        )
    }
}
