/*
 * Builds a single-choice AlertDialog offering public and private and reports the value that is
 * tapped. Callers should set the listener and the current privacy before calling showPopUpWindow,
 * because the dialog reads them when it is built.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.view

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.cyvalix.mobile.cyvalixPortal.R

/** Asks whether a comment is public or private ("public"/"private"), the current choice checked. */
class PrivacyDialogView(private val context: Context) {

    private var listener: SRPrivacyDialogInterface? = null
    /**
     * Defaults to private. Any string other than the two constants gives index -1, so no item is
     * checked.
     */
    private var privacy = PRIVATE

    fun setListener(listener: SRPrivacyDialogInterface) {
        this.listener = listener
    }

    fun setPrivacy(privacy: String) {
        this.privacy = privacy
    }

    fun showPopUpWindow() {
        val values = arrayOf(PUBLIC, PRIVATE)
        val labels = arrayOf(context.getString(R.string.public_string), context.getString(R.string.private_string))
        AlertDialog.Builder(context)
            .setSingleChoiceItems(labels, values.indexOf(privacy)) { dialog, which ->
                listener?.onPrivacySelected(values[which])
                dialog.dismiss()
            }
            .show()
    }

    interface SRPrivacyDialogInterface {
        fun onPrivacySelected(privacy: String)
    }

    private companion object {
        const val PUBLIC = "public"
        const val PRIVATE = "private"
    }
}
