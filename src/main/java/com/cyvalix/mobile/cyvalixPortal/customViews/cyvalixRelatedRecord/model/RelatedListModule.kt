package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model

/** One related list of a record (server's relatedListMeta entry): the lookup field and the module it lives in. */
data class RelatedListModule(
    val field: Field = Field(),
    val module: Module = Module(),
)

data class Field(
    val id: Long = -1,
    val name: String = "",
    val displayName: String = "",
)

data class Module(
    val name: String = "",
    val displayName: String = "",
)
