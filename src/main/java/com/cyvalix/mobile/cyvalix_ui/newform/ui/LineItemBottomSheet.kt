/*
 * Shows the fields view of the row held in LineItemViewModel.liveLineItemData inside a scroll
 * view, with Cancel and Save buttons below it. The view is detached from its previous parent when
 * the sheet is created and detached again when it is destroyed, so the same row view can be shown
 * again later. Save hands the row to the view model and closes the sheet only when the row's data
 * is non-empty. Cancel removes a row whose sheet type is ADD_LINE_ITEM_SHEET, then closes.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LineItemRecord
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LineItemViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The sheet that edits one sub-form row (LineItemViewModel.liveLineItemData): the row's fields,
 * Save (kept open while a field is not valid) and Cancel, which drops a row that was just added.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
class LineItemBottomSheet : Hilt_LineItemBottomSheet() {
    @Inject
    lateinit var viewModel: LineItemViewModel

    private var fields: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        // With no current row the sheet dismisses itself, but it still returns the empty layout
        // because onCreateView must return a view.
        val current = viewModel.liveLineItemData
        val row = current?.currentLineItem
        if (current == null || row == null) {
            dismiss()
            return root
        }
        // A view can have only one parent, so it is removed from wherever it was before being
        // added here.
        fields = row.fieldsView.also { (it.parent as? ViewGroup)?.removeView(it) }
        root.addView(ScrollView(context).apply { addView(fields) })
        val buttons = LinearLayout(context)
        buttons.addView(Button(context).apply {
            id = R.id.line_item_cancel
            setText(R.string.cancel)
            setOnClickListener {
                // Only a row opened through the add sheet is removed; cancelling an edit leaves
                // the row in place.
                if (current.belongTo == Constants.SubFormSheetTypes.ADD_LINE_ITEM_SHEET.name) {
                    viewModel.removeRecord(LineItemRecord(row, row.data))
                }
                dismiss()
            }
        })
        buttons.addView(Button(context).apply {
            id = R.id.line_item_save
            setText(R.string.save)
            setOnClickListener {
                val data = row.data
                // An empty object means some field is not valid and has shown its error, so the
                // sheet stays open.
                if (data.length() > 0) {
                    viewModel.saveRecord(LineItemRecord(row, data))
                    dismiss()
                }
            }
        })
        root.addView(buttons)
        return root
    }

    override fun onDestroyView() {
        // Detaches the row's view so it can be added to another parent later.
        fields?.let { (it.parent as? ViewGroup)?.removeView(it) }
        super.onDestroyView()
    }

    companion object {
        const val TAG = "LineItemBottomSheet"
    }
}
