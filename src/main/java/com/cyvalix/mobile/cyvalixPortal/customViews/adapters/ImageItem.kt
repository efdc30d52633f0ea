package com.cyvalix.mobile.cyvalixPortal.customViews.adapters

/** An image attachment as a grid or slider shows it: preview and download addresses, type, file id. */
data class ImageItem(
    val previewUrl: String,
    val contentType: String,
    val downloadUrl: String,
    val name: String = "",
    val fileId: String = name,
)
