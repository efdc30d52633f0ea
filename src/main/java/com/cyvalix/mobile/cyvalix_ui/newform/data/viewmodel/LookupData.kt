package com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel

import com.cyvalix.mobile.cyvalixCore.model.PickList

/** The record shown by the lookup widget widgetId. */
data class SelectedLookup(val pickList: PickList, val widgetId: Int)

/** Records for the widget widgetId; ids are the ones asked for, if any. */
data class LookupList(val pickList: List<PickList>, val widgetId: Int, val ids: List<Long> = emptyList())

/** The team (group) of a team/staff field and the staff name it carries. */
data class SelectedTeamStaff(val team: PickList, val staffName: String, val widgetId: Int)

/** The site shown by the site widget widgetId. */
data class SelectedSite(val pickList: PickList, val widgetId: Int) {
    val name: String get() = pickList.label.orEmpty()
}

/** The sites offered to the site widget widgetId. */
data class SiteList(val sites: List<PickList>, val widgetId: Int)
