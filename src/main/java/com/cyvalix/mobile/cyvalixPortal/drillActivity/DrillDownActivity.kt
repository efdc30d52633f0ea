/*
 * Works out where an incoming request should go and sends the user there, either by putting a
 * fragment in this screen or by starting another activity. onCreate copies the "Bundle" extra into
 * fields, picking which keys to read by navigation type. Connected apps, web views and offline
 * sync logs are started at once. Every other type asks AppViewModel for application details. The
 * observer registered in attachObservers then hands the parsed tab list to executeNavigation,
 * which finds the matching tab, checks read permissions, records the tab id and calls one navigate
 * method. onRestart and onBackPressed close the screen afterwards and undo the tab id.
 */
package com.cyvalix.mobile.cyvalixPortal.drillActivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.URLUtil
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.HeaderUtil
import com.cyvalix.mobile.cyvalixCore.model.ApplicationDetails
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.WebTabGroupItem
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixCore.model.getModuleName
import com.cyvalix.mobile.cyvalixCore.model.getRoute
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixPortal.AppViewModel
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.connectedApps.ConnectedAppsWebViewActivity
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedRecordModule
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityDrillDownBinding
import com.cyvalix.mobile.cyvalixPortal.cyvalixRelated.RelationshipListFragment
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.FlaggedAlarmActivity
import com.cyvalix.mobile.cyvalixPortal.floorplan.model.Building
import com.cyvalix.mobile.cyvalixPortal.floorplan.model.Floor
import com.cyvalix.mobile.cyvalixPortal.floorplan.ui.FloorPlanFragment
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.InventoryRequestCreateFormActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.ServiceAppointmentActivity
import com.cyvalix.mobile.cyvalixPortal.list.FragmentType
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.list.WO_SUMMARY_BRIEF
import com.cyvalix.mobile.cyvalixPortal.meters.MetersActivity
import com.cyvalix.mobile.cyvalixPortal.moreFragment.MoreFragment
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model.ModuleSyncItem
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineLogsActivity
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineSummaryActivity
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity
import com.cyvalix.mobile.cyvalixPortal.summary.activities.CommonWebViewActivity
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalixPortal.webtab.EmptyFragment
import com.cyvalix.mobile.cyvalixPortal.webtab.model.ModuleWebTab
import com.cyvalix.mobile.cyvalixPortal.webtab.model.WebTabRedirection
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as a routing screen: Hilt injects it, and most fields below are filled once in onCreate
 * from the "Bundle" extra and then read by exactly one navigate method.
 */
@AndroidEntryPoint(BaseActivity::class)
class DrillDownActivity : Hilt_DrillDownActivity() {

    /**
     * Set in onCreate before anything else touches the views. Fragments are placed into
     * R.id.root_container of this layout.
     */
    lateinit var drillDownBinding: ActivityDrillDownBinding
    /**
     * Shown while application details and permissions are looked up. Each in-place navigation and
     * each error dialog hides it again.
     */
    lateinit var progressBar: ProgressBar

    /**
     * When true, onCreate skips all other bundle parsing and shows MoreFragment. moduleName and
     * navigationType then stay uninitialized, so nothing that reads them may run on that path.
     */
    private var noTabsConfigured: Boolean = false
    /**
     * Set just before starting an activity that this one stays underneath. onRestart reads it to
     * close this screen once the user comes back.
     */
    private var isSummaryNavigated: Boolean = false

    private lateinit var moduleName: String
    private lateinit var navigationType: String
    /**
     * Empty unless the bundle names a view. It is forwarded to the list and relationship
     * fragments.
     */
    private var selectedView: String = ""
    private var selectedViewDisplay: String = ""

    /**
     * When true, checkReadPermission grants access whatever the three permission lookups return.
     */
    private var forceRedirect: Boolean = false

    /**
     * -1 and null both count as no record in the summary navigations. Bundle.getLong returns 0 for
     * a missing key, so only an explicit -1 or null reaches the no-access branch.
     */
    private var recordId: Long? = -1
    private var widgetId: String? = ""

