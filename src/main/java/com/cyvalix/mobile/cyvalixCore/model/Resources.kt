package com.cyvalix.mobile.cyvalixCore.model

/**
 * A space or asset as basespaces/{id} and assets/{id} return it: its place in the site > building >
 * floor > space hierarchy, its location, and for an asset the space it stands in and its
 * "lat,lng" currentLocation.
 */
data class Resources(
    var id: Long = -1,
    var name: String? = null,
    var categoryId: Long? = null,
    var site: Resources? = null,
    var building: Resources? = null,
    var floor: Resources? = null,
    var space: Resources? = null,
    var location: Location? = null,
    var currentLocation: String? = null
)
