package com.cyvalix.mobile.cyvalixCore.model

import java.io.Serializable

/** One picklist entry: a record id and its label. */
data class PickList(var value: Long? = null, var label: String? = null) : Serializable
