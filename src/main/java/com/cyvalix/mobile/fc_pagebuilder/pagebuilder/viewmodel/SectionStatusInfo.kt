package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel

/** A section of a tab: where its header sits in the flattened list and whether it is open. */
class SectionStatusInfo(
    var index: Int,
    val sectionId: Long,
    val childCount: Int,
    var isExpand: Boolean,
    val tabId: Long,
)
