package com.cyvalix.mobile.fc_base.fcList.widget.data

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/** How a list shows its items: layouts, row holders, diffing and what a tap opens. */
abstract class FcBaseListType<T : FcBaseListItem> {

    abstract fun getItemLayout(): Int

    open fun getShimmerLayout(): Int = getItemLayout()

    val itemLayout: Int
        @JvmName("itemLayoutRes") get() = getItemLayout()

    abstract fun getComparator(): DiffUtil.ItemCallback<T>

    /** Copies a refetched item into the one the list holds. */
    open fun updateItem(previous: T, updated: T) {}

    open fun getOnClickIntent(context: Context, item: T, position: Int): Intent? = null

    open fun getClickIntentOnOffline(context: Context, item: T, position: Int): Intent? = null

    abstract fun getViewHolder(parent: ViewGroup): FcBaseListVH

    open fun getShimmerVH(parent: ViewGroup): FcBaseListVH? = getViewHolder(parent)

    open fun getPlaceHolder(parent: ViewGroup): FcBaseListVH? = getViewHolder(parent)

    open fun getHeaderVH(parent: ViewGroup): FcBaseListVH? = getViewHolder(parent)

    open fun getFooterVH(parent: ViewGroup): FcBaseListVH? = getViewHolder(parent)
}
