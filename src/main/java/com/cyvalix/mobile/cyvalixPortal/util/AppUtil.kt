/*
 * Decides which screen each web tab opens and answers small yes/no questions about modules, users
 * and the app version. isSupportedTab filters tab types up front, and getSupportedFragment builds
 * the fragment for a tab: first from connectivity, then from the tab type, and for CUSTOM tabs
 * from a "type" key in the tab's JSON config. Each fragment receives a Bundle whose keys must
 * match what that fragment reads, plus the redirection's navigation flag. The "revive" check (a v2
 * org group or an opted-in newer version) picks the dashboard screen and is reused by other
 * helpers.
 */
package com.cyvalix.mobile.cyvalixPortal.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.PreferenceHelper
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.attendance.fragment.AttendanceFragment
import com.cyvalix.mobile.cyvalixPortal.dashboard.fragments.DashboardFragment
import com.cyvalix.mobile.cyvalixPortal.floorplan.ui.FloorPlanFragment
import com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.ui.FsmDashboardFragment
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ModuleListFragment
import com.cyvalix.mobile.cyvalixPortal.module.ui.FcModuleListFragment
import com.cyvalix.mobile.cyvalixPortal.serviceCatalog.fragments.ServiceCatalogFragment
import com.cyvalix.mobile.cyvalixPortal.v2Dashboard.V2DashboardFragment
import com.cyvalix.mobile.cyvalixPortal.webtab.EmptyFragment
import com.cyvalix.mobile.cyvalixPortal.webtab.NoNetworkFragment
import com.cyvalix.mobile.cyvalixPortal.webtab.WebViewTabFragment
import com.cyvalix.mobile.cyvalixPortal.webtab.model.WebTabRedirection
import com.cyvalix.mobile.facilioutil.utilities.JsonUtil
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import org.json.JSONObject
import java.io.File

object AppUtil {

    /**
     * Read once when AppUtil is first used. Other methods here call CyvalixUtil.getInstance() on
     * each use.
     */
    private val cyvalixUtil = CyvalixUtil.getInstance()

    object FsmModules {
        // Only the first module's name is checked, and the match is case-sensitive. For example,
        // modules [meter, asset] gives true, [asset, meter] gives false, and null or empty modules
        // give false.
        fun isFsmModule(webTab: WebTabItem): Boolean {
            // Approval tabs always use the default module list
            if (webTab.type == Constants.WEBTABTYPE.APPROVAL_TAB) {
                return false
            } else {
                val moduleName = webTab.modules?.firstOrNull()?.name
                when (moduleName) {
                    "alarmEvent",
                    "filteredAlarm",
                    "flaggedAlarm",
                    "meter",
                    "timeOff",
                    "timeSheet",
                    "trip",
                    "serviceTask",
                    "serviceOrder",
                    "serviceAppointment" -> {
                        return true
                    }
                }
            }
            return false
        }
    }


