package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.menuOptionBottomSheet

/** Lets a widget in the menu sheet close the sheet once its action is done. */
interface MenuBottomSheetListener {
    fun dismiss()
}
