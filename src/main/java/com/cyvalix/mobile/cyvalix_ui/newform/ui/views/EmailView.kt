/*
 * Builds the email field's UI, a label, a text box and an error area, inflated from one layout
 * into this view. Text is read only when the box loses focus, which the Done key also forces. At
 * that point the text goes to the optional WidgetListener and the keyboard is hidden. Errors
 * reveal the error area and draw a thicker red stroke around the box, and hiding them restores a
 * thin default stroke.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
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

class EmailView : BaseFieldView {

    /**
     * This is null when the view is built through the listener-less constructor, and then focus
     * loss only hides the keyboard.
     */
    private val widgetListener: WidgetListener?
    private lateinit var labelTv: TextView
    private lateinit var contentEt: EditText

    constructor(
        widgetListener: WidgetListener?,
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        this.widgetListener = widgetListener

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SectionView, 0, 0
        )
        try {
            val view =
                LayoutInflater.from(context).inflate(R.layout.layout_email, this, true)
            labelTv = view.findViewById(R.id.email_label)!!
            contentEt = view.findViewById(R.id.email_et)!!
            // errorLayout and errorTv are assigned only here, so showError and hideError depend on
            // this inflation having run.
            errorLayout = view.findViewById(R.id.error_layout)!!
            errorTv = errorLayout.findViewById(R.id.error_mgs_tv)!!
            contentEt.apply {
                setRawInputType(InputType.TYPE_CLASS_TEXT)
                imeOptions = EditorInfo.IME_ACTION_DONE
                // Done only clears focus, which in turn triggers the focus listener below.
                // Returning false lets the default IME handling still run.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        contentEt.clearFocus()
                    }
                    false
                }
                setOnFocusChangeListener { _, hasFocus ->
                    if (!hasFocus) updateValue()
                }
            }
        } finally {
            // This runs whether or not inflation succeeded, so the styled attributes are recycled
            // either way.
            invalidate()
            requestLayout()
            typedArray.recycle()
        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : this(null, context, attrs, defStyleAttr)

    /**
     * The raw, unvalidated text is pushed to the listener, and any checking is left to it.
     */
    private fun updateValue() {
        widgetListener?.updateValue(contentEt.text.toString())
        (contentEt.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            contentEt.windowToken, 0
        )
    }

    fun getValue(): String {
        return contentEt.text.toString()
    }

    override fun setDisplayName(displayName: String) {
        labelTv.setContent(displayName)
        // The hint is built from the label's current text, so the label must be set first.
        contentEt.hint = context.resources.getString(R.string.enterForm, labelTv.text)
    }

    override fun setValue(value: String?) {

        // Null and empty both show an empty box.
        if (value.isNullOrEmpty()) {
            contentEt.setContent("")
        } else {
            contentEt.setContent(value)
        }

    }

    override fun showError() {
        val text = context.resources.getString(R.string.enterForm, labelTv.text)
        showError(text)
    }

    fun showError(value: String) {
        errorLayout.show()
        errorTv.setContent(value)
        // This assumes the box background is a GradientDrawable. mutate() gives this view its own
        // drawable state, so the stroke change does not spread to other views sharing that
        // background.
        val gd = contentEt.background as GradientDrawable
        val mutated = gd.mutate() as GradientDrawable
        // A stroke width of 5 for errors, against 2 in hideError, makes the border visibly
        // heavier.
        mutated.setStroke(5, redColor)
    }

    override fun hideError() {
        errorLayout.hide()
        val gd = contentEt.background as GradientDrawable
        val mutated = gd.mutate() as GradientDrawable
        mutated.setStroke(2, defaultColor)
    }

    override fun enableView() {
        contentEt.apply {
            isClickable = true
            isEnabled = true
            setTextColor(enableColor)

        }
        labelTv.apply {
            setTextColor(enableColor)
            setHintTextColor(enableColor)
        }

    }

    override fun disableView() {
        contentEt.apply {
            isClickable = false
            isEnabled = false
            setTextColor(disableColor)
        }

        labelTv.apply {
            setTextColor(disableColor)
            setHintTextColor(disableColor)
        }
    }

    override fun setMandate(fieldName: String) {
        // This appends a red asterisk. For "Email", len is 5 and end is 7, so the span covers " *"
        // and leaves the name uncoloured.
        val ssb = SpannableString("$fieldName *")
        val len: Int = fieldName.length
        val end: Int = ssb.length
        ssb.setSpan(ForegroundColorSpan(Color.RED), len, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelTv.text = ssb
    }

    /**
     * Resetting through setDisplayName drops the asterisk and also rebuilds the hint.
     */
    override fun removeMandate(fieldName: String) {
        setDisplayName(fieldName)
    }
}
