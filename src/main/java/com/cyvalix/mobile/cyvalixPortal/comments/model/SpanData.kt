package com.cyvalix.mobile.cyvalixPortal.comments.model

/**
 * How the editor marks a mention typed after one mention char: its data-type, CSS class and
 * data-id prefix; isValue inserts the picked id rather than its label.
 */
data class SpanData(
    val dataType: String,
    val dataClass: String,
    val dataId: String,
    val isValue: Boolean,
)
