package com.cyvalix.mobile.cyvalixPortal.comments.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A person (USER) or record (RECORD) named in a note; mentionedModuleObjName is its display name. */
@Parcelize data class Mention(
    var mentionedRecordId: Long = -1,
    var mentionType: Int = 0,
    var mentionedModuleName: String = "",
    var mentionedModuleObjName: String = "",
) : Parcelable {
    val name: String get() = mentionedModuleObjName
}
