package com.cyvalix.mobile.cyvalixCore.model

/** Why a data call failed, with a text to show. */
data class Error(val type: Type = Type.UNKNOWN, val message: String = "") {
    /** The form the work-order data source names its arguments in (the last one is unused). */
    constructor(errorType: Type, errorMessage: String, @Suppress("UNUSED_PARAMETER") unused: Unit = Unit) : this(errorType, errorMessage)
}

enum class Type { NO_NETWORK, DB_ERROR, API, UNAUTHORIZED, UNKNOWN }
