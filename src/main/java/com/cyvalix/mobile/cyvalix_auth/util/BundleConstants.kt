/*
 * Intent extra keys for the sign-in screen; each key's value is its own name.
 */
package com.cyvalix.mobile.cyvalix_auth.util

/** Extras the app hands to the sign-in screen. */
object BundleConstants {
    const val BASE_URL = "BASE_URL"
    const val SCHEME_KEY = "SCHEME_KEY"
    const val APP_NAME = "APP_NAME"
    const val APP_VERSION = "APP_VERSION"
    const val DOMAIN_TYPE = "DOMAIN_TYPE"
    const val SESSION_INACTIVE = "SESSION_INACTIVE"
    const val LOGIN_BUTTON_COLOR = "LOGIN_BUTTON_COLOR"
    /**
     * Its extra holds a serialized PrevUser.
     */
    const val PREV_USER_DETAILS = "PREV_USER_DETAILS"
}
