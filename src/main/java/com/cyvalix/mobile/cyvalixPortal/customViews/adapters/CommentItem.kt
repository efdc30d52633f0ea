package com.cyvalix.mobile.cyvalixPortal.customViews.adapters

import android.text.Html
import com.cyvalix.mobile.cyvalixPortal.comments.model.FcCommentItem

/** One comment as the comment card lists it: author, how long ago, and the text without its markup. */
data class CommentItem(
    val id: Long,
    val userName: String,
    val time: String,
    val comment: String,
) {
    companion object {
        fun from(note: FcCommentItem) = CommentItem(
            id = note.id,
            userName = note.userName,
            time = note.time,
            comment = Html.fromHtml(note.content, Html.FROM_HTML_MODE_COMPACT).toString().trim(),
        )
    }
}
