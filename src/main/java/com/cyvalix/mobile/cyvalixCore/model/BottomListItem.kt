package com.cyvalix.mobile.cyvalixCore.model

import com.cyvalix.mobile.cyvalixCore.Constants

/** One entry of a bottom sheet list: its label, icon and the action it runs. */
data class BottomListItem(val title: String, val icon: Int, val action: Constants.ItemAction)
