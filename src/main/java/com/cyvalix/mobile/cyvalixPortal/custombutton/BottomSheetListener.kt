package com.cyvalix.mobile.cyvalixPortal.custombutton

/** Lets a widget shown in a bottom sheet close the sheet once its action is done. */
interface BottomSheetListener {
    fun dismiss()
}
