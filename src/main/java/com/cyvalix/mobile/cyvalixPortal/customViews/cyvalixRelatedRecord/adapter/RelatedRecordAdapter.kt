/*
 * Shows each related module's name and record count, and opens those records on a tap through
 * DrilldownListener. Counts load lazily: the first bind of an item starts a getCount call on the
 * view model's scope, and the result is stored on the item object itself. Because the count and
 * its fetched flag live on the item, a rebind shows the stored value without asking again. Handing
 * updateList a fresh list of items resets this, since its items' flags start unset.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.ModuleFilter
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.RelatedRecordViewModel
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedRecordModule
import com.cyvalix.mobile.cyvalixPortal.cyvalixRelated.DrilldownListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The related modules of a record, each with the number of its records whose field points at the
 * record (field operatorId summaryId); a tap opens those records through the listener.
 */
class RelatedRecordAdapter(
    list: List<RelatedRecordModule>,
    private val summaryId: Long,
    private val parentModuleName: String,
    private val operatorId: Int,
    private val viewModel: RelatedRecordViewModel,
    private val listener: DrilldownListener,
) : RecyclerView.Adapter<RelatedRecordAdapter.Holder>() {
    /**
     * Kept mutable so updateList can swap it; a running count fetch finds its row again in
     * whatever list is current when it finishes.
     */
    private var items: List<RelatedRecordModule> = list

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.requireViewById(R.id.related_module_name)
        val count: TextView = view.requireViewById(R.id.related_module_count)
    }

    /**
     * Redraws every row; items in the new list whose isCountFetched is false start their own fetch
     * when bound.
     */
    fun updateList(list: List<RelatedRecordModule>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.related_record_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.moduleDisplayName
        // A count not yet loaded (null) shows as empty text rather than "null".
        holder.count.text = item.count?.toString().orEmpty()
        if (!item.isCountFetched) {
            // Set before the coroutine starts, so a rebind while the request is still running does
            // not send a second one.
            item.isCountFetched = true
            // Dispatched, not run inside the bind: a count that comes back at once must not notify during layout.
            viewModel.viewModelScope.launch(Dispatchers.Main) {
                // With fieldName "site", operatorId 5 and summaryId 12 this builds
                // {"site":{"operatorId":5,"value":["12"]}}, the same condition the tap below sends
                // as a ModuleFilter.
                val filter = JSONObject().put(item.fieldName, JSONObject().put("operatorId", operatorId).put("value", JSONArray().put(summaryId.toString())))
                item.count = viewModel.getCount(item.moduleName, filter.toString())
                // The position is looked up again because the list may have been replaced or
                // reordered while the count loaded; an item no longer present (-1) is not redrawn.
                items.indexOf(item).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
            }
        }
        holder.itemView.setOnClickListener {
            val filter = ModuleFilter(fieldName = item.fieldName, operatorId = operatorId, values = listOf(summaryId.toString()))
            val field = MetaFields(name = item.fieldName, displayName = item.fieldDisplayName, appliedFilter = filter)
            // bindingAdapterPosition is read at tap time, so it is the row's current position, not
            // the one it had when bound.
            listener.invokeDrillDownList(item, listOf(field), summaryId, holder.bindingAdapterPosition)
        }
    }
}
