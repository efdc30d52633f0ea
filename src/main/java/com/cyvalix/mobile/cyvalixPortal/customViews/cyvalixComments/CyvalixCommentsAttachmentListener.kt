package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments

/** The host of the comment and attachment cards: opens its file chooser, whose pick it uploads. */
interface CyvalixCommentsAttachmentListener {
    fun showFileChooser()
}
