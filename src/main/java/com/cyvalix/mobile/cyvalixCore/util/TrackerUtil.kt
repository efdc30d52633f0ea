/*
 * Reports screen views to three analytics sinks: a Google Analytics tracker, Firebase Analytics,
 * and an HTTP GET to a tracking endpoint. newInstance keeps one shared TrackerUtil. Its init reads
 * user and organisation values from the preference helper and writes them onto GA custom
 * dimensions and Firebase user properties through updateAnalyticsTracker. postScreenName then
 * builds a screen name and logs it to Firebase and GA. It also sends that name as a URL path with
 * a cached query string on an IO coroutine. Debuggable builds put GA in dry-run mode and turn off
 * Firebase collection.
 */
package com.cyvalix.mobile.cyvalixCore.util

import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.R
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.PreferenceHelper
import com.cyvalix.mobile.cyvalixCore.auth.model.HeaderDetails
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from newInstance; isDebug controls GA dry-run
 * and Firebase collection.
 */
class TrackerUtil private constructor(val isDebug: Boolean) {

    private val baseUrl = "https://track.vendor.example/"
    private lateinit var tracker : Tracker
    private val firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
    private var cyvalixUtil: CyvalixUtil
    private var preferenceHelper: PreferenceHelper
    /**
     * Caches the query string that getParams builds on first use; later preference changes reach
     * it only through a fresh instance from newInstance(reset = true).
     */
    private var cyvalixUrlParams = ""
    private val sAnalytics: GoogleAnalytics = GoogleAnalytics.getInstance(CoreDelegate.context)
    /**
     * Set by updateAnalyticsTracker and read by urlBuilder; init runs updateAnalyticsTracker
     * before any query string can be built.
     */
    private var isSystemUser = false

    companion object {
        private var trackerUtil: TrackerUtil? = null

        @JvmStatic
        fun newInstance(reset: Boolean = false): TrackerUtil {
            Log.i(this::class.java.simpleName, "newInstance: " + "$trackerUtil false")
            // reset = true replaces the shared instance even if one exists; isDebug is true when
            // the app's FLAG_DEBUGGABLE bit is set.
            if (trackerUtil == null || reset) {
                trackerUtil = TrackerUtil(CoreDelegate.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            }
            return trackerUtil!!
        }
    }

    /**
     * preferenceHelper and tracker must be assigned before updateAnalyticsTracker runs, because it
     * reads both.
     */
    init {
        this.cyvalixUtil = CyvalixUtil.getInstance()
        this.preferenceHelper = cyvalixUtil.preference
        this.tracker = getDefaultTracker()
        updateAnalyticsTracker()
    }

    @Synchronized
    private fun getDefaultTracker(): Tracker {
        val tracker: Tracker = sAnalytics.newTracker(R.xml.global_tracker)
        return tracker
    }

     fun updateAnalyticsTracker() {

        sAnalytics.setDryRun(isDebug)

        val domain : String = when (preferenceHelper.portalAppType) {
            "maintenance" -> {
                preferenceHelper.domainTypeURL
            }

            "visitorKiosk" -> {
                preferenceHelper.orgDomain + preferenceHelper.hostUrl
            }

            else -> {
                preferenceHelper.baseUrl.substringAfter("https://")
            }
        }

        // Any email containing the vendor domain is tagged "Vendor" and marks isSystemUser; all
        // others are "Customer".
        val userType: String = if (preferenceHelper.email.contains("@vendor.example")) {
            isSystemUser = true
            "Vendor"
        } else "Customer"

        // GA
        tracker.set("&cd1", preferenceHelper.userID)
        tracker.set("&cd2", preferenceHelper.orgDomain)
        tracker.set("&cd3", preferenceHelper.roleName)
        tracker.set("&cd5", userType)
        tracker.set("&cd6", cyvalixUtil.portalAppType)
        tracker.setHostname(domain)
        tracker.setAppName(preferenceHelper.appName)

        // Firebase
        firebaseAnalytics.setAnalyticsCollectionEnabled(!isDebug)
        firebaseAnalytics.setUserProperty("userId", preferenceHelper.userID)
        firebaseAnalytics.setUserProperty("orgDomain", preferenceHelper.orgDomain)
        firebaseAnalytics.setUserProperty("role", preferenceHelper.roleName)
        firebaseAnalytics.setUserProperty("userType", userType)
        firebaseAnalytics.setUserProperty("appType", cyvalixUtil.portalAppType)
        firebaseAnalytics.setUserProperty("appName", preferenceHelper.appName)
        firebaseAnalytics.setUserProperty("hostName", domain)
    }


    fun postScreenName(screenName: String, moduleName: String? = "") {
        // Null or empty moduleName gives screenName alone; moduleName "Work Orders2" with "List"
        // gives "WorkOrders.List", since filter keeps only letters.
        val screen = if (TextUtils.isEmpty(moduleName)) screenName else "${moduleName?.let { filter(it) }}.$screenName"

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screen)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        tracker.setScreenName(screen)
        tracker.send(HitBuilders.ScreenViewBuilder().build())

        updateCyvalixAnalytics(screen)
    }

    private fun updateCyvalixAnalytics(screenName: String) {
        // Dots become path separators, so "WorkOrders.List" becomes "/WorkOrders/List" followed by
        // the cached query string.
        val screen = "/${screenName.replace('.', '/')}${getParams()}"
        // Each call starts a new fire-and-forget coroutine, and the request result is ignored.
        CoroutineScope(Dispatchers.IO).launch {
            API.newApiSource(baseUrl, HeaderDetails(isAppJSFrame = false)).get(screen)
        }
    }

    private fun urlBuilder(): String {
        val builder = Uri.Builder()

        builder.appendQueryParameter("appName", preferenceHelper.appName)
            .appendQueryParameter("userId", preferenceHelper.userID)
            .appendQueryParameter("orgId", cyvalixUtil.orgPreference.orgId.toString())
            .appendQueryParameter("domain", preferenceHelper.baseUrl.substringAfter("https://"))
            .appendQueryParameter("role", preferenceHelper.roleName)
            .appendQueryParameter("orgDomain", preferenceHelper.orgDomain)
            .appendQueryParameter("isSystemUser", isSystemUser.toString().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() })
            .appendQueryParameter("device", "Android")

        return builder.build().toString()
    }

    private fun getParams(): String {
        // Builds the query string only while the cache is empty, then returns the cached value.
        return if (TextUtils.isEmpty(cyvalixUrlParams)) {
            cyvalixUrlParams = urlBuilder()
            cyvalixUrlParams
        } else cyvalixUrlParams
    }

    fun filter(text: String): String {
        return text.filter { it.isLetter() }
    }

}
