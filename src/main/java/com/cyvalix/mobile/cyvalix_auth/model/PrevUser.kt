package com.cyvalix.mobile.cyvalix_auth.model

import java.io.Serializable

/** The user whose session ended, offered again on the sign-in screen. */
data class PrevUser(val prevUserEmail: String, val prevUserBaseUrl: String) : Serializable