    /**
     * The relationship fields below are filled only for the "relationship" navigation type. They
     * are passed to RelationshipListFragment.
     */
    private var rrItem: RelatedRecordModule? = null
    private var rrPosition: Int = 0
    private var rrSummaryId: Long = -1
    var rrAssociatePermission: Boolean = false
    /**
     * A non-empty value makes onBackPressed return rrPosition to the caller as a RESULT_OK result.
     */
    private var rrLinkName: String = ""
    private var rrForwardLinkName: String = ""
    /**
     * Filters applied up front. Both the list and relationship navigations read them, and they
     * stay empty when the key is absent or null.
     */
    private var preFilters: List<MetaFields> = ArrayList()

    /**
     * Lazy, so the ViewModel is first created when attachObservers runs in onCreate, after
     * super.onCreate.
     */
    private val appViewModel by lazy { ViewModelProvider(this)[AppViewModel::class.java] }
    /**
     * May be null, so every use goes through a safe call. It is told the same tab id as HeaderUtil
     * and popped alongside it.
     */
    private val fcNetworkManager = FcNetworkManager.getInstance()

    /**
     * The floor-plan ids default to -1 but become 0 if the "floorMap" bundle lacks a key, because
     * getLong defaults to 0.
     */
    private var floorId: Long = -1
    private var buildingId: Long = -1
    private var indoorFloorPlanId: Long = -1
    private var userDesk: Long = -1

    /**
     * Read from the "enableFormSwitch" key and forwarded unchanged under that same key in
     * navigateForm.
     */
    private var disableSwitch: Boolean = false
    /**
     * The primary permission tested in checkReadPermission. A caller can replace "READ" through
     * ARG_PERMISSION_TYPE.
     */
    private var permissionType: String = "READ"
    /**
     * Either a complete URL or a path. navigateWebView decides which extra it is sent as.
     */
    private var webUrl: String = ""
    /**
     * Passed to the form as "hardCodedSummary", and also parsed there for a formId.
     */
    private var jsonData: String = ""
    private var formDisplayName: String = ""
    /**
     * Forwarded only when greater than zero. A missing key gives 0 and is skipped.
     */
    private var formId: Long = -1

    /**
     * Set only for "offlineSync", and only when the bundle holds a non-null item.
     */
    private var moduleItem: ModuleSyncItem? = null

