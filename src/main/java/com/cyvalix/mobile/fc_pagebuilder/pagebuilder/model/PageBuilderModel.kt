package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.model

/** A page layout as the server sends it: {"layouts":{"MOBILE":[tab, ...]}}. */
data class PageBuilderModel(
    val layouts: PageLayouts? = null,
)

data class PageLayouts(
    val MOBILE: List<MobileTabLayout>? = null,
)
