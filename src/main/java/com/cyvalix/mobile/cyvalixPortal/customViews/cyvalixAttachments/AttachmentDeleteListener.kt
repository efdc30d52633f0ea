package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments

import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageItem

/** The host that deletes an attachment the user chose to remove from the attachment card. */
interface AttachmentDeleteListener {
    fun onAttachmentDelete(item: ImageItem)
}
