package com.cyvalix.mobile.cyvalixPortal.comments.data

/** Characters that open a mention: @ for people, / for records of the module. */
enum class MentionChars(val char: String) {
    AT("@"),
    SLASH("/"),
}
