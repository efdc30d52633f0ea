package com.cyvalix.mobile.cyvalixPortal.util

import android.view.View
import com.cyvalix.mobile.cyvalixPortal.R

fun show(view: View) {
    view.visibility = View.VISIBLE
}

fun hide(view: View) {
    view.visibility = View.GONE
}

object ViewUtil {
    /** Icon for a file row by its content type: images get the image icon, anything else the file icon. */
    fun setFileTypeImage(contentType: String): Int =
        if (contentType.startsWith("image/")) R.drawable.ic_image_icon else R.drawable.ic_default_file_icon
}
