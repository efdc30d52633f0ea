/*
 * A whole-number entry that reuses the decimal layout and forces its input type to numeric. The
 * typed text reaches the widget only when the entry loses focus, through updateValue; typing alone
 * reports nothing. Error, enabled and mandate states change the label and the entry. The error
 * text is built from the label's current text.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui.views

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.WidgetListener
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.show

/** A whole-number field: label and entry; the value is handed to the widget when focus leaves. */
class NumberView(private val widgetListener: WidgetListener?, context: Context) : BaseFieldView(context, null, 0) {
    private val labelTv: TextView
    private val contentEt: EditText

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.layout_form_decimal, this, true)
        labelTv = layout.findViewById(R.id.decimal_label)!!
        contentEt = layout.findViewById(R.id.decimal_et)!!
        // This is set after inflating, so it overrides the input type from the layout.
        // TYPE_CLASS_NUMBER without sign or decimal flags accepts digits only.
        contentEt.inputType = InputType.TYPE_CLASS_NUMBER
        errorLayout = layout.findViewById(R.id.error_layout)!!
        errorTv = errorLayout.findViewById(R.id.error_mgs_tv)!!
        // This fires on every focus loss, even when the text has not changed, so the widget may
        // receive the same value again, or an empty string.
        contentEt.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) widgetListener?.updateValue(value)
        }
    }

    /** The text as typed. */
    val value: String get() = contentEt.text.toString()

    override fun setDisplayName(displayName: String) {
        labelTv.text = displayName
        contentEt.hint = context.getString(R.string.enterForm, displayName)
    }

    /**
     * Setting text does not fire the focus listener, so a value set here is not reported back to
     * the widget.
     */
    override fun setValue(value: String?) = contentEt.setText(value.orEmpty())

    override fun showError() {
        // The text is set before the layout is shown. The label may already carry the " *" mark,
        // which then appears in the message.
        errorTv.text = context.getString(R.string.enterForm, labelTv.text)
        errorLayout.show()
    }

    override fun hideError() = errorLayout.hide()

    override fun enableView() {
        contentEt.isEnabled = true
        labelTv.setTextColor(enableColor)
    }

    override fun disableView() {
        contentEt.isEnabled = false
        labelTv.setTextColor(disableColor)
    }

    /**
     * Appends " *" and colours only the two added characters red.
     */
    override fun setMandate(fieldName: String) {
        val text = SpannableString("$fieldName *")
        text.setSpan(ForegroundColorSpan(Color.RED), fieldName.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelTv.text = text
    }

    override fun removeMandate(fieldName: String) = setDisplayName(fieldName)
}
