package com.cyvalix.mobile.cyvalixCore.model

/** A store room that holds items and tools. */
class StoreRoom(var id: Long? = null, var name: String? = null)