    /* Deletes a file, or a directory together with everything inside it */
    fun clearFilesDirectory(fileOrDirectory: File) {
        // Recurses depth-first, so every child is removed before its parent directory.
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) {
                clearFilesDirectory(child)
            }
        }
        // The parent is deleted last because File.delete cannot remove a directory that still has
        // entries; the Boolean it returns is not passed back to the caller.
        fileOrDirectory.delete()
    }


    // Tab types that have a native screen in the app
    fun isSupportedTab(webTab: WebTabItem): Boolean {
        // CUSTOM is absent from this list on purpose: it counts only when its config names a
        // screen, as checked below.
        return (webTab.type == Constants.WEBTABTYPE.MODULE
                || webTab.type == Constants.WEBTABTYPE.WEBVIEW
                || webTab.type == Constants.WEBTABTYPE.DASHBOARD
                || webTab.type == Constants.WEBTABTYPE.APPROVAL_TAB
                || webTab.type == Constants.WEBTABTYPE.SERVICE_CATALOG
                || webTab.type == Constants.WEBTABTYPE.INDOOR_FLOORPLAN
                || webTab.type == Constants.WEBTABTYPE.CONNECTED_APP
                || webTab.type == Constants.WEBTABTYPE.MY_ATTENDANCE
                || webTab.type == Constants.WEBTABTYPE.FSM_HOME || isSupportedCustomTab(webTab))

    }

    /**
     * Parses the config the same way as the CUSTOM branch of getSupportedFragment, so both must
     * change together. For example, {"type":"FloorMap"} matches regardless of case and returns
     * true, "{}" leaves type empty and returns false, and a config that is not a JSON object
     * returns false.
     */
    private fun isSupportedCustomTab(webTab: WebTabItem): Boolean {
        if (webTab.type == Constants.WEBTABTYPE.CUSTOM) {
            val config = webTab.config
            if (config != null && JsonUtil.isJSONObject(config)) {
                val jsonObject = JSONObject(config)
                var type = ""
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type")
                }
                return type.equals("floormap", ignoreCase = true) || type.equals(
                    "service-catalog",
                    ignoreCase = true
                )
            }
        }

        return false
    }

    fun isCreateButtonSupported(moduleName: String): Boolean {
        // Exact, case-sensitive comparison, so "BMSAlarm" still allows the create button.
        return !(moduleName == "newreadingalarm" || moduleName == "bmsalarm")
    }


    /**
     * Always returns a fragment, never null. Tabs with an unknown type, or CUSTOM tabs without a
     * usable config, get EmptyFragment. The optional viewDisplayName reaches only the default
     * module list, and only when the redirection carries a moduleWebTab.
     */
    fun getSupportedFragment(
        webTab: WebTabItem,
        webTabRedirection: WebTabRedirection,
        viewDisplayName: String? = null

    ): Fragment {
        val fragment: Fragment
        when {
            // Connectivity is checked before the type, so an offline APPROVAL_TAB or WEBVIEW tab
            // shows NoNetworkFragment, while MODULE tabs still build their list.
            isInOfflineState(webTab) -> {
                fragment = NoNetworkFragment.newInstance()
                fragment.setNavigation(webTabRedirection.isNavigationNeeded)

            }

            else -> {
                when (webTab.type) {


                 Constants.WEBTABTYPE.MODULE, Constants.WEBTABTYPE.APPROVAL_TAB -> {
                        // FSM modules use a different list fragment with different argument keys
                        // ("module-web-tab", "module-filters") than the default list ("web-tab",
                        // "filter").
                        if (FsmModules.isFsmModule(webTab)) {
                            fragment = FcModuleListFragment().apply {
                                val args = Bundle()
                                args.putParcelable("module-web-tab", webTab)
                                // The safe call makes a missing moduleWebTab or null preFilters
                                // count as "no filters", so the key is left out rather than stored
                                // empty.
                                if (webTabRedirection.moduleWebTab?.preFilters?.isNotEmpty() == true) {
                                    // A copy into ArrayList is made because
                                    // Bundle.putParcelableArrayList accepts only that type.
                                    args.putParcelableArrayList("module-filters", ArrayList(webTabRedirection.moduleWebTab.preFilters))
                                }
                                arguments = args

                            }
                            fragment.setNavigation(webTabRedirection.isNavigationNeeded)
                        } else {
                            fragment = ModuleListFragment().apply {
                                val args = Bundle()
                                args.putParcelable("web-tab", webTab)
                                // "tab-type" is added only for approval tabs, which share this
                                // fragment with plain module tabs.
                                args.putString("type", "DEFAULT")
                                if (webTab.type == Constants.WEBTABTYPE.APPROVAL_TAB) {
                                    args.putString(
                                        "tab-type",
                                        "APPROVAL"
                                    )
                                }
                                // The view name and display name are passed only when the
                                // redirection carries a moduleWebTab; an empty viewName is
                                // skipped.
                                if (webTabRedirection.moduleWebTab != null) {
                                    if (webTabRedirection.moduleWebTab.viewName.isNotEmpty()) {
                                        args.putString(
                                            "viewName",
                                            webTabRedirection.moduleWebTab.viewName
                                        )
                                    }
                                    if (viewDisplayName.isNotNullOrEmpty()) {
                                        args.putString(
                                            "viewDisplayName",
                                            viewDisplayName
                                        )
                                    }
                                    if (webTabRedirection.moduleWebTab.preFilters.isNotEmpty()) {
                                        args.putParcelableArrayList(
                                            "filter",
                                            ArrayList(webTabRedirection.moduleWebTab.preFilters)
                                        )
                                    }
                                }
                                arguments = args
                            }
                            fragment.setNavigation(webTabRedirection.isNavigationNeeded)
                        }
                    }
                    Constants.WEBTABTYPE.CUSTOM -> {
                        val config = webTab.config
                        // The same config parsing as isSupportedCustomTab: a missing "type" key
                        // leaves type empty, which falls through to EmptyFragment.
                        fragment = if (config != null && JsonUtil.isJSONObject(config)) {
                            val jsonObject = config.let { JSONObject(it) }
                            var type = ""
                            if (jsonObject.has("type")) {
                                type = jsonObject.getString("type")
                            }
                            if (type.equals("floormap", ignoreCase = true)) {
                                FloorPlanFragment().apply {
                                    setNavigation(webTabRedirection.isNavigationNeeded)
                                }
                            } else if (type.equals("service-catalog", ignoreCase = true)) {
                                ServiceCatalogFragment().apply {
                                    setNavigation(
                                        webTabRedirection.isNavigationNeeded
                                    )
                                }
                            } else {
                                EmptyFragment()
                            }
                        } else {
                            EmptyFragment()
                        }
                    }
                    Constants.WEBTABTYPE.CONNECTED_APP, Constants.WEBTABTYPE.WEBVIEW -> {
                        fragment = WebViewTabFragment().apply {
                            val args = Bundle()
                            // Web-view and connected-app tabs pass the whole tab under "CONFIG",
                            // the same key the old dashboard uses.
                            args.putParcelable("CONFIG", webTab)
                            arguments = args
                        }
                        fragment.setNavigation(webTabRedirection.isNavigationNeeded)
                    }
                    Constants.WEBTABTYPE.SERVICE_CATALOG -> {
                        fragment = ServiceCatalogFragment()
                        fragment.setNavigation(webTabRedirection.isNavigationNeeded)
                    }
                    Constants.WEBTABTYPE.INDOOR_FLOORPLAN -> {
                        fragment = FloorPlanFragment()
                        fragment.setNavigation(webTabRedirection.isNavigationNeeded)
                    }
                    Constants.WEBTABTYPE.MY_ATTENDANCE -> {
                        fragment = AttendanceFragment()
                        fragment.setNavigation(webTabRedirection.isNavigationNeeded)
                    }
                    Constants.WEBTABTYPE.DASHBOARD -> {
                        // Same condition as isRevive(): a v2 org group or an opted-in newer
                        // version gets the v2 dashboard, which receives the navigation flag and
                        // tab through newInstance instead of setNavigation.
                        if (isV2Build() || isTryNewVersionEnabled())
                        {
                            fragment = V2DashboardFragment.newInstance(webTabRedirection.isNavigationNeeded,webTab)
                        } else {
                            fragment = DashboardFragment().apply {
                                val args = Bundle()
                                args.putParcelable("CONFIG", webTab)
                                arguments = args
                            }
                            fragment.setNavigation(webTabRedirection.isNavigationNeeded)
                        }
                    }
                    Constants.WEBTABTYPE.FSM_HOME -> {
                        // Unlike the other branches, the FSM home fragment is not given the
                        // navigation flag.
                        fragment = FsmDashboardFragment.getInstance()
                    }
                    else -> {
                        fragment = EmptyFragment()
                    }
                }

            }
        }



        return fragment
    }

    private fun isInOfflineState(webTab: WebTabItem) : Boolean {
        // Offline makes every tab type except MODULE count as offline; when online the tab type
        // does not matter.
        return if(CyvalixUtil.getInstance().isOnline) {
            false
        } else {
            return (webTab.type != Constants.WEBTABTYPE.MODULE)
        }
    }

    fun isV2Build(): Boolean {
        // equals with ignoreCase false is case-sensitive, so an org group of "V2" does not count
        // as a v2 build.
        return CyvalixUtil.getInstance().orgPreference.orgGroupName.isNotEmpty() &&
                CyvalixUtil.getInstance().orgPreference.orgGroupName.equals(
                    "v2",
                    false
                )
    }

    fun isCurrentUser(userId: String): Boolean {
        // A new PreferenceHelper is built from the app context on each call, and the stored user
        // ID is compared by exact string equality.
        return userId == PreferenceHelper(CyvalixUtil.getInstance().appContext).userID
    }

    fun isRelationshipSupported(moduleName: String): Boolean {
        // Case-sensitive match on module names. "item" is also supported, through its own branch.
        return when (moduleName) {
            "site",
            "building",
            "space",
            "floor",
            "asset",
            "tenant",
            "tenantcontact",
            "client",
            "clientcontact" -> {
                true
            }
            "item"->{
                true
            }
            else -> {
                false
            }
        }
    }

     /**
      * Reads the AppUtil-level cyvalixUtil rather than calling getInstance() again.
      */
     private fun isTryNewVersionEnabled() = cyvalixUtil.versionPreference.reviveVersionOpted

    fun isRevive() = isV2Build() || isTryNewVersionEnabled()

    /**
     * Offered only to orgs outside the v2 group that have revive access, whether or not the user
     * has already opted in.
     */
    fun showTryNewVersion() = isV2Build().not() && cyvalixUtil.versionPreference.reviveAccess

    fun isBaseSpaceModule(moduleName: String): Boolean {
        // These four names are a subset of those accepted by isRelationshipSupported.
        return when (moduleName) {
            "site",
            "building",
            "space",
            "floor" -> {
                true
            }
            else -> {
                false
            }
        }
    }
}
