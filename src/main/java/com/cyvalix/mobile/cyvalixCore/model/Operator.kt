package com.cyvalix.mobile.cyvalixCore.model

import java.io.Serializable

/** A filter operator, e.g. "is" (36) or "contains" (5); valueNeeded tells if it takes values. */
data class Operator(
    var valueNeeded: Boolean? = null,
    var displayName: String? = null,
    var operatorId: Int = -1
) : Serializable
