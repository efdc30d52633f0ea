package com.cyvalix.mobile.cyvalixCore.auth;

import android.content.Context;

/** What outlives a sign-out: the previous user and why the session ended. */
public class UserPreference extends BasePreference {
    public UserPreference(Context context) { super(context, "cyvalix_user"); }

    public String getPrevUserEmail() { return str("prevUserEmail", ""); }
    public void setPrevUserEmail(String value) { put("prevUserEmail", value); }
    public String getPrevUserBaseUrl() { return str("prevUserBaseUrl", ""); }
    public void setPrevUserBaseUrl(String value) { put("prevUserBaseUrl", value); }
    public int getSessionErrorCode() { return integer("sessionErrorCode", -1); }
    public void setSessionErrorCode(int value) { put("sessionErrorCode", value); }
    /** Days between two prompts to install an update, and when the last one was shown (-1: never). */
    public long getStalenessDays() { return lng("stalenessDays", 0L); }
    public void setStalenessDays(long value) { put("stalenessDays", value); }
    public long getLastAppUpdateAlertTime() { return lng("lastAppUpdateAlertTime", -1L); }
    public void setLastAppUpdateAlertTime(long value) { put("lastAppUpdateAlertTime", value); }
}
