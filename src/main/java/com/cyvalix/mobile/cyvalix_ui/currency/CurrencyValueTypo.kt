package com.cyvalix.mobile.cyvalix_ui.currency

import androidx.annotation.ColorRes
import com.cyvalix.mobile.cyvalix_ui.R

/** Text look of a currency value widget: sizes in sp and colour resources of the amount and its conversion line. */
data class CurrencyValueTypo(
    val valueSize: Float = 15f,
    @ColorRes val valueColor: Int = R.color.summary_item_dark,
    val conversionSize: Float = 12f,
    @ColorRes val conversionColor: Int = R.color.avatar_grey
)
