package com.cyvalix.mobile.cyvalixCore.model

/** A service-catalog entry: the request it files, through which form. */
data class ServiceCatalog(
    var id: Long = -1,
    var name: String? = null,
    var description: String? = null,
    var moduleName: String? = null,
    var formId: Long = -1,
    var groupId: Long = -1
)
