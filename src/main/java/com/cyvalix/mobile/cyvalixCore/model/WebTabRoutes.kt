package com.cyvalix.mobile.cyvalixCore.model

import org.json.JSONObject

/** The name of the tab's first module, "" when it has none. */
fun getModuleName(webTab: WebTabItem): String = webTab.moduleName

/** The tab's route; a tab without one (e.g. a floor map or service catalog tab) goes by its config "type". */
fun getRoute(webTab: WebTabItem): String {
    if (!webTab.route.isNullOrEmpty()) return webTab.route
    return runCatching { JSONObject(webTab.config ?: "").optString("type") }.getOrNull().orEmpty()
}
