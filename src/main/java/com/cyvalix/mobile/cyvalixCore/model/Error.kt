package com.cyvalix.mobile.cyvalixCore.model

/** Why a data call failed, with a text to show. */
data class Error(val type: Type = Type.UNKNOWN, val message: String = "")

enum class Type { NO_NETWORK, DB_ERROR, API, UNAUTHORIZED, UNKNOWN }
