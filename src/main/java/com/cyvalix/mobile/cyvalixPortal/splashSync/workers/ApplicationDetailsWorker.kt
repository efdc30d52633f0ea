/*
 * Fetches the portal's application configuration from the server and rebuilds local storage from
 * it as a background work step, unless an application is already stored for the current portal app
 * type. doWork first checks the stored detail table, then connectivity, then calls the remote data
 * source and reads the body into a JSONObject. That JSON is used twice: the raw object supplies
 * role, app id, name and link name for preferences, and a Gson-typed copy supplies the mobile
 * layout and the Application entity. Tables are cleared and refilled with tab groups, tabs, module
 * mappings and permissions. Every failure returns Result.failure with an "error" entry in the
 * output Data.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.cyvalix.mobile.cyvalixPortal.splashSync.workers

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.application.Application
import com.cyvalix.mobile.cyvalixCore.db.model.application.ApplicationDetail
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTab
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabGroup
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabModuleMapper
import com.cyvalix.mobile.cyvalixCore.db.model.application.WebTabPermissionMapper
import com.cyvalix.mobile.cyvalixCore.db.util.DaoHelper
import com.cyvalix.mobile.cyvalixCore.model.ApplicationDetails
import com.cyvalix.mobile.cyvalixCore.model.LayoutItem
import com.cyvalix.mobile.cyvalixCore.model.Module
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.data.AppRemoteDataSource
import com.google.gson.Gson
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import org.json.JSONObject

/**
 * Succeeds either when nothing needs fetching or when the mobile layout has been stored; every
 * other path fails, usually with an "error" output value for the caller to show.
 */
