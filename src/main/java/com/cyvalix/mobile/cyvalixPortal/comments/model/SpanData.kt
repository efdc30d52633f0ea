package com.cyvalix.mobile.cyvalixPortal.comments.model

/** How the editor marks a mention typed after one mention char: its type, CSS class and data id. */
data class SpanData(
    val type: String,
    val className: String,
    val dataId: String,
    val isRecord: Boolean,
)
