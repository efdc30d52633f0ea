/*
 * Static accessors, callable from Java, that read and write the auth token, the proxy token and
 * the analytics key through the current CyvalixUtil instance's token preference.
 */
package com.cyvalix.mobile.cyvalixCore.securityUtil

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil

/** Keeps the session's secrets: the auth and proxy tokens and the analytics key. */
object KeyStoreHelper {
    /**
     * Looked up again on every access instead of cached, so each call uses the instance that is
     * current at that moment.
     */
    private val tokens get() = CyvalixUtil.getInstance().tokenPreference

    @JvmStatic
    fun getAuthToken(): String = tokens.authToken

    @JvmStatic
    fun setAuthToken(token: String) {
        tokens.authToken = token
    }

    @JvmStatic
    fun getProxyToken(): String = tokens.proxyToken

    @JvmStatic
    fun setProxyToken(token: String) {
        tokens.proxyToken = token
    }

    @JvmStatic
    fun encryptAndStorePendoApiKey(key: String) {
        tokens.prefsPut("pendoApiKey", key)
    }

    @JvmStatic
    fun getPendoApiToken(): String = tokens.prefsGet("pendoApiKey")
}
