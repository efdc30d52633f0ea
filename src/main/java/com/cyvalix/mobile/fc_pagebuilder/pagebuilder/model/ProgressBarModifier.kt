package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model

import androidx.annotation.ColorRes

/** Colour of the page's progress bar; null keeps the theme's. */
data class ProgressBarModifier(
    @ColorRes val color: Int? = null,
)
