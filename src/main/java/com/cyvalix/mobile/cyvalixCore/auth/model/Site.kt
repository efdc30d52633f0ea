package com.cyvalix.mobile.cyvalixCore.auth.model

/** A site the user can work in; icon_name is its avatar URL ("" when none). */
data class Site(val id: Long, val name: String, val icon_name: String = "")
