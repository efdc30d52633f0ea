/*
 * A form field for entering a currency amount, with a label, an amount input, a tappable unit
 * area, a more icon, a conversion line and an error area. The amount leaves the view only when the
 * input loses focus. The Done action and a unit tap both clear focus, and the focus listener then
 * passes the text to currencyWidgetListener and hides the keyboard. Error, enabled and mandatory
 * states change the input's border stroke, the text colours and the label.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.currency.util.DecimalDigitsInputFilter
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.CurrencyWidgetListener
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.WidgetListener
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.setContent
import com.cyvalix.mobile.facilioutil.utilities.show

class MultiCurrencyView(private val currencyWidgetListener: CurrencyWidgetListener?, private val widgetListener: WidgetListener?, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseFieldView(context, attrs, defStyleAttr) {


    /**
     * Builds the view without listeners, so both listeners are null and the amount and unit taps
     * reach no one.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : this(null, null, context, attrs, defStyleAttr)

    private lateinit var labelTv: TextView
    private lateinit var contentEt: EditText
    private lateinit var unitTv: TextView
    private lateinit var unitCl: ConstraintLayout
    private lateinit var moreIv: ImageView
    private lateinit var conversionTv: TextView

    init {
        // The typed array is recycled in the finally block even if inflation or a view lookup
        // throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SectionView, 0, 0)

        try {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_form_currency, this, true)

            // Each !! throws at construction if the layout lacks that id.
            labelTv = view.findViewById(R.id.currency_label)!!
            contentEt = view.findViewById(R.id.currency_et)!!
            unitTv = view.findViewById(R.id.currency_unit_tv)!!
            unitCl = view.findViewById(R.id.unit_cl)!!
            moreIv = view.findViewById(R.id.showMore)!!
            // errorLayout and errorTv belong to BaseFieldView and are what showError and hideError
            // toggle.
            this.errorLayout = view.findViewById(R.id.error_layout)!!

            this.errorTv = this.errorLayout.findViewById(R.id.error_mgs_tv)!!
            conversionTv = view.findViewById(R.id.conversion_value)!!

            // Done only clears focus, and the focus listener below pushes the value, so the
            // keyboard and the unit tap share one update path.
            contentEt.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    contentEt.clearFocus() // Clear focus on "Done" action
                }
                false // Allow other handlers to receive the event if needed
            }

            // Losing focus for any reason, including another field taking it, sends the text once
            // when editing ends rather than on each keystroke.
            contentEt.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    updateValue()
                }
            }

            unitCl.setOnClickListener {
                // Clearing focus first sends the amount typed so far to the listener before
                // onUnitClick runs.
                contentEt.clearFocus()
                currencyWidgetListener?.onUnitClick()
            }

        } finally {
            invalidate()
            requestLayout()
            typedArray.recycle()
        }
    }

    private fun updateValue() {
        // Sends the raw text unparsed, so it can be empty or end with a bare decimal point.
        currencyWidgetListener?.updateCurrencyValue(contentEt.text.toString())
        //Hiding keyboard
        val imm = contentEt.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(contentEt.windowToken, 0)
    }

    fun setUnitValue(value: String){
        unitTv.show()
        unitTv.setContent(value)
    }

    fun getValue() = contentEt.text.toString()
    fun showMoreIcon(){
        moreIv.show()
    }

    fun hideMoreIcon(){
        moreIv.hide()
    }

    override fun setDisplayName(displayName: String) {
        labelTv.setContent(displayName)
        // The hint always formats the fixed word "Amount" and ignores displayName.
        contentEt.hint = context.resources.getString(R.string.enterForm, "Amount")
    }

    override fun setValue(value: String?) {
        // Null and empty both end up as an empty input.
        if (!value.isNullOrEmpty())
            contentEt.setContent(value)
        else
            contentEt.setContent("")
    }

    fun setConversionValue(value: String?){
        // A non-empty value does not make the text visible, so callers also need
        // showConversionValue. An empty or null value hides it.
        if (!value.isNullOrEmpty())
            conversionTv.setContent(value)
        else
        {
            conversionTv.setContent("")
            hideConversionValue()
        }
    }

    override fun showError() {
        // Builds the message from the label's current text, which may include the " *" added by
        // setMandate.
        showError(
                context.resources.getString(
                        R.string.enterForm, labelTv.text))
    }
    fun showError(value: String) {
        errorLayout.show()
        errorTv.setContent(value)

        // Assumes the input background is a GradientDrawable and throws ClassCastException
        // otherwise. The stroke goes to 5 px red here and back to 2 px in hideError.
        val shape = contentEt.background as GradientDrawable
        shape.mutate() // If you don't use mutate(), all items that use this drawable will be affected!
        shape.setStroke(5, redColor)
    }

    override fun hideError() {
        errorLayout.hide()
        val shape = contentEt.background as GradientDrawable
        shape.mutate() // If you don't use mutate(), all items that use this drawable will be affected!
        shape.setStroke(2, defaultColor)
    }

    override fun enableView() {
        unitCl.let {
            it.isClickable = true
            it.isEnabled = true
        }
        contentEt.let {
            it.isClickable = true
            it.isEnabled = true
        }

        this.isEnabled = true
        contentEt.setTextColor(enableColor)
        labelTv.setTextColor(enableColor)
        labelTv.setHintTextColor(enableColor)
    }

    /**
     * Mirrors enableView step for step, so the two must be kept in sync.
     */
    override fun disableView() {
        unitCl.let {
            it.isClickable = false
            it.isEnabled = false
        }
        contentEt.let {
            it.isClickable = false
            it.isEnabled = false
        }

        this.isEnabled = false
        contentEt.setTextColor(disableColor)
        labelTv.setTextColor(disableColor)
        labelTv.setHintTextColor(disableColor)
    }

    override fun setMandate(fieldName: String) {
        val ss = SpannableString("$fieldName *")
        // For "Cost" the text is "Cost *" with length 6, so the span runs from 4 to 6 and colours
        // only " *" red.
        ss.setSpan(
                ForegroundColorSpan(Color.RED),
                fieldName.length,
                ss.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelTv.text = ss
    }

    fun setInputLimit(maxDecimalDigits: Int) {
        // With 0 the keyboard allows only whole numbers. Any other value adds the decimal flag.
        if (maxDecimalDigits == 0)
        contentEt.inputType = android.text.InputType.TYPE_CLASS_NUMBER
        else
            contentEt.inputType = android.text.InputType.TYPE_CLASS_NUMBER or
                android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Assigning a new array replaces every existing filter on the input, including any set
        // from the layout.
        contentEt.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(maxDecimalDigits))
    }

    fun showConversionValue(){
        conversionTv.show()
    }

    fun hideConversionValue(){
        conversionTv.hide()
    }

    override fun removeMandate(fieldName: String) {
        // Rewrites the label without the asterisk and also resets the hint.
        setDisplayName(fieldName)
    }

}
