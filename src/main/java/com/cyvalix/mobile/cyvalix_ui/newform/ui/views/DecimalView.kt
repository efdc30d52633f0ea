/*
 * Provides a labelled decimal input with an optional unit label, an error line and a
 * required-field marker. Typed text goes to the WidgetListener only when the field loses focus.
 * Pressing the keyboard's done action clears focus, so it sends the text the same way. Error and
 * normal states change the field's border stroke. Enable and disable states change the text
 * colours.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.WidgetListener
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.setContent
import com.cyvalix.mobile.facilioutil.utilities.show

class DecimalView: BaseFieldView {
    private lateinit var labelTv: TextView
    private lateinit var contentEt: EditText
    private val widgetListener: WidgetListener?
    private lateinit var unitTv: TextView

    /**
     * Builds the view with no listener, so edits are never sent anywhere.
     */
    constructor(context: Context, attrSet: AttributeSet? = null, defStyle: Int = 0) : this(null, context, attrSet, defStyle)

    constructor(widgetListener: WidgetListener?, context: Context, attrSet: AttributeSet? = null, defStyle: Int = 0): super(context, attrSet, defStyle) {
        this.widgetListener = widgetListener

        val a = context.theme.obtainStyledAttributes(
            attrSet,
            R.styleable.SectionView,
            0,
            0
        )

        try {
            val containerLayout = LayoutInflater.from(context).inflate(R.layout.layout_form_decimal, this, true)

            labelTv = containerLayout.findViewById(R.id.decimal_label)!!
            contentEt = containerLayout.findViewById(R.id.decimal_et)!!
            unitTv = containerLayout.findViewById(R.id.decimal_unit_tv)!!

            // errorLayout and errorTv are inherited fields, so they are set here before the error
            // methods below can use them.
            errorLayout = containerLayout.findViewById(R.id.error_layout)!!
            errorTv = errorLayout.findViewById(R.id.error_mgs_tv)!!

            // Returning false lets the editor also run its default handling for the action. Done
            // only clears focus, and the focus listener below then sends the value.
            contentEt.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    contentEt.clearFocus()
                }
                false
            }

            // The value is only sent on focus loss, not on each keystroke, so text still being
            // typed has not reached the listener.
            contentEt.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus.not()) {
                    updateValue()
                }
            }

        } finally {
            invalidate()
            requestLayout()
            a.recycle()
        }
    }

    /**
     * Sends the raw text, even when it is empty or not a valid number, and then hides the soft
     * keyboard for this field.
     */
    private fun updateValue() {
        widgetListener?.updateValue(contentEt.text.toString())
        val imm = contentEt.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(contentEt.windowToken, 0)
    }

    fun setUnitValue(value: String) {
        unitTv.show()
        unitTv.setContent(value)
    }

    fun getValue(): String {
        return contentEt.text.toString()
    }

    override fun setDisplayName(displayName: String) {
        labelTv.setContent(displayName)
        // The hint is built from the label's current text, so setMandate's " *" suffix is not
        // included unless setMandate ran first.
        contentEt.hint = context.resources.getString(R.string.enterForm, labelTv.text)
    }

    override fun setValue(value: String?) {
        // Null and empty both clear the field to an empty string.
        if (value.isNullOrEmpty()) {
            contentEt.setContent("")
        } else {
            contentEt.setContent(value)
        }
    }

    override fun showError() {
        val value = context.resources.getString(R.string.enterForm, labelTv.text)
        showError(value)
    }

    fun showError(value: String) {
        errorLayout.show()

        errorTv.setContent(value)

        // The cast throws ClassCastException unless the field's background is a GradientDrawable.
        // mutate gives this view its own drawable state, so the stroke change does not spread to
        // other views sharing that background.
        val gradient = contentEt.background as GradientDrawable
        val mutate = gradient.mutate() as GradientDrawable
        // A 5-pixel red stroke marks the error; hideError goes back to a 2-pixel default stroke.
        mutate.setStroke(5, getRedColor())
    }

    override fun hideError() {
        errorLayout.hide()
        val gradient = contentEt.background as GradientDrawable
        val mutate = gradient.mutate() as GradientDrawable
        mutate.setStroke(2, getDefaultColor())
    }

    override fun enableView() {
        contentEt.isClickable = true
        contentEt.isEnabled = true
        contentEt.setTextColor(getEnableColor())
        labelTv.setTextColor(getEnableColor())
        labelTv.setHintTextColor(getEnableColor())
    }

    override fun disableView() {
        contentEt.isClickable = false
        contentEt.isEnabled = false
        contentEt.setTextColor(getDisableColor())
        labelTv.setTextColor(getDisableColor())
        labelTv.setHintTextColor(getDisableColor())
    }

    override fun setMandate(fieldName: String) {
        // For example, "Cost" becomes "Cost *". The span runs from 4 to 6, so only the space and
        // the asterisk turn red.
        val textString = fieldName + " *"
        val builder = SpannableString(textString)

        val start = fieldName.length
        val end = builder.length
        builder.setSpan(ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        labelTv.text = builder
    }

    override fun removeMandate(fieldName: String) {
        // Resets the label to the plain name and rebuilds the hint from it.
        setDisplayName(fieldName)
    }
}
