package com.cyvalix.mobile.cyvalixCore.model

/** A visitor type and the form its visitors fill in. */
data class VisitorType(var id: Long = -1, var name: String? = null, var description: String? = null, var formId: Long = -1)
