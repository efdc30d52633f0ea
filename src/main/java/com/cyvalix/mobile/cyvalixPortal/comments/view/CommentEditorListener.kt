package com.cyvalix.mobile.cyvalixPortal.comments.view

import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CommentSharing

/** What the comment editor's view asks of its widget. */
interface CommentEditorListener {
    fun addAttachment()

    fun showPortalApps(commentSharingList: ArrayList<CommentSharing>)

    fun sendComment(isReply: Boolean, isAttachmentAdded: Boolean)

    fun updateComment(isAttachmentAdded: Boolean)
}
