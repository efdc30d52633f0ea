package com.cyvalix.mobile.facilioframework.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioframework.list.model.DefaultItem
import com.cyvalix.mobile.facilioframework.list.ui.viewholders.BaseModuleListViewHolder
import com.cyvalix.mobile.facilioframework.list.ui.viewholders.DefaultItemVH

/**
 * A list type: how module records become rows (parser) and how a row is shown (item layout, view
 * holder). This default shows each record's primary field and its first other field.
 */
open class DefaultList {

    open fun getItemLayout(): Int = R.layout.list_default_item

    @Suppress("UNCHECKED_CAST")
    open fun <T> parser(body: List<BaseModule>, primaryMeta: MetaModel, metaModels: List<MetaModel>, bundle: Bundle): List<T> =
        body.map { DefaultItem().parse(it, primaryMeta, metaModels, bundle) } as List<T>

    @Suppress("UNCHECKED_CAST")
    open fun <T, U : BaseModuleListViewHolder<T>> getViewHolder(parent: ViewGroup): U =
        DefaultItemVH(LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false)) as U
}
