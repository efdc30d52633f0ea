package com.cyvalix.mobile.cyvalixCore.model

import java.io.Serializable

/** The module a lookup field points to; filters (a filters JSON text) narrow the records offered. */
data class LookupModule(
    var name: String? = null,
    var displayName: String? = null,
    var moduleId: Long? = null,
    var filters: String? = null
) : Serializable
