package com.cyvalix.mobile.cyvalixPortal.customViews.adapters

/** An image attachment as a grid or slider shows it: preview and download addresses, type, file id. */
data class ImageItem(
    val previewUrl: String,
    val contentType: String,
    val downloadUrl: String,
    val name: String = "",
    val fileId: String = name,
    val imageID: Long = -1,
    val attachmentInfo: AttachmentInfo = AttachmentInfo(),
)

/** The stored attachment record behind an item: its id (what a delete names), who added it and when. */
data class AttachmentInfo(
    val id: Long = -1,
    val fileName: String = "",
    val createdTime: Long = -1,
    val uploadedBy: String = "",
)
