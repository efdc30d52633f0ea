package com.cyvalix.mobile.cyvalixPortal.comments.widget

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixPortal.comments.model.FcCommentItem

/** What the host of a comment editor hears: the saved note (or the error) and a handed-over comment. */
interface CommentEditorListener {
    fun onCommentAdded(response: ResponseWrapper<FcCommentItem, Error>) {}

    fun onCommentUpdated(response: ResponseWrapper<FcCommentItem, Error>) {}

    fun onAddCommentSuccess() {}
}
