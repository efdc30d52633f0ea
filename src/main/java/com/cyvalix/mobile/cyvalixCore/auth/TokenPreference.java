/*
 * Reads and writes the session's tokens in the "cyvalix_token" preferences file through
 * BasePreference's str and put, passing "" as each getter's fallback.
 */
package com.cyvalix.mobile.cyvalixCore.auth;

import android.content.Context;

/** The session's tokens (KeyStoreHelper keeps them here). */
public class TokenPreference extends BasePreference {
    public TokenPreference(Context context) { super(context, "cyvalix_token"); }

    public String getAuthToken() { return str("authToken", ""); }
    public void setAuthToken(String value) { put("authToken", value); }
    public String getProxyToken() { return str("proxyToken", ""); }
    public void setProxyToken(String value) { put("proxyToken", value); }
    /**
     * prefsGet and prefsPut reach any key in the same file, so a key equal to "authToken",
     * "proxyToken" or "pushToken" reads or overwrites that token.
     */
    public String prefsGet(String key) { return str(key, ""); }
    public void prefsPut(String key, String value) { put(key, value); }
    public String getPushToken() { return str("pushToken", ""); }
    public void setPushToken(String value) { put("pushToken", value); }
}
