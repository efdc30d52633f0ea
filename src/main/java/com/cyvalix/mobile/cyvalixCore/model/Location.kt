package com.cyvalix.mobile.cyvalixCore.model

/** A point on the map, as a space's "location" carries it. */
data class Location(var lat: Double? = null, var lng: Double? = null)
