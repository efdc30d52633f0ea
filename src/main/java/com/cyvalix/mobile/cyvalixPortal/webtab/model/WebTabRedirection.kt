package com.cyvalix.mobile.cyvalixPortal.webtab.model

import com.cyvalix.mobile.cyvalixCore.model.MetaFields

/** How a tab's screen is opened: with a back button when navigated to, and the module view to show. */
data class WebTabRedirection(val isNavigationNeeded: Boolean = false, val moduleWebTab: ModuleWebTab? = null)

/** The view and the filters that a module list tab opens with. */
data class ModuleWebTab(val viewName: String = "", val preFilters: List<MetaFields> = emptyList())
