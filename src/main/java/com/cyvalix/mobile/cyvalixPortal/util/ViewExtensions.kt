package com.cyvalix.mobile.cyvalixPortal.util

import android.view.View
import android.widget.TextView

/** Shows the value as it is; null shows empty text. */
fun TextView.setContent(value: CharSequence?) {
    text = value ?: ""
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.visibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
