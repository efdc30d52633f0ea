/*
 * Turns the current org, org group and mobile-app values into the headers FcNetworkManager sends.
 * Any value that is null or empty is dropped, so no blank header goes out.
 */
package com.mobile.facilio.fc_network_android.fcNetwork.model

/** Session headers that FcNetworkManager adds to every request. */
class FcHeaders {
    var currentOrgName: String? = null
    var currentOrgGroupName: String? = null
    var xMobileApp: String? = null

    fun toMap(): Map<String, String> = buildMap {
        currentOrgName?.takeIf { it.isNotEmpty() }?.let { put("X-Current-Org", it) }
        currentOrgGroupName?.takeIf { it.isNotEmpty() }?.let { put("X-Org-Group", it) }
        xMobileApp?.takeIf { it.isNotEmpty() }?.let { put("X-Mobile-App", it) }
    }
}
