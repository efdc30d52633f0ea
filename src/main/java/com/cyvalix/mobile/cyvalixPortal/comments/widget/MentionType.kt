package com.cyvalix.mobile.cyvalixPortal.comments.widget

/** mentionType values the server takes in a note's mentions. */
enum class MentionType(val type: Int) {
    USER(1),
    RECORD(2),
}
