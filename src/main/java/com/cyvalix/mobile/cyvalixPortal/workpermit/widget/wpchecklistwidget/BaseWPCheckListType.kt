package com.cyvalix.mobile.cyvalixPortal.workpermit.widget.wpchecklistwidget

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/**
 * How a permit checklist shows its rows: parsing, layouts, the header and question holders (each
 * typed by its caller) and diffing.
 */
abstract class BaseWPCheckListType<T : FcBaseListItem> {

    abstract suspend fun parser(body: List<String>): List<T>

    abstract suspend fun parseItem(body: String): T

    abstract fun getItemLayout(): Int

    open fun getShimmerLayout(): Int = getItemLayout()

    abstract fun <U : FcBaseListVH> getShimmerVH(parent: ViewGroup): U

    abstract fun <U : FcBaseListVH> getPlaceHolder(parent: ViewGroup): U

    abstract fun <U : FcBaseListVH> getFooterVH(parent: ViewGroup): U

    abstract fun <U : FcBaseListVH> getHeaderVH(parent: ViewGroup): U

    abstract fun <U : FcBaseListVH> getViewHolder(parent: ViewGroup): U

    abstract fun getComparator(): DiffUtil.ItemCallback<T>

    /** Copies a refetched item into the one the list holds. */
    open fun updateItem(previous: T, updated: T) {}
}
