package com.cyvalix.mobile.cyvalixPortal.appSwitch.list.model

/** A portal app the user can switch to. */
data class AppItem(val id: Long = -1, val linkName: String = "", val name: String = "")
