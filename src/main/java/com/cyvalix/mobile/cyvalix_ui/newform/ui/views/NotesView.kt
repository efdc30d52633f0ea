/*
 * A read-only note showing a label and a text. The CharSequence overload keeps styled spans, and
 * the String override routes to it. Enabling and disabling only recolour the label, and no mandate
 * mark is ever drawn.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.show

/** A read-only note on a form: a label and a text, which may be styled. */
class NotesView(context: Context) : BaseFieldView(context, null, 0) {
    private val labelTv: TextView
    private val noteTv: TextView

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_form_notes, this, true)
        labelTv = layout.findViewById(R.id.notes_label)!!
        noteTv = layout.findViewById(R.id.notes_tv)!!
        errorLayout = layout.findViewById(R.id.error_layout)!!
        errorTv = errorLayout.findViewById(R.id.error_mgs_tv)!!
    }

    val value: String get() = noteTv.text.toString()

    override fun setDisplayName(displayName: String) {
        labelTv.text = displayName
    }

    /**
     * The cast selects the CharSequence overload; without it the call would resolve to this same
     * String method and recurse endlessly.
     */
    override fun setValue(value: String?) = setValue(value as CharSequence?)

    fun setValue(value: CharSequence?) {
        // Null shows an empty note.
        noteTv.text = value ?: ""
    }

    override fun showError() = errorLayout.show()
    override fun hideError() = errorLayout.hide()
    override fun enableView() = labelTv.setTextColor(enableColor)
    override fun disableView() = labelTv.setTextColor(disableColor)
    /**
     * Both mandate calls only reset the label text, so a note never shows the red mark.
     */
    override fun setMandate(fieldName: String) = setDisplayName(fieldName)
    override fun removeMandate(fieldName: String) = setDisplayName(fieldName)
}
