package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.menuOptionBottomSheet

import android.os.Bundle
import android.os.Parcelable
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import kotlinx.parcelize.Parcelize

/** The record a menu sheet's widgets act on, with the sheet's arguments (e.g. isSummaryResponse, moduleNameTxt). */
@Parcelize
data class MenuDataModel(
    override val id: Long,
    val moduleName: String,
    val bundle: Bundle?,
) : BaseWidgetData(), Parcelable
