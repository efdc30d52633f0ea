package com.cyvalix.mobile.facilioutil.utilities

import android.view.View
import android.widget.TextView

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Shows the text, or "---" when there is none. */
fun TextView.setContent(value: CharSequence?) {
    text = if (value.isNullOrBlank()) "---" else value
}
