/*
 * Shows a title and two choices; a tap passes a fixed label to the listener and then dismisses the
 * sheet. The listener must be set with regListener before any tap, or the choice is dropped
 * without notice. It is kept in a plain field, so a sheet the system recreates comes back without
 * a listener. The view model comes from the parent fragment when there is one and from the
 * activity otherwise, so the caller must set the title on that same owner.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.viewModels.SelectBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments.TypeSelectionListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Asks whether a new line item is an item or a tool. The title comes from the parent fragment's
 * SelectBottomViewModel; the choice goes to the registered listener and closes the sheet.
 */
class SelectTypeBottomSheet : BottomSheetDialogFragment() {

    private var listener: TypeSelectionListener? = null

    fun regListener(listener: TypeSelectionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_select_type, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(parentFragment ?: requireActivity())[SelectBottomViewModel::class.java]
        view.findViewById<TextView>(R.id.select_type_title)!!.text = viewModel.title
        view.findViewById<View>(R.id.select_type_item)!!.setOnClickListener { select("Item") }
        view.findViewById<View>(R.id.select_type_tool)!!.setOnClickListener { select("Tool") }
    }

    private fun select(type: String) {
        // The listener runs before the sheet is dismissed.
        listener?.onTypeSelected(type)
        dismiss()
    }
}
