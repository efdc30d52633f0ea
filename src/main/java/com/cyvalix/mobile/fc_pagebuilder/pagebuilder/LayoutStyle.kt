package com.cyvalix.mobile.fc_pagebuilder.pagebuilder

import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.ProgressBarModifier
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model.TabModifier

/** Styles a page uses until its host sets its own: no colour given, so the theme's apply. */
object LayoutStyle {
    val defaultTabModifier = TabModifier()
    val defaultProgressBarModifier = ProgressBarModifier()
}
