/*
 * Builds relative URL paths, with no scheme or host, for the service-request endpoints. For
 * comments and people lists, the path shape depends on AppUtil.isRevive(). In that mode the module
 * name goes into the path; otherwise a fixed segment takes its place and the module name is
 * ignored. The conversion path is the same in both modes.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.viewmodel

import android.net.Uri
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager

object ServiceReqUrlBuilder {
    /**
     * Read once, when the object is first used, and shared by every builder method.
     */
    private val fcNetworkManager = FcNetworkManager.getInstance()

    fun postComments(moduleName:String) : String {
        with(Uri.Builder()) {
            // With isRevive() and module "serviceRequest" the path is
            // <appType>/api/v3/serviceRequest/emailConversationThreading; otherwise it is
            // <appType>/api/v3/modules/emailConversationThreading.
            if (AppUtil.isRevive()) {
                apply {
                    appendPath(fcNetworkManager?.appType)
                    appendPath("api")
                    appendPath("v3")
                    appendPath(moduleName)
                    appendPath("emailConversationThreading")
                }
            } else {
                this.apply {
                    appendPath(fcNetworkManager?.appType)
                    appendPath("api")
                    appendPath("v3")
                    appendPath("modules")
                    appendPath("emailConversationThreading")
                }
            }
            return build().toString()
        }
    }
    fun getPeopleList(moduleName:String, query: String): String {
        with(Uri.Builder()) {
            // The first segment here comes from CyvalixUtil's portal app type, not from the
            // network manager's appType used by the other two methods.
            if (AppUtil.isRevive()) {
                this
                    .appendPath(CyvalixUtil.getInstance().portalAppType)
                    .appendPath("api")
                    .appendPath("v2")
                    .appendPath(moduleName)
                    .appendPath("getPeopleList")
                    .appendQueryParameter("genericSearch", query)
            } else {
                this
                    .appendPath(CyvalixUtil.getInstance().portalAppType)
                    .appendPath("api")
                    .appendPath("v2")
                    .appendPath("people")
                    .appendPath("list")
                    .appendQueryParameter("genericSearch", query)
            }
            return build().toString()
        }
    }

    /** The module mapping that turns a service request into another module's record. */
    fun convertSrToWo(): String = Uri.Builder()
        .appendPath(fcNetworkManager?.appType)
        .appendPath("api")
        .appendPath("v3")
        .appendPath("modulemapping")
        .appendPath("convert")
        .appendPath("serviceRequest")
        .build().toString()
}
