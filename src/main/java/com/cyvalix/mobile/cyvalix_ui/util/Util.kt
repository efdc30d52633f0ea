package com.cyvalix.mobile.cyvalix_ui.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.cyvalix.mobile.cyvalixCore.auth.HeaderUtil
import com.cyvalix.mobile.cyvalixCore.auth.model.HeaderDetails

object Util {
    /** Loads a server image into the view, sending the session headers with the request. */
    fun load(imageView: ImageView, url: String) {
        val headers = LazyHeaders.Builder().apply {
            HeaderUtil.getInstance().getHeaders(HeaderDetails()).forEach { (key, value) -> addHeader(key, value) }
        }.build()
        Glide.with(imageView.context).load(GlideUrl(url, headers)).into(imageView)
    }
}
