package com.cyvalix.mobile.cyvalix_ui.customActionSheet

/** Host of an ActionBottomSheet: opens a URL field's link in the app. */
interface FcAttachmentListener {
    fun onOpenLinkClick(url: String)
}
