/*
 * Builds an action list in code from the fragment's arguments: an optional title, then one padded
 * row per label with the icon at the same index. Each tap reports its position to the listener
 * registered through registerListener.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomBottomSheet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Receives the index of the tapped row, counted from 0 in itemList order.
 */
interface CustomBottomSheetListener {
    fun onClickItem(position: Int)
}

/**
 * A sheet of actions: arguments "title", "itemList" (labels) and "drawable" (an icon per label, in
 * the same order). A tap tells the registered listener the action's position.
 */
class CustomBottomSheet : BottomSheetDialogFragment() {

    /**
     * Held only by this instance: a sheet the system re-creates has no listener until one is
     * registered again, and its taps do nothing.
     */
    private var listener: CustomBottomSheetListener? = null

    fun registerListener(listener: CustomBottomSheetListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // 16dp in pixels, used for the outer, row and icon padding; at density 3 it is 48px.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, pad) }
        arguments?.getString("title")?.let { root.addView(TextView(ctx).apply { text = it; textSize = 18f }) }
        // Fewer icons than labels is allowed: getOrNull leaves the extra rows without an icon.
        val icons = arguments?.getIntegerArrayList("drawable").orEmpty()
        arguments?.getStringArrayList("itemList").orEmpty().forEachIndexed { position, label ->
            root.addView(TextView(ctx).apply {
                text = label
                textSize = 16f
                gravity = Gravity.CENTER_VERTICAL
                compoundDrawablePadding = pad
                setPadding(0, pad, 0, pad)
                icons.getOrNull(position)?.let { setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0) }
                // The tap only reports the position; nothing here dismisses the sheet.
                setOnClickListener { listener?.onClickItem(position) }
            })
        }
        return root
    }
}
