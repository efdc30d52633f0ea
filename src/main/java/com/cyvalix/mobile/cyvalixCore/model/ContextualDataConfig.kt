package com.cyvalix.mobile.cyvalixCore.model

/** A lookup field's context: whether its icon shows, and the kind of record it opens. */
data class ContextualDataConfig(var showIcon: Boolean? = null, var type: String? = null)
