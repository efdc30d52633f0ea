/*
 * Keeps the signed-in session in its default preference file through typed getters and setters,
 * one key per value, each with a default for a fresh install. The server URL is resolved in
 * layers: a stored value, then a system property, then manifest meta-data, then the built-in
 * default. Ids default to -1, so code such as HeaderUtil can treat non-positive values as unset.
 * The org domain is not stored here but forwarded to OrgPreference.
 */
package com.cyvalix.mobile.cyvalixCore.auth;

import android.content.Context;

/** The signed-in session: server, user, role, app and org settings that the workers store. */
public class PreferenceHelper extends BasePreference {
    /**
     * Used only when neither the system property nor the meta-data names a server and nothing has
     * been stored.
     */
    public static final String DEFAULT_BASE_URL = "https://app.portal-cloud.example";

    public PreferenceHelper(Context context) { super(context, "cyvalix_preference"); }

    /** A preference file of its own, e.g. per module. */
    public PreferenceHelper(Context context, String name) { super(context, name); }

    /** The server: the stored one, else the app's setting (manifest meta-data "cyvalix.baseUrl"). */
    public String getBaseUrl() { return str("baseUrl", configuredBaseUrl(DEFAULT_BASE_URL)); }
    /**
     * A stored value overrides the configured one from then on, until the file is cleared.
     */
    public void setBaseUrl(String value) { put("baseUrl", value); }
    /**
     * Returns the same value as getBaseUrl, so the two cannot diverge.
     */
    public String getHostUrl() { return getBaseUrl(); }

    /** The system property or manifest meta-data "cyvalix.baseUrl" where set, else the given URL. */
    public static String configuredBaseUrl(String defaultUrl) {
        // Checked on every call: a non-empty system property wins, then the meta-data string, then
        // defaultUrl. An empty property falls through to the meta-data.
        String fromSystem = System.getProperty("cyvalix.baseUrl");
        if (fromSystem != null && !fromSystem.isEmpty()) return fromSystem;
        // Any failure reading the manifest, such as a context not yet set or a package lookup
        // error, falls back to defaultUrl.
        try {
            Context ctx = CyvalixUtil.getInstance().getAppContext();
            android.os.Bundle meta = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.getString("cyvalix.baseUrl") != null) return meta.getString("cyvalix.baseUrl");
        } catch (Exception ignored) {
        }
        return defaultUrl;
    }

    /**
     * With nothing stored the app type reads as "vendor", which HeaderUtil sends as X-Portal-App
     * when a request asks for it.
     */
    public String getPortalAppType() { return str("portalAppType", "vendor"); }
    public void setPortalAppType(String value) { put("portalAppType", value); }
    public String getPortalAppName() { return str("portalAppName", ""); }
    public void setPortalAppName(String value) { put("portalAppName", value); }
    /** Whether the org licenses portals that comments can be shared with (PortalAppsWorker). */
    public boolean getPortalsAvailable() { return bool("portalsAvailable", false); }
    public void setPortalsAvailable(boolean value) { put("portalsAvailable", value); }
    /**
     * -1 marks each of these ids as not yet set.
     */
    public long getAppId() { return lng("appId", -1L); }
    public void setAppId(long value) { put("appId", value); }
    public long getVersionNumber() { return lng("versionNumber", -1L); }
    public void setVersionNumber(long value) { put("versionNumber", value); }
    public long getRoleId() { return lng("roleId", -1L); }
    public void setRoleId(long value) { put("roleId", value); }
    public String getRoleName() { return str("roleName", ""); }
    public void setRoleName(String value) { put("roleName", value); }
    public boolean isPrevilged() { return bool("isPrevilged", false); }
    public void setPrevilged(boolean value) { put("isPrevilged", value); }
    public long getSiteId() { return lng("siteId", -1L); }
    public void setSiteId(long value) { put("siteId", value); }
    public long getPeopleId() { return lng("peopleId", -1L); }
    public void setPeopleId(long value) { put("peopleId", value); }
    /**
     * The user id is kept as text, so its unset value is the string "-1" rather than a number.
     */
    public String getUserID() { return str("userID", "-1"); }
    public void setUserID(String value) { put("userID", value); }
    public String getEmail() { return str("email", ""); }
    public void setEmail(String value) { put("email", value); }
    public String getUserName() { return str("userName", ""); }
    public void setUserName(String value) { put("userName", value); }
    /**
     * With no stored zone, the device's current zone id is returned, read fresh on each call.
     */
    public String getOrgTimeZone() { return str("orgTimeZone", java.util.TimeZone.getDefault().getID()); }
    public void setOrgTimeZone(String value) { put("orgTimeZone", value); }
    public String getOrgName() { return str("orgName", ""); }
    public void setOrgName(String value) { put("orgName", value); }
    public String getCurrencyCode() { return str("currencyCode", ""); }
    public void setCurrencyCode(String value) { put("currencyCode", value); }
    public String getClientId() { return str("clientId", ""); }
    public void setClientId(String value) { put("clientId", value); }
    public String getAppName() { return str("appName", ""); }
    public void setAppName(String value) { put("appName", value); }
    /** The org's domain, kept with the org (OrgPreference). */
    public String getOrgDomain() { return CyvalixUtil.getInstance().getOrgPreference().getOrgDomain(); }
    public void setOrgDomain(String value) { CyvalixUtil.getInstance().getOrgPreference().setOrgDomain(value); }
    public String getDomainTypeURL() { return str("domainTypeURL", ""); }
    public void setDomainTypeURL(String value) { put("domainTypeURL", value); }
    public String getApplicationId() { return str("applicationId", ""); }
    public void setApplicationId(String value) { put("applicationId", value); }
    public String getX_Mobile_App() { return str("x_Mobile_App", ""); }
    public void setX_Mobile_App(String value) { put("x_Mobile_App", value); }
    public boolean isUserLoggedIn() { return bool("isUserLoggedIn", false); }
    public void setUserLoggedIn(boolean value) { put("isUserLoggedIn", value); }
    public boolean isOfflineSyncInProgress() { return bool("isOfflineSyncInProgress", false); }
    public void setOfflineSyncInProgress(boolean value) { put("isOfflineSyncInProgress", value); }
    public boolean getDisableServiceLaborEdit() { return bool("disableServiceLaborEdit", false); }
    public void setDisableServiceLaborEdit(boolean value) { put("disableServiceLaborEdit", value); }
    /** Ticket status id -> name, as JSON text. */
    public String getTicketStatusMap() { return str("ticketStatusMap", "{}"); }
    /**
     * Stored as given; the getter's "{}" default parses as an empty JSON object before anything is
     * written.
     */
    public void setTicketStatusMap(String value) { put("ticketStatusMap", value); }
    /** Licensed feature names, comma separated (LicenseWorker stores them). */
    public String getFeatures() { return str("features", ""); }
    public void setFeatures(String value) { put("features", value); }
    /** The org's reading units (metric, unit, symbol) as JSON text. */
    public String getReadingUnits() { return str("readingUnits", "[]"); }
    /**
     * Likewise, the "[]" default reads as an empty JSON array until units are stored.
     */
    public void setReadingUnits(String value) { put("readingUnits", value); }
}
