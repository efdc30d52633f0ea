package com.cyvalix.mobile.cyvalixCore.db.model.baseModel

/** One record of a module; response is the record's JSON text as the server sent it. */
data class BaseModule(val id: Long = -1, val moduleName: String = "", val response: String = "")
