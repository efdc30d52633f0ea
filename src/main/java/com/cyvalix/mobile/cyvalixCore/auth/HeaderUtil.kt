/*
 * Builds the request headers from the stored token, org, app version and session settings, and
 * keeps a stack of open web tab ids. The HeaderDetails flags decide whether the portal app, site
 * and tab headers are added.
 */
package com.cyvalix.mobile.cyvalixCore.auth

import com.cyvalix.mobile.cyvalixCore.auth.model.HeaderDetails
import com.cyvalix.mobile.cyvalixCore.securityUtil.KeyStoreHelper

/** The headers of every request: the session token, the org, the app and the open web tab. */
class HeaderUtil private constructor() {
    companion object {
        private val instance = HeaderUtil()

        @JvmStatic
        fun getInstance() = instance
    }

    private var currentOrgName: String? = null
    private val tabIds = ArrayDeque<Long>()

    /** The web tab the user is in; opening a record pushes it, leaving pops it. */
    var currentTabId: Long
        get() = tabIds.lastOrNull() ?: -1L
        set(value) {
            // Assigning pushes onto the stack instead of replacing, so each push needs a later
            // popTabId; when the stack is empty the tab reads as -1.
            tabIds.addLast(value)
        }

    val tabHeadersMap: HashMap<String, String>
        get() = hashMapOf<String, String>().apply { if (currentTabId > 0) put("X-Tab-Id", currentTabId.toString()) }

    fun popTabId() {
        tabIds.removeLastOrNull()
    }

    fun setCurrentOrgName(name: String) {
        currentOrgName = name
    }

    fun getHeaders(details: HeaderDetails): Map<String, String> {
        val util = CyvalixUtil.getInstance()
        val headers = linkedMapOf<String, String>()
        val token = KeyStoreHelper.getAuthToken()
        // An empty token leaves Authorization out entirely instead of sending an empty value.
        if (token.isNotEmpty()) headers["Authorization"] = "Bearer session $token"
        // A name set with setCurrentOrgName wins over the stored domain for the rest of the
        // process.
        val org = currentOrgName ?: util.orgPreference.orgDomain
        if (org.isNotEmpty()) headers["X-Current-Org"] = org
        headers["X-Device-Type"] = "android"
        headers["X-App-Version"] = util.appVersionName
        if (util.preference.x_Mobile_App.isNotEmpty()) headers["X-Mobile-App"] = util.preference.x_Mobile_App
        if (details.isAppJSFrame) headers["X-Portal-App"] = util.portalAppType
        if (details.checkSiteId && util.preference.siteId > 0) headers["X-Current-Site"] = util.preference.siteId.toString()
        if (details.isTabIdRequired) headers.putAll(tabHeadersMap)
        return headers
    }
}
