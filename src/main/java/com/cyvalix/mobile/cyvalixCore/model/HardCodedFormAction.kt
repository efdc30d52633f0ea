package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A rule a screen fixes on a form field by name, e.g. Action(actionType = "hide") on "toolType". */
@Parcelize
data class HardCodedFormAction(val action: Action, val fieldName: String) : Parcelable {
    val isHidden: Boolean
        get() = action.actionType == "hide"
    val isDisabled: Boolean
        get() = action.actionType == "disable"
}
