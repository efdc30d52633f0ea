/*
 * Plugs the multi-resource row into the generic list. MultiAssetList is the DefaultList handed to
 * the list view. Its parser turns each BaseModule of a response body into a MultiAssetItem, and
 * its getViewHolder inflates list_multi_asset_item into a MultiAssetVH that maps one item onto the
 * row. The unchecked casts hold only while the list calls parser and getViewHolder with T as
 * MultiAssetItem.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioframework.list.DefaultList
import com.cyvalix.mobile.facilioframework.list.model.BaseItem
import com.cyvalix.mobile.facilioframework.list.ui.viewholders.BaseModuleListViewHolder
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getLookUp
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser

/** A multi-resource row: the asset or space it names and its description. */
class MultiAssetItem(val resourceName: String = "", val description: String = "", override val id: Long = -1) : BaseItem() {
    /**
     * Parses the raw response JSON, and the has check assumes it is an object. The name comes from
     * the resource lookup when that key exists, otherwise from the lookup named by the primary
     * meta field; only the first part of getLookUp's result is kept.
     */
    override fun parse(baseModule: BaseModule, primaryMeta: MetaModel, metaModel: List<MetaModel>, bundle: Bundle): BaseItem {
        val json = JsonParser.parseString(baseModule.response)
        val resource = if (json.asJsonObject.has("resource")) json.getLookUp("resource").first else json.getLookUp(primaryMeta.name).first
        return MultiAssetItem(resource, json.getString("description"), json.getLong("id"))
    }
}

class MultiAssetVH(view: View) : BaseModuleListViewHolder<MultiAssetItem>(view) {
    private val nameTv: TextView = view.requireViewById(R.id.multi_asset_name_tv)
    private val descriptionTv: TextView = view.requireViewById(R.id.multi_asset_desc_tv)

    override fun map(item: MultiAssetItem) {
        nameTv.text = item.resourceName
        descriptionTv.text = item.description
        // Rows without a description hide that line instead of leaving an empty gap.
        descriptionTv.visibility = if (item.description.isEmpty()) View.GONE else View.VISIBLE
    }
}

/** The list type of a record's multi-resource (asset / space) records. */
class MultiAssetList : DefaultList() {
    override fun getItemLayout(): Int = R.layout.list_multi_asset_item

    @Suppress("UNCHECKED_CAST")
    override fun <T> parser(body: List<BaseModule>, primaryMeta: MetaModel, metaModels: List<MetaModel>, bundle: Bundle): List<T> =
        body.map { MultiAssetItem().parse(it, primaryMeta, metaModels, bundle) } as List<T>

    @Suppress("UNCHECKED_CAST")
    override fun <T, U : BaseModuleListViewHolder<T>> getViewHolder(parent: ViewGroup): U =
        MultiAssetVH(LayoutInflater.from(parent.context).inflate(getItemLayout(), parent, false)) as U
}
