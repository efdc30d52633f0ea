/*
 * Shows a confirmation dialog with a title and message, and reports its OK and Cancel buttons to a
 * CustomDialogListener. newInstance puts the two texts in the arguments bundle and sets the
 * listener directly; onCreateDialog reads the texts back.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomDialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

interface CustomDialogListener {
    fun onClickOk()
    fun onClickCancel()
}

/** A confirmation: the title and message, with OK and Cancel reported to the listener. */
class CustomDialogFragment : DialogFragment() {

    private var listener: CustomDialogListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps a listener set by newInstance. Otherwise it takes the parent fragment if that
        // implements the interface, else the host context. If neither does, the listener stays
        // null and both buttons only close the dialog.
        if (listener == null) {
            listener = (parentFragment as? CustomDialogListener) ?: (context as? CustomDialogListener)
        }
    }

    companion object {
        fun newInstance(title: String, message: String, listener: CustomDialogListener) = CustomDialogFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
            }
            this.listener = listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString("title"))
            .setMessage(arguments?.getString("message"))
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onClickOk() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onClickCancel() }
            .create()
}
