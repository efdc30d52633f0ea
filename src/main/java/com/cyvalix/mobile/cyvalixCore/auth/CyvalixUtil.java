/*
 * Holds the single process-wide access point for session state. Each preference store is created
 * lazily on first request, against the application context that CoreDelegate records in onCreate,
 * and then reused. The small helpers read from those stores, or from the system services for
 * connectivity, foreground state and package info. The headers map is filled from HeaderUtil on
 * demand and handed out as the live object.
 */
package com.cyvalix.mobile.cyvalixCore.auth;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvalix.mobile.cyvalixCore.CoreDelegate;
import com.cyvalix.mobile.cyvalixCore.db.CoreDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The session as the whole app sees it: context, preferences, connectivity, headers, licence. */
public class CyvalixUtil {
    public static final CyvalixUtil instance = new CyvalixUtil();

    public static CyvalixUtil getInstance() {
        return instance;
    }

    private PreferenceHelper preference;
    private OrgPreference orgPreference;
    private UserPreference userPreference;
    private VersionPreference versionPreference;
    private ReloadPreference reloadPreference;
    private GlobalSwitchPreference globalSwitchPreference;
    private TokenPreference tokenPreference;
    private final HashMap<String, String> headersMap = new HashMap<>();

    private CyvalixUtil() {
    }

    /**
     * CoreDelegate sets this in Application.onCreate; asking for it earlier throws, since the
     * Kotlin field is lateinit.
     */
    public Context getAppContext() {
        return CoreDelegate.context;
    }

    /**
     * synchronized so two threads asking at once still share one PreferenceHelper; the other
     * preference getters follow the same pattern.
     */
    public synchronized PreferenceHelper getPreference() {
        if (preference == null) preference = new PreferenceHelper(getAppContext());
        return preference;
    }

    public synchronized OrgPreference getOrgPreference() {
        if (orgPreference == null) orgPreference = new OrgPreference(getAppContext());
        return orgPreference;
    }

    public synchronized UserPreference getUserPreference() {
        if (userPreference == null) userPreference = new UserPreference(getAppContext());
        return userPreference;
    }

    public synchronized VersionPreference getVersionPreference() {
        if (versionPreference == null) versionPreference = new VersionPreference(getAppContext());
        return versionPreference;
    }

    public synchronized ReloadPreference getReloadPreference() {
        if (reloadPreference == null) reloadPreference = new ReloadPreference(getAppContext());
        return reloadPreference;
    }

    public synchronized GlobalSwitchPreference getGlobalSwitchPreference() {
        if (globalSwitchPreference == null) globalSwitchPreference = new GlobalSwitchPreference(getAppContext());
        return globalSwitchPreference;
    }

    public synchronized TokenPreference getTokenPreference() {
        if (tokenPreference == null) tokenPreference = new TokenPreference(getAppContext());
        return tokenPreference;
    }

    /** The core's Room database of this application. */
    public CoreDatabase getCoreDb() {
        return CoreDatabase.getInstance(getAppContext());
    }

    public String getPortalAppType() {
        return getPreference().getPortalAppType();
    }

    public void setAppType(String linkName) {
        getPreference().setPortalAppType(linkName);
    }

    public String getOrgCurrency() {
        return getOrgPreference().getOrgCurrency();
    }

    public String getAppName() {
        return getAppContext().getApplicationInfo().loadLabel(getAppContext().getPackageManager()).toString();
    }

    public String getAppVersionName() {
        try {
            PackageInfo info = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0);
            // An unreadable package and a missing versionName both give an empty string, which
            // HeaderUtil still sends as the app version.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public boolean isOnline() {
        // True only when the system reports an active network that is connected; it says nothing
        // about whether the server is reachable.
        ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether some activity of this app is on screen (its task is in front). */
    @SuppressWarnings("deprecation")
    public boolean isActivityRunning() {
        // Looks up this app's own process in the running list and answers from its importance.
        // Only IMPORTANCE_FOREGROUND counts, so a merely visible or background process gives
        // false, as does a missing process entry.
        ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Whether the org's licence has this feature (the names LicenseWorker stored). */
    public boolean checkPermission(String feature) {
        // The stored list is split on commas and matched exactly: with "A,B" stored, "B" is true
        // while "b" is false.
        return Arrays.asList(getPreference().getFeatures().split(",")).contains(feature);
    }

    /**
     * The live map is returned, so a later setHeaders rewrites what a caller already holds.
     */
    public HashMap<String, String> getHeadersMap() {
        return headersMap;
    }

    /** Rebuilds the headers every request carries from the stored session. */
    public void setHeaders() {
        // Cleared first so that headers dropped from the session, such as a removed token, do not
        // linger.
        headersMap.clear();
        headersMap.putAll(HeaderUtil.getInstance().getHeaders(new com.cyvalix.mobile.cyvalixCore.auth.model.HeaderDetails()));
    }
}