    /**
     * Key names shared with callers that build the "Bundle" extra. The string values are what gets
     * looked up, not the constant names.
     */
    companion object {
        const val TAG = "DrillDownActivity"
        const val ARG_MODULE_NAME = "moduleName"
        const val ARG_NAVIGATE_TYPE = "navigate"
        const val ARG_RECORD_ID = "recordId"
        const val ARG_NOTIFICATION_ID = "notificationId"
        const val ARG_FORCE_REDIRECT = "ARG_FORCE_REDIRECT"
        const val ARG_NO_TABS_CONFIGURED = "noTabsConfigured"

        const val RR_LINK_NAME = "linkName"
        const val RR_ITEM = "item"
        const val RR_POSITION = "position"
        const val RR_PARENT_SUMMARY_ID = "summaryId"
        const val RR_ASSOCIATE_PERMISSION = "isAllow"
        const val RR_FORWARD_RELATION_NAME = "forwardRelationName"
        const val ARG_PRE_FILTER = "preFilters"

        const val ARG_USER_DESK_ID = "userDeskId"
        const val ARG_BUILDING_ID = "buildingId"
        const val ARG_INDOOR_FLOOR_PLAN_ID = "indoorFloorPlanId"
        const val ARG_FLOOR_ID = "floorId"
        const val ARG_PERMISSION_TYPE = "permissionType"
        const val ARG_WIDGET_ID = "widgetId"
        const val ARG_CONNECTED_APP_URL = "connectedAppUrl"

        const val ARG_VIEW_NAME = "viewName"
        const val ARG_VIEW_DISPLAY_NAME = "viewDisplayName"
        const val ARG_REDIRECT_URL = "redirectUrl"

        const val ARG_NO_WEB_TABS = "moWebTabs"

        const val ARG_FORM_JSON_DATA = "formJsonData"
        const val ARG_FORM_DISPLAY_NAME = "formDisplayName"
        const val ARG_MODULE_ITEM = "moduleItem"
        const val ARG_EXTRAS = "ARG_EXTRAS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any getApplicationDetails call so the result is not missed. LiveData
        // also delivers an already-held value on observe.
        attachObservers()
        drillDownBinding = DataBindingUtil.setContentView(this, R.layout.activity_drill_down)
        progressBar = drillDownBinding.pbNavigation
        setContentView(drillDownBinding.root)
        show(progressBar)
        // Throws if the launching Intent has no "Bundle" extra, so every caller must supply one.
        val bundle = intent.getBundleExtra("Bundle")!!

        // Read first because it decides whether any of the remaining keys are parsed at all.
        if (bundle.containsKey(ARG_NO_WEB_TABS)) {
            noTabsConfigured = bundle.getBoolean(ARG_NO_WEB_TABS ,false)
        }

        if (bundle.containsKey(ARG_PERMISSION_TYPE)) {
            // If the key is present but maps to null, toString yields the text "null", and that
            // text becomes the permission type.
            permissionType = bundle.getString(ARG_PERMISSION_TYPE).toString()
        }

        if (!noTabsConfigured) {
            // A missing module name or navigation type becomes an empty string, so later
            // comparisons run without a null check.
            moduleName = bundle.getString(ARG_MODULE_NAME).orEmpty()
            navigationType = bundle.getString(ARG_NAVIGATE_TYPE).orEmpty()

            if (bundle.containsKey(ARG_VIEW_NAME)) {
                selectedView = bundle.getString(ARG_VIEW_NAME).orEmpty()
            }

            if (bundle.containsKey(ARG_VIEW_DISPLAY_NAME)) {
                selectedViewDisplay = bundle.getString(ARG_VIEW_DISPLAY_NAME).orEmpty()
            }

            if (bundle.containsKey(ARG_FORCE_REDIRECT)) {
                forceRedirect = bundle.getBoolean(ARG_FORCE_REDIRECT, false)
            }

            // Each branch reads only the keys its navigate method needs. An unlisted type reads
            // nothing more and reaches executeNavigation, where no branch acts on it.
            when (navigationType) {
                "summary" ->
                    recordId = bundle.getLong(ARG_RECORD_ID)
                "offlineRecord" ->
                    recordId = bundle.getLong(ARG_RECORD_ID)

                "connectedApps" -> {
                    // "summary", "offlineRecord" and this branch all need only the record id from
                    // the bundle.
                    recordId = bundle.getLong(ARG_RECORD_ID)
                    widgetId = bundle.getString(ARG_WIDGET_ID)
                    // Starts the connected-app activity and calls finish. onCreate still carries
                    // on past this when into initializeRedirection.
                    navigateToConnectedApps()
                }
                "relationship" -> {
                    if (bundle.containsKey(RR_LINK_NAME)) {
                        rrLinkName = bundle.getString(RR_LINK_NAME).toString()
                    }

                    if (bundle.containsKey(RR_POSITION)) {
                        rrPosition = bundle.getInt(RR_POSITION)
                    }

                    if (bundle.containsKey(RR_PARENT_SUMMARY_ID)) {
                        rrSummaryId = bundle.getLong(RR_PARENT_SUMMARY_ID)
                    }

                    if (bundle.containsKey(RR_ASSOCIATE_PERMISSION)) {
                        rrAssociatePermission = bundle.getBoolean(RR_ASSOCIATE_PERMISSION)
                    }

                    if (bundle.containsKey(RR_FORWARD_RELATION_NAME)) {
                        rrForwardLinkName = bundle.getString(RR_FORWARD_RELATION_NAME).toString()
                    }

                    if (bundle.containsKey(RR_ITEM)) {
                        // Fetched with the untyped get and cast. A value of another type throws
                        // ClassCastException here.
                        rrItem = bundle.get(RR_ITEM) as RelatedRecordModule
                    }

                    if (bundle.containsKey(ARG_PRE_FILTER)) {
                        // A missing or null list leaves an empty list rather than null.
                        preFilters = bundle.getParcelableArrayList<MetaFields>(ARG_PRE_FILTER) ?: ArrayList()
                    }
                }

                "form" -> {
                    // toString turns a missing string into "null". navigateForm's JSON parse then
                    // fails on it and is caught there.
                    jsonData = bundle.getString(ARG_FORM_JSON_DATA).toString()
                    formDisplayName = bundle.getString(ARG_FORM_DISPLAY_NAME).toString()
                    // Missing keys give 0 and false. A formId of 0 is not forwarded.
                    formId = bundle.getLong("formId")
                    disableSwitch = bundle.getBoolean("enableFormSwitch")
                }

                "list" -> {
                    if (bundle.containsKey(ARG_PRE_FILTER)) {
                        preFilters = bundle.getParcelableArrayList<MetaFields>(ARG_PRE_FILTER) ?: ArrayList()
                    }
                }

                "notification" -> {
                    recordId = bundle.getLong(ARG_RECORD_ID)
                    // Both checks keep getLong from quietly returning 0 for an absent or null
                    // notification id.
                    if (bundle.containsKey(ARG_NOTIFICATION_ID) && bundle.get(
                            ARG_NOTIFICATION_ID
                        ) != null
                    ) {
                        val notificationId = bundle.getLong(ARG_NOTIFICATION_ID)
                        // Runs in a new IO scope that is not tied to this activity's lifecycle. It
                        // proceeds alongside the navigation below and outlives this screen if it
                        // finishes.
                        CoroutineScope(Dispatchers.IO).launch { loadNotification(notificationId) }
                    }
                }

                "offlineSync" -> {
                    // Keeps moduleItem null unless a real item is present, which
                    // navigateToOfflineLog relies on.
                    if (bundle.containsKey(ARG_MODULE_ITEM) && (bundle.getParcelable<ModuleSyncItem>(ARG_MODULE_ITEM) != null)) {
                        moduleItem = bundle.getParcelable(ARG_MODULE_ITEM)
                    }
                }

                "webView" -> {
                    webUrl = bundle.getString(ARG_REDIRECT_URL).toString()
                    // Like connected apps, this starts and finishes at once, yet onCreate still
                    // goes on to initializeRedirection.
                    navigateWebView()
                }

                "floorMap" -> {
                    floorId = bundle.getLong(ARG_FLOOR_ID)
                    buildingId = bundle.getLong(ARG_BUILDING_ID)
                    indoorFloorPlanId = bundle.getLong(ARG_INDOOR_FLOOR_PLAN_ID)
                    userDesk = bundle.getLong(ARG_USER_DESK_ID)
                }

            }
        }

        // Shown again in case a branch above hid it. It is still visible from the earlier call on
        // every path shown.
        show(progressBar)
        if (noTabsConfigured){
            showProfilePage()
        } else {
            initializeRedirection()
        }
    }

