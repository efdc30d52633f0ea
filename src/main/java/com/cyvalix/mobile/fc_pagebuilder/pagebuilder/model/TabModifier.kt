package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model

import androidx.annotation.ColorRes

/** Colours of the tab row; null keeps the theme's. */
data class TabModifier(
    @ColorRes val backgroundColor: Int? = null,
    @ColorRes val selectedColor: Int? = null,
    @ColorRes val unselectedColor: Int? = null,
)
