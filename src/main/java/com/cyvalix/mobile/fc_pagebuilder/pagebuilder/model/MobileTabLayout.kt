package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model

/** One tab: its columns of sections of widgets. A tab listed without columns is loaded on use. */
data class MobileTabLayout(
    val id: Long? = null,
    val name: String? = null,
    val displayName: String? = null,
    val columns: List<LayoutColumn>? = null,
    val enableExpandableSection: Boolean? = null,
    /** The tab's position on the page, set when its layout is loaded. */
    var index: Int? = null,
)

data class LayoutColumn(
    val sections: List<LayoutSection>? = null,
)

data class LayoutSection(
    val id: Long? = null,
    val name: String? = null,
    val displayName: String? = null,
    val widgets: List<LayoutWidget>? = null,
)

/**
 * configType is FLEXIBLE, FIXED or HARDCODED_WIDGET; a list widget scrolls on its own. params go
 * to the widget's initialize as WidgetModifier.params.
 */
data class LayoutWidget(
    val id: Long? = null,
    val widgetType: String? = null,
    val configType: String? = null,
    val isListWidget: Boolean? = null,
    val params: Any? = null,
)