    private fun initializeRedirection() {
        // Offline sync bypasses application details and permission checks. With no moduleItem,
        // nothing is started and the progress bar stays up.
        if (navigationType == "offlineSync"){
            navigateToOfflineLog()
        } else {
            appViewModel.getApplicationDetails()
        }
    }

    private fun attachObservers() {

        // A null value and a value equal to a default-built ApplicationDetails are both treated as
        // having no app permission, and the screen closes.
        appViewModel.applicationDetails.observe(this) { details ->
            if (details != null && details != ApplicationDetails()) {
                // buildModuleList yields tab groups and a flat tab list. Only the flat list is
                // used for navigation here.
                val parseResult = appViewModel.buildModuleList(details)
                executeNavigation(parseResult)
            } else {
                hide(progressBar)
                showAlertDialog(
                    message = resources.getString(R.string.no_app_permission),
                    cancelable = false,
                    closeCurrentActivity = true
                )
            }
        }

    }

    /**
     * Picks the first tab in list order that matches moduleName. "service-catalog" (any case)
     * needs an exact route match, "floormap" takes any route containing "floor" ignoring case, and
     * anything else needs a MODULE-type tab whose module name equals moduleName. For example,
     * moduleName "asset" selects the first MODULE tab whose getModuleName is "asset".
     */
    private fun executeNavigation(parseResult: Pair<HashMap<WebTabGroupItem, List<WebTabItem>>, List<WebTabItem>>) {
        var selectedTab: WebTabItem? = null
        if (parseResult.second.isNotEmpty()) {
            for (it in parseResult.second) {
                Log.i(TAG, "executeNavigation: $moduleName " + it.route + " " + it.modules)
                if (moduleName.equals("service-catalog", true)) {
                    if (getRoute(it) == moduleName) {
                        selectedTab = it
                        break
                    }
                } else if (moduleName == "floormap") {
                    // Tab selection compares against lowercase "floormap", whereas the navigation
                    // branch below switches on navigationType "floorMap".
                    if (getRoute(it).contains("floor", true)) {
                        selectedTab = it
                        break
                    }
                } else if (it.type == Constants.WEBTABTYPE.MODULE && getModuleName(it) == moduleName) {
                    selectedTab = it
                    break
                }
            }

            selectedTab?.let { tab ->
                lifecycleScope.launch {
                    if (checkReadPermission(tab.id)) {
                        // The tab id is set in both places before navigating. onBackPressed calls
                        // popTabId on both, so these must stay in step.
                        HeaderUtil.getInstance().currentTabId = tab.id
                        fcNetworkManager?.updateTabId(tab.id)
                        // Connected apps, web view, offline sync and unknown types have no branch
                        // here, so nothing further happens for them after the permission check.
                        when (navigationType) {
                            "summary", "notification" -> {
                                // FSM modules go to dedicated activities through
                                // navigateV2Summary. All others use the FragmentType mapping in
                                // navigateSummary.
                                if (AppUtil.FsmModules.isFsmModule(tab)) {
                                    navigateV2Summary(tab)
                                } else {
                                    navigateSummary()
                                }
                            }
                            "offlineRecord" -> {
                                navigateToOfflineSummary()
                            }
                            "list" -> {
                                navigateList(tab)
                            }
                            "relationship" -> {
                                navigateRelationshipList(tab)
                            }
                            "form" -> {
                                navigateForm()
                            }
                            "floorMap" -> {
                                navigateFloorMap()
                            }
                        }
                    } else {
                        // Denied access closes the screen through a non-cancelable dialog.
                        hide(progressBar)
                        showAlertDialog(
                            message = resources.getString(R.string.no_read_permission),
                            cancelable = false,
                            closeCurrentActivity = true
                        )
                    }
                }
            } ?: run {
                // Tabs exist but none matches moduleName.
                hide(progressBar)
                showAlertDialog(
                    message = resources.getString(R.string.no_module_found),
                    cancelable = false,
                    closeCurrentActivity = true
                )
            }
        } else {
            // An empty tab list is reported the same way as no match.
            hide(progressBar)
            showAlertDialog(
                message = resources.getString(R.string.no_module_found),
                cancelable = false,
                closeCurrentActivity = true
            )
        }
    }

