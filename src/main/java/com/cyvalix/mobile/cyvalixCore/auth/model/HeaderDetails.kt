package com.cyvalix.mobile.cyvalixCore.auth.model

/** Which optional headers a request carries. */
data class HeaderDetails(
    val isAppJSFrame: Boolean = true,
    val checkSiteId: Boolean = true,
    val isTabIdRequired: Boolean = false
)
