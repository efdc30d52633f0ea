package com.cyvalix.mobile.cyvalixPortal.comments.model

/** One mention suggestion: label shown and inserted, value the record id, isUserList for people. */
data class PickListItem(
    val label: String,
    val value: Int,
    val isUserList: Boolean = true,
    val photoUrl: String? = null,
) {
    constructor(label: String, photoUrl: String?, type: String?, id: Long) :
        this(label, id.toInt(), type != "record", photoUrl)
}
