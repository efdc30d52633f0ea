package com.cyvalix.mobile.cyvalixCore.model

/** The answer of the application details call: the portal app, its layouts and web tabs. */
data class ApplicationDetails(
    val responseCode: Int = 0,
    val message: String? = null,
    val result: ApplicationResult? = null
)
