/*
 * Binds stock records of any type T to add-rows, with subclasses supplying each field through the
 * abstract accessors. Taps and the quantity box only call the Listener with the row's current
 * position; the adapter never writes the maps. The screen passes each changed map back through
 * updateInventoryQtyMap or updateRotatingInventoryQtyMap, and each of those redraws one row.
 * updateInventoryList replaces the whole list.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.R

/**
 * The rows of the screens that add items or tools to a work order: each stock record's name, the
 * quantity in its store room and its price. A counted record takes a quantity (-, typed, +), a
 * rotating one opens the pick of its units (Add). What is chosen lives in the screen's maps (record
 * id to quantity, record id to unit ids); the listener changes them and each row shows them.
 */
abstract class AddInventoryAdapter<T>(
    private val context: Context,
    var inventoryList1: MutableList<T>,
    private var inventoryQuantityMap: HashMap<Long, Double>,
    private var rotatingInventoryMap: HashMap<Long, ArrayList<Long>>,
    private val listener: Listener<T>,
    private val currency: String?
) : RecyclerView.Adapter<AddInventoryAdapter.Holder>() {

    /**
     * Positions come from bindingAdapterPosition at tap time and can be RecyclerView.NO_POSITION
     * (-1) if the row is being removed.
     */
    interface Listener<T> {
        fun onInventoryQtyIncreased(position: Int, inventory: T?)
        fun onInventoryQtyReduced(position: Int, inventory: T?)
        fun onAddRotatingInventoryClicked(inventory: T?)
        fun onQtyEntered(selQuantity: Double, position: Int, inventory: T?)
        fun onDescViewMore(position: Int, inventory: T?)
    }

    /**
     * A null id matches no key in either map, so such a row shows an empty quantity and a plain
     * Add.
     */
    protected abstract fun idOf(inventory: T): Long?
    protected abstract fun nameOf(inventory: T): String?
    protected abstract fun descriptionOf(inventory: T): String?
    protected abstract fun storeOf(inventory: T): String?
    protected abstract fun stockOf(inventory: T): Double?
    protected abstract fun priceOf(inventory: T): Double?
    protected abstract fun isRotating(inventory: T): Boolean

    /**
     * Every id must exist in wo_inventory_item_type1, because each !! lookup throws otherwise.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.inventory_name)!!
        val available: TextView = view.findViewById(R.id.inventory_available)!!
        val price: TextView = view.findViewById(R.id.inventory_price)!!
        val viewMore: TextView = view.findViewById(R.id.inventory_view_more)!!
        val counted: View = view.findViewById(R.id.inventory_counted)!!
        val minus: View = view.findViewById(R.id.inventory_minus)!!
        val qty: EditText = view.findViewById(R.id.inventory_qty)!!
        val plus: View = view.findViewById(R.id.inventory_plus)!!
        val add: TextView = view.findViewById(R.id.inventory_add)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.wo_inventory_item_type1, parent, false))

    override fun getItemCount() = inventoryList1.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val inventory = inventoryList1[position]
        val id = idOf(inventory)
        holder.name.text = nameOf(inventory).orEmpty()
        // Shows the store name and stock. A stock of 12.0 shows as 12 and 2.5 as 2.5; a null stock
        // shows as 0.
        holder.available.text = context.getString(R.string.available_qty_in_storeroom, storeOf(inventory).orEmpty()) + ": " + format(stockOf(inventory) ?: 0.0)
        // A null price leaves the text empty. A null currency still leaves the leading space.
        holder.price.text = priceOf(inventory)?.let { "${currency.orEmpty()} ${format(it)}" }.orEmpty()
        holder.viewMore.visibility = if (descriptionOf(inventory).isNullOrEmpty()) View.GONE else View.VISIBLE
        // The click handlers are set again on every bind and read the position when tapped, so a
        // recycled row reports its current position.
        holder.viewMore.setOnClickListener { listener.onDescViewMore(holder.bindingAdapterPosition, inventory) }
        val rotating = isRotating(inventory)
        // A rotating record shows only Add, and any other record shows only the quantity controls.
        holder.counted.visibility = if (rotating) View.GONE else View.VISIBLE
        holder.add.visibility = if (rotating) View.VISIBLE else View.GONE
        // The Add label counts the picked units. For example, 3 ids in the map show the
        // units-selected text with 3, while no entry or an empty list shows Add.
        val units = rotatingInventoryMap[id]?.size ?: 0
        holder.add.text = if (units > 0) context.getString(R.string.inventory_units_selected, units) else context.getString(R.string.add)
        holder.add.setOnClickListener { listener.onAddRotatingInventoryClicked(inventory) }
        // Rows without a map entry show an empty box, not 0.
        holder.qty.setText(inventoryQuantityMap[id]?.let { format(it) }.orEmpty())
        holder.minus.setOnClickListener { listener.onInventoryQtyReduced(holder.bindingAdapterPosition, inventory) }
        holder.plus.setOnClickListener { listener.onInventoryQtyIncreased(holder.bindingAdapterPosition, inventory) }
        // Only Done with a number reports a quantity: "4.5" sends 4.5, while "" or "abc" sends
        // nothing. Returning false leaves the keyboard's default handling in place.
        holder.qty.setOnEditorActionListener { view, actionId, _ ->
            val typed = view.text.toString().toDoubleOrNull()
            if (actionId == EditorInfo.IME_ACTION_DONE && typed != null) listener.onQtyEntered(typed, holder.bindingAdapterPosition, inventory)
            false
        }
    }

    /**
     * Whole values drop the decimal part, so 5.0 becomes "5" and 5.25 stays "5.25".
     */
    private fun format(value: Double) = if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()

    /** Shows list (the pages loaded so far) from the top. */
    fun updateInventoryList(list: List<T>) {
        // The list is copied, so later changes to the caller's list do not reach the adapter
        // without another call.
        inventoryList1 = list.toMutableList()
        notifyDataSetChanged()
    }

    fun updateInventoryQtyMap(position: Int, inventoryQuantityMap: HashMap<Long, Double>) {
        // The reference is replaced so rows read the screen's current map; only the row at
        // position is redrawn.
        this.inventoryQuantityMap = inventoryQuantityMap
        notifyItemChanged(position)
    }

    fun updateRotatingInventoryQtyMap(position: Int, rotatingInventoryMap: HashMap<Long, ArrayList<Long>>) {
        this.rotatingInventoryMap = rotatingInventoryMap
        notifyItemChanged(position)
    }
}
