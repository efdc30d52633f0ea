package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel

import android.os.Parcelable

import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData
import kotlinx.parcelize.Parcelize

/**
 * Holds additional info for Floating Button to based on tab and widget
 */
@Parcelize
internal data class FloatingButtonInfo(
    val tabId: Long,
    val widgetGroupTabId: Long?,
    val floatingActionButtonData: FloatingActionButtonData,
) : Parcelable
