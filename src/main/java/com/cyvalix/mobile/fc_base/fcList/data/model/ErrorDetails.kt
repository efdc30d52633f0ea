package com.cyvalix.mobile.fc_base.fcList.data.model

import androidx.annotation.DrawableRes

/** What an empty or failed list shows: an image and a message. */
data class ErrorDetails(@DrawableRes val errorImg: Int = 0, val errorMsg: String = "") {
    /** The same empty state named as an image and its header line (a sub-header follows it). */
    constructor(@DrawableRes image: Int, header: String, subHeader: String? = null) :
        this(image, listOfNotNull(header, subHeader).joinToString("\n"))
}
