package com.cyvalix.mobile.cyvalixPortal.comments.widget

/** An entry of a comment list, built from one note's JSON by parse. */
abstract class FcCommentListItem<T>(open val id: Long) {
    abstract suspend fun parse(data: String): T
}
