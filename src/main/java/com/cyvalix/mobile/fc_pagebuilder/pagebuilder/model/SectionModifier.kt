package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model

import androidx.annotation.DrawableRes

/** What an empty section shows: a message and an illustration. */
data class SectionModifier(
    val emptyMessage: String? = null,
    @DrawableRes val illustrationIcon: Int? = null,
)