    // Access is granted when forced, or when any of the requested, team or own read permissions is held
    private suspend fun checkReadPermission(webTabId: Long): Boolean {
        // All three lookups run in sequence every time, even when forceRedirect is set. For
        // example, permissionType "UPDATE" that is not held, together with a held "READ_OWN",
        // still returns true.
        val hasReadPermission = PermissionCheckUtil.checkPermission(webTabId, permissionType)
        val hasReadTeamPermission = PermissionCheckUtil.checkPermission(webTabId, "READ_TEAM")
        val hasReadOwnPermission = PermissionCheckUtil.checkPermission(
            webTabId,
            "READ_OWN"
        )
        return forceRedirect || hasReadPermission || hasReadOwnPermission || hasReadTeamPermission
    }

    /**
     * Leaves this activity open underneath, so onRestart can close it when the logs screen
     * returns.
     */
    private fun navigateToOfflineLog() {
        if (moduleItem != null) {
            isSummaryNavigated = true
            val intent = Intent(this, OfflineLogsActivity::class.java)
            intent.putExtra("moduleSyncItem", moduleItem)
            startActivity(intent)
        }
    }

    private fun navigateToOfflineSummary() {
        // A null or -1 id starts nothing and shows no dialog, and the progress bar stays visible.
        recordId?.let {
            if (it != -1L) {
                isSummaryNavigated = true
                val navigator = Navigator(moduleName, it)
                val intent = Intent(this, OfflineSummaryActivity::class.java)
                intent.putExtra("NAVIGATOR", navigator)
                startActivity(intent)
            }
        }
    }

