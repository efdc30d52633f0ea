package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One image the image viewer shows: a local file path or a URL, and its place in the list. */
@Parcelize
data class ImageSliderObject(val imagePath: String, val position: Int) : Parcelable
