package com.cyvalix.mobile.cyvalix_ui.customActionSheet

import android.os.Parcelable
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/** One row of an ActionBottomSheet: the action name (Constants.FileDownloadType / UrlActionType) and its icon. */
@Parcelize
data class ActionSheetData(val action: String, @DrawableRes val icon: Int) : Parcelable
