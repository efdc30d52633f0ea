package com.cyvalix.mobile.cyvalixPortal.list.assetList

import android.view.View
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder

class AssetListViewHolder(view: View) : BaseViewHolder<AssetItem>(view) {
    private val number: TextView = view.findViewById(R.id.asset_id)!!
    private val name: TextView = view.findViewById(R.id.asset_name)!!
    private val category: TextView = view.findViewById(R.id.asset_category)!!
    private val space: TextView = view.findViewById(R.id.asset_space)!!

    override fun map(item: AssetItem) {
        number.text = item.asset_id
        name.text = item.asset_name
        category.text = item.asset_category
        space.text = item.asset_space
        space.visibility = if (item.asset_space.isEmpty()) View.GONE else View.VISIBLE
    }
}
