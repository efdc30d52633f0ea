package com.cyvalix.mobile.cyvalixCore.model

/** A space or asset as basespaces/{id} and assets/{id} return it. */
data class ResourceResult(
    var id: Long = -1,
    var name: String? = null,
    var description: String? = null,
    var resourceType: Int = -1,
    var siteId: Long = -1,
    var space: ResourceResult? = null
)

/** The reply of basespaces/{id} and assets/{id}. */
data class SpaceAssetResult(var result: ResourceResult? = null)