    private fun navigateForm() {
        // Inventory requests have their own form activity. Every other module uses the generic
        // create form.
        val intent = if (moduleName == "inventoryrequest") {
            Intent(this@DrillDownActivity, InventoryRequestCreateFormActivity::class.java)
        } else {
            Intent(this@DrillDownActivity, ModuleCreateActivity::class.java)
        }
        intent.putExtra("moduleName", moduleName)
        intent.putExtra("title", formDisplayName)
        intent.putExtra("hardCodedSummary", jsonData)
        intent.putExtra("enableFormSwitch", disableSwitch)
        // The bundle's formId is added first, so a formId inside jsonData replaces it under the
        // same key.
        if (formId > 0) {
            intent.putExtra("formId", formId)
        }
        // Text that is not a JSON object, such as "null", throws JSONException. It is only logged,
        // and the form opens without a JSON formId.
        try {
            if (JSONObject(jsonData).has("formId")) {
                intent.putExtra("formId", JSONObject(jsonData).getLong("formId"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Facility bookings get a required attendee count of 1 passed as "mustHaveData".
        if (moduleName == "facilitybooking") {
            val jsonRequest = JSONObject()
            jsonRequest.putOpt("noOfAttendees", 1)
            intent.putExtra("mustHaveData", jsonRequest.toString())
        }
        hide(progressBar)
        startActivity(intent)
        // Finishes so that backing out of the form does not return to this routing screen.
        finish()
    }

    private fun navigateRelationshipList(webTab: WebTabItem) {
        // Only MODULE-type tabs get a relationship list. Any other tab shows an EmptyFragment in
        // the container.
        if (webTab.type == Constants.WEBTABTYPE.MODULE) {
            val rrFragment = RelationshipListFragment()
            val bundle = Bundle().apply {
                putParcelable(RR_ITEM, rrItem)
                putLong(RR_PARENT_SUMMARY_ID, rrSummaryId)
                putBoolean(RR_ASSOCIATE_PERMISSION, rrAssociatePermission)
                putParcelable("web-tab", webTab)
                putString("type", "DEFAULT")
                // Copied into an ArrayList because putParcelableArrayList accepts only that type.
                putParcelableArrayList("filter", ArrayList(preFilters))
                putString("viewName", selectedView)
                putString("viewDisplayName", selectedViewDisplay)
            }
            rrFragment.arguments = bundle
            rrFragment.setNavigation(true)
            // commitAllowingStateLoss does not throw if this coroutine-driven commit lands after
            // the activity has saved its state.
            supportFragmentManager.beginTransaction().replace(R.id.root_container, rrFragment).commitAllowingStateLoss()
        } else {
            val fragment = EmptyFragment()
            supportFragmentManager.beginTransaction().replace(R.id.root_container, fragment).commitAllowingStateLoss()
        }
        hide(progressBar)
    }

    private fun navigateWebView() {
        val intent = Intent(this@DrillDownActivity, CommonWebViewActivity::class.java).apply {
            // A value URLUtil accepts as a full URL is sent as "finalUrl". Anything else, such as
            // a relative path, is sent as "configUrlPath" for the web view to resolve.
            if (URLUtil.isValidUrl(webUrl)) {
                putExtra("finalUrl", webUrl)
            } else {
                putExtra("configUrlPath", webUrl)
            }
            putExtra("module", moduleName)
            putExtra("label", "RedirectToWeb")
        }
        startActivity(intent)
        finish()
    }

    private fun navigateToConnectedApps() {
        val intent = Intent(this, ConnectedAppsWebViewActivity::class.java).apply {
            putExtra(ARG_WIDGET_ID, widgetId)
            // A Navigator is attached only when recordId is non-null.
            recordId?.let {
                putExtra("NAVIGATOR", Navigator(moduleName, it))
            }
            putExtra("label", "RedirectToWeb")
        }
        startActivity(intent)
        finish()
    }

    private fun navigateFloorMap() {
        val floorMapFragment = FloorPlanFragment()
        floorMapFragment.setNavigation(true)
        val bundle = Bundle().apply {
            // The Floor is built only from the ids read in onCreate. The fragment receives it
            // together with the user's desk id.
            val floor = Floor("test", floorId, Building("b", buildingId), indoorFloorPlanId)
            putParcelable("floorPlan", floor)
            putLong("userDeskId", userDesk)
        }
        floorMapFragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.root_container, floorMapFragment).commitAllowingStateLoss()
        hide(progressBar)

    }

    private fun navigateList(webTab: WebTabItem) {
        // Bundles the selected view and pre-filters so that the fragment chosen by AppUtil opens
        // already filtered.
        val webTabRedirection = WebTabRedirection(true, ModuleWebTab(selectedView, preFilters))
        val fragment = AppUtil.getSupportedFragment(webTab, webTabRedirection, selectedViewDisplay)

        // setReorderingAllowed lets the fragment manager optimise this replace transaction.
        supportFragmentManager.beginTransaction().setReorderingAllowed(true).replace(R.id.root_container, fragment).commitAllowingStateLoss()
        hide(progressBar)
    }

    private fun navigateSummary() {
        // Copied into a local val so the mutable property can be smart-cast after the null and -1
        // checks.
        val id = recordId
        if (id != null && id != -1L) {
            isSummaryNavigated = true

            val navigator = Navigator(moduleName, id)

            // Maps module names to their FragmentType summary handler. Any unlisted name falls to
            // CUSTOM_DEFAULT, and every handler gets position 0.
            when (moduleName) {
                "neighbourhood" -> FragmentType.NEIGHBOURS.onItemClick(this, navigator, 0)
                "serviceRequest" -> FragmentType.SERVICE_REQUEST.onItemClick(this, navigator, 0)
                "asset" -> FragmentType.ASSET.onItemClick(this, navigator, 0)
                "quote" -> FragmentType.QUOTE.onItemClick(this, navigator, 0)
                "dealsandoffers" -> FragmentType.DEALS.onItemClick(this, navigator, 0)
                "newsandinformation" -> ModuleFragmentFactory.onItemClickNews(this, navigator, false)
                "bmsalarm" -> FragmentType.FAULT.onItemClick(this, navigator, 0)
                "facilitybooking" -> FragmentType.FACILITY_BOOKING.onItemClick(this, navigator, 0)
                "facility" -> FragmentType.FACILITY.onItemClick(this, navigator, 0)
                "inspectionTemplate" -> FragmentType.INSPECTION_TP.onItemClick(this, navigator, 0)
                "workorder" -> {
                    // Work orders open as work requests when WO_SUMMARY_BRIEF.APPLIST contains
                    // "vendor". Otherwise they open as work orders.
                    if (WO_SUMMARY_BRIEF.APPLIST.contains("vendor")) {
                        FragmentType.WORK_REQUEST.onItemClick(this, navigator, 0)
                    } else {
                        FragmentType.WORK_ORDER.onItemClick(this, navigator, 0)
                    }
                }

                "newreadingalarm" -> FragmentType.FAULT.onItemClick(this, navigator, 0)
                "peopleannouncement" -> FragmentType.ANNOUNCEMENTS.onItemClick(this, navigator, 0)
                "inspectionResponse" -> FragmentType.INSPECTION.onItemClick(this, navigator, 0)
                "inventoryrequest" -> FragmentType.INVENTORY_REQUEST.onItemClick(this, navigator, 0)
                else -> FragmentType.CUSTOM_DEFAULT.onItemClick(this, navigator, 0)
            }
        } else {
            showAlertDialog(
                message = resources.getString(R.string.no_access_summary),
                cancelable = false,
                closeCurrentActivity = true
            )
        }
    }

    private fun navigateV2Summary(webTab: WebTabItem) {
        val id = recordId
        if (id != null && id != -1L) {
            isSummaryNavigated = true

            val navigator = Navigator(moduleName, id, false)

            // Only these module names start an activity. Any other FSM module sets
            // isSummaryNavigated but starts nothing, and the progress bar stays visible.
            when (moduleName) {
                "meter" -> {
                    val meterIntent = Intent(this, MetersActivity::class.java)
                    meterIntent.putExtra("NAVIGATOR", navigator)
                    startActivity(meterIntent)
                }
                "flaggedAlarm" -> {
                    val flaggedIntent = Intent(this, FlaggedAlarmActivity::class.java)
                    flaggedIntent.putExtra("NAVIGATOR", navigator)
                    startActivity(flaggedIntent)
                }
                "serviceAppointment" -> {
                    val appointmentIntent = Intent(this, ServiceAppointmentActivity::class.java)
                    appointmentIntent.putExtra("NAVIGATOR", navigator)
                    // Forwards all of this activity's incoming extras intact under ARG_EXTRAS to
                    // the appointment screen.
                    appointmentIntent.putExtra(ARG_EXTRAS, intent.extras)
                    startActivity(appointmentIntent)
                }
                "alarmEvent", "trip", "filteredAlarm", "timeSheet", "serviceOrder" -> {
                    val customIntent = Intent(this, CustomModuleActivity::class.java)
                    customIntent.putExtra("NAVIGATOR", navigator)
                    startActivity(customIntent)
                }
            }
        } else {
            showAlertDialog(
                message = resources.getString(R.string.no_access_summary),
                cancelable = false,
                closeCurrentActivity = true
            )
        }
    }

    /**
     * Used when no web tabs are configured. MoreFragment gets the no-tabs flag, plus tab data only
     * when "webTabsList" is present.
     */
    private fun showProfilePage(){
        val moreFragment = MoreFragment()
        moreFragment.arguments = Bundle().apply {
            putBoolean(ARG_NO_TABS_CONFIGURED, true)
        }

        val allWebTabs = intent.getParcelableArrayListExtra<WebTabItem>("webTabsList")
        allWebTabs?.let {
            val tabGroups = intent.getSerializableExtra("webGroupVsTabs")
            // The cast is unchecked. The group count defaults to 0 when "webGroupSize" is absent.
            moreFragment.setData(tabGroups as HashMap<WebTabGroupItem, List<WebTabItem>>,allWebTabs,intent.getIntExtra("webGroupSize",0))

        }
        supportFragmentManager.beginTransaction().replace(R.id.root_container,moreFragment).commitAllowingStateLoss()
        hide(progressBar)
    }

    /**
     * Runs when the user comes back from an activity started with isSummaryNavigated set. The flag
     * is cleared first so a later restart does not close the screen again, then the screen closes
     * instead of showing an empty container.
     */
    override fun onRestart() {
        super.onRestart()
        if (isSummaryNavigated) {
            isSummaryNavigated = false
            onBackPressed()
        }
    }

    /**
     * Called both by the user and by onRestart. Each call pops the tab id in HeaderUtil and the
     * network manager once.
     */
    override fun onBackPressed() {
        HeaderUtil.getInstance().popTabId()
        fcNetworkManager?.popTabId()

        // Only the relationship flow sets rrLinkName. It hands rrPosition back to the caller as a
        // RESULT_OK result.
        if (rrLinkName != "") {
            val intent = Intent()
            intent.putExtra("position", rrPosition)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        finish()
        super.onBackPressed()
    }

    /**
     * Empty, so this routing screen reports nothing to the analytics tracker.
     */
    override fun updateAnalyticsTracker() {
    }

}