class ApplicationDetailsWorker(ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    /**
     * Holds the key "error" passed back through Result.failure; it starts empty on each run.
     */
    private val outputData = mutableMapOf<String, String>()
    private val cyvalixUtil = CyvalixUtil.getInstance()
    /**
     * Serves both the early-exit test and the replacement of the stored ApplicationDetail row.
     */
    private val applicationDetailDao = cyvalixUtil.getCoreDb().applicationDetailsDao()
    private val fcNetworkManager = FcNetworkManager.getInstance()

    override suspend fun doWork(): Result {
        // portalAppType is written later in this method from the server's linkName, so a run that
        // stored details makes the next run return here without any network call.
        if (applicationDetailDao.hasSelectedApp(cyvalixUtil.preference.portalAppType)) {
            return Result.success()
        } else {
            if (cyvalixUtil.isOnline()) {
                // The suspending call yields either a Success carrying the body or an Error
                // carrying an exception-like error.
                val appDetailsResponse = AppRemoteDataSource.getApplicationDetails()

                when (appDetailsResponse) {
                    is ResultWrapper.Success -> {
                        // The body is read once into this object, and both parsings below work
                        // from it rather than from the body again.
                        val appDetailsJsonObject =
                            JSONObject(appDetailsResponse.body.string())

                        // The Gson copy is the typed view used for layouts, web tabs and the
                        // Application entity, while the raw JSON supplies the values written to
                        // preferences.
                        val response = ResponseWrapper.Success(
                            Gson().fromJson(
                                appDetailsJsonObject.toString(),
                                ApplicationDetails::class.java
                            )
                        )

                        // optString gives "" and optInt gives 0 when the key is missing, so a
                        // response with no responseCode is treated like code 0.
                        val result = appDetailsJsonObject.optString("result")
                        val responseCode = appDetailsJsonObject.optInt("responseCode")
                        val responseMessage = appDetailsJsonObject.optString("message")

                        // For example, code 0 with a non-empty result continues; code 0 with an
                        // empty result fails as unauthorized; any other code fails with the server
                        // message. JSONObject(result) throws JSONException if result is not object
                        // text.
                        if (responseCode == 0 && result.isNotEmpty()) {
                            val appDetailsObject = JSONObject(result)

                            // roleId is only replaced when currentUserRole exists, is not null and
                            // has an id; otherwise the previous value stays. It is set here,
                            // before the tab loop, because each tab's permission is matched
                            // against it.
                            if (appDetailsObject.has("currentUserRole") && !appDetailsObject.isNull(
                                    "currentUserRole"
                                )
                            ) {
                                if (appDetailsObject.getJSONObject("currentUserRole")
                                        .has("id")
                                ) {
                                    val currentUserRole =
                                        appDetailsObject.getJSONObject("currentUserRole")
                                    cyvalixUtil.preference.roleId =
                                        currentUserRole.getLong("id")
                                }
                            }

                            // A missing or null application fails the run with the
                            // no_app_permission message.
                            if (appDetailsObject.has("application") && !appDetailsObject.isNull(
                                    "application"
                                )
                            ) {
                                val application =
                                    appDetailsObject.getJSONObject("application")
                                // linkName falls back to "vendor" when the application has no
                                // linkName or it is null or empty.
                                var linkName = "vendor"

                                // appId keeps its previous value when the application has no id.
                                if (application.has("id")) {
                                    cyvalixUtil.preference.appId =
                                        application.getLong("id")
                                }

                                // For example, "linkName": null or "linkName": "" leaves the value
                                // at "vendor"; only a non-empty string replaces it.
                                if (application.has("linkName") && !application.isNull(
                                        "linkName"
                                    ) && !TextUtils.isEmpty(application.getString("linkName"))
                                ) {
                                    linkName = application.getString("linkName")
                                }

                                // optString returns "" when name is missing, so the stored name is
                                // cleared in that case.
                                cyvalixUtil.preference.portalAppName =
                                    application.optString("name")

                                // These preference writes happen before the layout check, so they
                                // remain even when the run later fails for lack of a mobile
                                // layout. The network manager gets the same link name.
                                cyvalixUtil.preference.portalAppType = linkName
                                fcNetworkManager?.setAppType(linkName)

                                // The loop keeps overwriting, so when several layouts are MOBILE
                                // the last one in the list is used.
                                var layoutItem: LayoutItem? = null
                                response.body.result?.getApplication()?.let { configuredApplication ->
                                    configuredApplication.getLayouts()?.forEach { item ->
                                        if (item.getLayoutTypeEnum() == "MOBILE") {
                                            layoutItem = item
                                        }
                                    }
                                }
                                // isDefault is false unless the application explicitly sets it.
                                val isDefault = application.optBoolean("isDefault", false)
                                if (layoutItem != null) {
                                    // Clearing before the insert keeps earlier ApplicationDetail
                                    // rows from remaining beside the new one; this only happens
                                    // once a mobile layout is known to exist.
                                    applicationDetailDao.nukeTable()
                                    applicationDetailDao.insert(
                                        ApplicationDetail(
                                            result,
                                            responseCode,
                                            responseMessage,
                                            linkName,
                                            isDefault
                                        )
                                    )

                                    // Clear the numbered module, cross-ref, view group and view tables
                                    for (i in 1..30) {
                                        // The DAOs are looked up by built names from index 1 to
                                        // 30; for example i = 3 clears "Module3", "CrossRef3",
                                        // "ViewGroup3" and "View3".
                                        DaoHelper.getDaoByName("Module$i").nukeTable()
                                        DaoHelper.getDaoByName("CrossRef$i").nukeTable()
                                        DaoHelper.getDaoByName("ViewGroup$i").nukeTable()
                                        DaoHelper.getDaoByName("View$i").nukeTable()
                                    }

                                    val webTabGroupDao =
                                        cyvalixUtil.getCoreDb().webTabGroupDao()
                                    val webTabDao = cyvalixUtil.getCoreDb().webTabDao()
                                    val webTabModulesDao = cyvalixUtil.getCoreDb().webTabModuleDao()
                                    val webTabPermissionDao = cyvalixUtil.getCoreDb().webTabPermissionDao()
                                    // Taken from the Gson copy; it is inserted as the Application
                                    // entity at the end of this branch.
                                    val configuredApplication =
                                        response.body.result?.getApplication()

                                    // Repeats the selection test; the layout was only kept when
                                    // its type was MOBILE.
                                    if (layoutItem!!.getLayoutTypeEnum() == "MOBILE") {
                                        // A null or empty group list skips every tab insert, but
                                        // the version number and Application below are still
                                        // stored.
                                        if (!layoutItem!!.getWebTabGroupList()
                                                .isNullOrEmpty()
                                        ) {
                                            layoutItem!!.getWebTabGroupList()
                                                ?.forEachIndexed { _, webTabGroup ->
                                                    if (webTabGroup.getWebTabs() != null) {
                                                        webTabGroup.getWebTabs()
                                                            ?.forEachIndexed { _, webTab ->
                                                                val tabId = webTab.id
                                                                // MODULE tabs with modules get one mapping row per
                                                                // module; APPROVAL_TAB tabs get one row built from
                                                                // an empty Module; any other type, or a MODULE tab
                                                                // with no modules, gets no mapping row.
                                                                if (!webTab.modules.isNullOrEmpty() && webTab.type == Constants.WEBTABTYPE.MODULE) {
                                                                    webTab.modules?.forEachIndexed { _, moduleConfig ->
                                                                        Log.i(
                                                                            "TAG",
                                                                            "${moduleConfig?.moduleId}: ${moduleConfig?.name} -- ${moduleConfig?.displayName}"
                                                                        )
                                                                        // moduleConfig!! throws NullPointerException if the
                                                                        // module list contains a null element.
                                                                        webTabModulesDao.insert(
                                                                            WebTabModuleMapper().fromJSON(
                                                                                tabId,
                                                                                moduleConfig!!,
                                                                                webTab.route,
                                                                                webTab.type
                                                                            )
                                                                        )
                                                                    }
                                                                } else if (webTab.type == Constants.WEBTABTYPE.APPROVAL_TAB) {
                                                                    // The empty Module still gives the approval tab a
                                                                    // mapping row that carries its route and type.
                                                                    webTabModulesDao.insert(
                                                                        WebTabModuleMapper().fromJSON(
                                                                            tabId,
                                                                            Module(),
                                                                            webTab.route,
                                                                            webTab.type
                                                                        )
                                                                    )
                                                                }

                                                                // tabPermission becomes the first non-null
                                                                // permission whose roleId equals the stored roleId,
                                                                // else 0. For example, with roleId 5 and entries
                                                                // {roleId 5, permission null} then {roleId 5,
                                                                // permission 12}, the value is 12.
                                                                var tabPermission = 0L
                                                                if (!webTab.permissions.isNullOrEmpty()) {
                                                                    for (permission in webTab.permissions!!) {
                                                                        if (permission.permission != null && permission.roleId == cyvalixUtil.preference.roleId) {
                                                                            tabPermission =
                                                                                permission.permission!!
                                                                            break
                                                                        }
                                                                    }
                                                                }
                                                                // Each entry in the permission list gives one row
                                                                // per nested permission, or one row for the entry
                                                                // itself when its nested list is empty; every row
                                                                // gets the same tabPermission.
                                                                webTab.permission?.forEach { moduleTabPermission ->
                                                                   if (moduleTabPermission.permissions.isNotEmpty()) {
                                                                       moduleTabPermission.permissions.forEach { permission ->
                                                                           webTabPermissionDao.insert(
                                                                               WebTabPermissionMapper()
                                                                                   .fromJSON(
                                                                                       tabId,
                                                                                       permission,
                                                                                       tabPermission
                                                                                   )
                                                                           )
                                                                       }
                                                                   } else {
                                                                       webTabPermissionDao.insert(
                                                                           WebTabPermissionMapper()
                                                                               .fromJSON(
                                                                                   tabId,
                                                                                   moduleTabPermission,
                                                                                   tabPermission
                                                                               )
                                                                       )
                                                                   }
                                                                }
                                                                // The tab row is written after its module and
                                                                // permission rows.
                                                                webTabDao.insert(
                                                                    WebTab().fromJSON(
                                                                        webTab
                                                                    )
                                                                )
                                                            }
                                                        // The group row is written after all of its tabs.
                                                        webTabGroupDao.insert(
                                                            WebTabGroup().fromJSON(
                                                                webTabGroup
                                                            )
                                                        )
                                                    }
                                                }
                                        }
                                    }

                                    // versionNumber is only overwritten when the layout supplies
                                    // one.
                                    layoutItem?.versionNumber?.let {
                                        cyvalixUtil.preference.versionNumber = it
                                    }

                                    val applicationDao =
                                        cyvalixUtil.getCoreDb().applicationDao()
                                    val application = Application()
                                    configuredApplication?.let { Application().fromJSON(it) }
                                    // The Application row is written only when the typed response
                                    // contains an application.
                                    configuredApplication?.let { _ ->
                                        applicationDao.insert(
                                            Application().fromJSON(
                                                configuredApplication
                                            )
                                        )
                                    }
                                } else {
                                    // No MOBILE layout fails the run with the no_layout_configured
                                    // message, and the detail and numbered tables are left
                                    // untouched.
                                    outputData["error"] =
                                        applicationContext.getString(com.cyvalix.mobile.cyvalixCore.R.string.no_layout_configured)
                                    return Result.failure(
                                        Data(
                                            outputData
                                        ))
                                }
                            } else {
                                outputData["error"] =
                                    applicationContext.getString(R.string.no_app_permission)
                                return Result.failure(
                                    Data(
                                        outputData
                                    ))
                            }
                        } else {
                            if (responseCode != 0) {
                                // When the message is empty the error value is the empty string,
                                // so the "error" key is still present in the output.
                                outputData["error"] = if (responseMessage.isEmpty()) ""
                                else responseMessage
                                return Result.failure(
                                    Data(
                                        outputData
                                    ))
                            } else {
                                // Code 0 with an empty result is reported with the unauthorized
                                // message.
                                outputData["error"] =
                                    applicationContext.getString(com.cyvalix.mobile.cyvalixCore.R.string.unauthorized)
                                return Result.failure(
                                    Data(
                                        outputData
                                    ))
                            }
                        }

                        // Reached only after the detail row, tab data and Application have been
                        // written.
                        return Result.success()
                    }

                    is ResultWrapper.Error -> {
                        // The "error" key is added only when the error has a message; otherwise
                        // the failure carries empty Data.
                        appDetailsResponse.error.message?.let { outputData["error"] = it }
                        return Result.failure(Data(outputData))
                    }
                }

                // Returned when the response matches neither the Success nor the Error branch.
                return Result.failure()
            } else {
                // The offline case fails at once with a fixed message and makes no request.
                outputData["error"] = "Network Unavailable"
                return Result.failure(Data(outputData))
            }
        }
    }
}
