/*
 * Turns one comment's JSON text into an FcCommentItem, the parcelable model behind comment list
 * rows. parse reads the author, sharing entries, attachments, mentions and parent note from the
 * JSON object and returns a new item built from them. Child comments start empty and lastReply is
 * left unset, so those must be filled in elsewhere.
 */
package com.cyvalix.mobile.cyvalixPortal.comments.model

import android.os.Parcelable
import com.cyvalix.mobile.cyvalixPortal.comments.widget.FcCommentListItem
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CommentSharing
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_attachment_android.data.Attachment
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.parcelize.Parcelize

/**
 * The defaults describe an empty comment, and an id of -1 is what parse returns for input that is
 * not a JSON object.
 */
@Parcelize data class FcCommentItem(
    override var id: Long = -1,
    var userAvatar: String? = null,
    var userName: String = "",
    var time: String = "",
    var content: String = "",
    var commentSharing: List<CommentSharing>? = null,
    var editAvailable: Boolean = false,
    var attachments: List<Attachment>? = null,
    var replyCount: Int = 0,
    var mentions: MutableList<Mention> = emptyList<Mention>().toMutableList(),
    var childComments: MutableList<FcCommentItem> = mutableListOf(),
    var parentNote: ParentNote = ParentNote(),
    var lastReply: FcCommentItem? = null,
    var userId: Int = 0,
) : FcCommentListItem<FcCommentItem>(id), Parcelable {

    /**
     * Works as a factory: the receiver only supplies the call and gets its userId overwritten,
     * while the caller should use the returned instance.
     */
    override suspend fun parse(data: String): FcCommentItem {
        val jsonElement = JsonParser.parseString(data)
        if (jsonElement.isJsonObject) {
            // Only a JSON null createdBy falls back to "Unknown"; otherwise the name comes from
            // the nested author object.
            val userName = if (!jsonElement["createdBy"].isJsonNull)
                jsonElement["createdBy"].asJsonObject.getString("name")
            else "Unknown"
            // Only appId is kept from each sharing entry, and a missing or empty array leaves the
            // list empty rather than null.
            val commentSharingItems = mutableListOf<CommentSharing>()
            if (jsonElement.isNotEmptyOrNull("commentSharing")) {
                jsonElement["commentSharing"].asJsonArray.forEach {
                    commentSharingItems.add(
                        CommentSharing(
                            appId = it.getInt("appId")
                        )
                    )
                }
            }
            // Gson maps the whole array into Attachment objects in one step, so their field names
            // must match the JSON keys.
            val attachments: MutableList<Attachment> = mutableListOf()
            if (jsonElement.isNotEmptyOrNull("attachments")) {
                attachments.addAll(
                    Gson().fromJson(
                        jsonElement["attachments"].asJsonArray,
                        Array<Attachment>::class.java
                    ).toMutableList()
                )
            }

            val editAvailable = jsonElement.getBoolean("editAvailable")
            // The parent note is kept only as its id, wrapped in ParentNote below.
            val parentNote = jsonElement["parentNote"].getLong("id")
            val mentions = mutableListOf<Mention>()
            if (jsonElement.isNotEmptyOrNull("mentions")) {
                jsonElement["mentions"].asJsonArray.forEach {
                    // The display name for a mention comes from the nested recordObj, not from the
                    // mention entry itself.
                    val name = it["recordObj"].getString("name")
                    val mention = Mention(
                        mentionedRecordId = it.getLong("mentionedRecordId"),
                        mentionType = it.getInt("mentionType"),
                        mentionedModuleName = it.getString("mentionedModuleName"),
                        mentionedModuleObjName = name
                    )
                    mentions.add(mention)
                }
            }
            // This writes the author's ouid into the receiver's own userId field, and the same
            // value is then passed into the new item.
            userId = jsonElement["createdBy"].getInt("ouid")
            // userAvatar is given the user name, and time is a relative text made from createdTime
            // by dateDiffFormatter.
            return FcCommentItem(
                id = jsonElement["id"].asLong,
                userId = userId,
                userName = userName,
                userAvatar = userName,
                time = CyvalixListUtil.dateDiffFormatter(jsonElement.getLong("createdTime")),
                content = jsonElement.getString("bodyHTML"),
                commentSharing = commentSharingItems,
                editAvailable = editAvailable,
                attachments = attachments,
                replyCount = jsonElement.getInt("replyCount"),
                parentNote = ParentNote(id = parentNote),
                mentions = mentions,
                childComments = mutableListOf()
            )
        }
        // Any JSON value that is not an object, such as an array or a primitive, yields a default
        // item with id -1.
        return FcCommentItem()
    }
}
