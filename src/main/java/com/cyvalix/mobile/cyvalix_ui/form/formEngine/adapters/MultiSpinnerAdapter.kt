/*
 * Drives a spinner whose drop-down acts as a checklist. setSelectedIdList ticks the options whose
 * text matches a given list, and each tapped row flips its own option, tells the registered
 * callback and redraws.
 */
package com.cyvalix.mobile.cyvalix_ui.form.formEngine.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cyvalix.mobile.cyvalix_ui.R

/**
 * Spinner adapter whose drop-down rows tick and untick options instead of selecting one: a tap flips
 * the option and reports it; options are matched to the selected list by their text.
 */
class MultiSpinnerAdapter(
    context: Context,
    private val resource: Int,
    private val textViewId: Int,
    private val options: MutableList<MultiSpinnerData>
) : ArrayAdapter<MultiSpinnerData>(context, resource, textViewId, options) {

    private var onItemClick: ((MultiSpinnerData) -> Unit)? = null

    fun setOnItemClick(listener: (MultiSpinnerData) -> Unit) {
        onItemClick = listener
    }

    fun setSelectedIdList(selected: List<MultiSpinnerData>) {
        // Matching is by content, not id, so options sharing a text are ticked together, and an
        // empty list unticks everything.
        options.forEach { option -> option.isSelected = selected.any { it.content == option.content } }
        notifyDataSetChanged()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Rows are recycled, so the text, the icon and the click listener are all reset on every
        // call to fit the current option.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val option = options[position]
        view.findViewById<TextView>(textViewId)!!.apply {
            text = option.content
            setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (option.isSelected) R.drawable.ic_single_select_checked else R.drawable.ic_single_select_unchecked, 0
            )
        }
        view.setOnClickListener {
            // The flip happens before the callback, so the listener sees the new state.
            option.isSelected = !option.isSelected
            onItemClick?.invoke(option)
            notifyDataSetChanged()
        }
        return view
    }
}
