/*
 * Sets up a list screen for SelectActualItem rows. It names the row layout, turns raw module
 * records into items and builds SelectActualVH holders over the inflated layout.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.types

import android.os.Bundle
import android.view.ViewGroup
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.model.SelectActualItem
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.viewHolders.SelectActualVH
import com.cyvalix.mobile.cyvalixPortal.list.baseList.inflate
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.ui.viewholders.BaseModuleListViewHolder

open class SelectActualList : DefaultList() {
    override fun getItemLayout(): Int {
        return R.layout.list_select_actual_item
    }

    override fun <T> parser(
        body: List<BaseModule>,
        primaryMeta: MetaModel,
        metaModels: List<MetaModel>,
        bundle: Bundle
    ): List<T> {
        // Each record is parsed by a fresh default item. Because of the cast, callers must ask for
        // T as SelectActualItem or a supertype. An empty body gives an empty list.
        return body.map {
            SelectActualItem().parse(it, primaryMeta, metaModels, bundle)
        } as MutableList<T>
    }

    override fun <T, U : BaseModuleListViewHolder<T>> getViewHolder(parent: ViewGroup): U {
        // Inflates the same layout that getItemLayout returns, so SelectActualVH finds its views
        // there.
        return SelectActualVH(parent.inflate(getItemLayout())) as U
    }
}
