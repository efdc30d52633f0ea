package com.cyvalix.mobile.cyvalixCore.db.model

/** A cached sub-module record (a lookup's target) as JSON text. */
data class SubModuleData(val data: String)
