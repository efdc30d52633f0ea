package com.cyvalix.mobile.cyvalixCore.model

/** The result of basespaces/{id} (basespace) or assets/{id} (asset). */
data class ResourceResult(
    var asset: Resources? = null,
    var basespace: Resources? = null
)

/** The reply of basespaces/{id} and assets/{id}. */
data class SpaceAssetResult(var result: ResourceResult? = null)
