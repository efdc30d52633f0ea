package com.cyvalix.mobile.cyvalixCore.model

/** A file attached through a form; fileId and createdTime are set once the upload has stored it. */
data class FormAttachment(var fileName: String = "", var fileId: Long = -1, var createdTime: Long = -1)
