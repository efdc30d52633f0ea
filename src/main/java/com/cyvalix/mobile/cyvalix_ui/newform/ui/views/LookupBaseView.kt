/*
 * A lookup field view inflated from a layout chosen by the subclass, with the ids of its label,
 * value and progress bar. The context icon and the error views are found by fixed ids, so every
 * layout passed in must contain them. A tap on the value goes to the listener's onClick. Filling
 * in the chosen record's name is left to the widget, which calls setValue. SiteView reuses this
 * class with the site layout.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui.views

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.WidgetListener
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.show

/**
 * A lookup field: label, the chosen record's name (tap to pick), a progress mark while the name
 * loads and an optional context icon that opens the record.
 */
open class LookupBaseView protected constructor(
    widgetListener: WidgetListener?, context: Context, layout: Int, labelId: Int, valueId: Int, progressId: Int
) : BaseFieldView(context, null, 0) {
    /**
     * The public constructor uses the generic lookup layout and its ids.
     */
    constructor(widgetListener: WidgetListener?, context: Context) :
        this(widgetListener, context, R.layout.layout_lookup_base, R.id.lookup_base_label, R.id.lookup_base_tv, R.id.lookup_base_pb)

    private val labelTv: TextView
    private val valueTv: TextView
    private val progressBar: ProgressBar
    private val contextIv: ImageView

    /**
     * The !! checks make construction throw if the inflated layout lacks any of these ids.
     */
    init {
        val view = LayoutInflater.from(context).inflate(layout, this, true)
        labelTv = view.findViewById(labelId)!!
        valueTv = view.findViewById(valueId)!!
        progressBar = view.findViewById(progressId)!!
        contextIv = view.findViewById(R.id.context_iv)!!
        errorLayout = view.findViewById(R.id.error_layout)!!
        errorTv = errorLayout.findViewById(R.id.error_mgs_tv)!!
        // With a null listener, taps on the value do nothing.
        valueTv.setOnClickListener { widgetListener?.onClick() }
    }

    // Callers use both the properties and setValue()/getDisplayValue().
    var value: String?
        @JvmName("valueText") get() = valueTv.text.toString()
        /**
         * The getter returns the shown text, which is the record's name rather than an id. The
         * setter goes through setValue, so null shows as empty.
         */
        @JvmName("setValueText") set(value) = setValue(value)
    val displayValue: String @JvmName("displayValueText") get() = valueTv.text.toString()
    fun getDisplayValue() = displayValue

    override fun setValue(value: String?) {
        valueTv.text = value.orEmpty()
    }

    fun showProgress() = progressBar.show()

    fun hideProgress() = progressBar.hide()

    /**
     * The type string becomes the icon's content description, which accessibility services read;
     * null clears it.
     */
    fun setIsContextEnabled(isContext: Boolean, contextViewType: String?) {
        if (isContext) contextIv.show() else contextIv.hide()
        contextIv.contentDescription = contextViewType
    }

    fun setupContext(listener: View.OnClickListener) = contextIv.setOnClickListener(listener)

    override fun setDisplayName(displayName: String) {
        labelTv.text = displayName
        // The hint fills the select_form string with the display name.
        valueTv.hint = context.getString(R.string.select_form, displayName)
    }

    override fun showError() {
        errorLayout.show()
        // The message uses the label's current text, so it includes the " *" when a mandate mark
        // is set.
        errorTv.text = context.getString(R.string.select_form, labelTv.text)
    }

    override fun hideError() = errorLayout.hide()

    override fun enableView() {
        valueTv.isEnabled = true
        valueTv.setTextColor(enableColor)
        labelTv.setTextColor(enableColor)
    }

    override fun disableView() {
        valueTv.isEnabled = false
        valueTv.setTextColor(disableColor)
        labelTv.setTextColor(disableColor)
    }

    /**
     * Appends " *" and colours only the added characters red, from fieldName.length to the end.
     * For example, "Asset" becomes "Asset *" with the span covering indices 5 to 7.
     */
    override fun setMandate(fieldName: String) {
        val text = SpannableString("$fieldName *")
        text.setSpan(ForegroundColorSpan(Color.RED), fieldName.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelTv.text = text
    }

    /**
     * Restores the plain label and also resets the hint.
     */
    override fun removeMandate(fieldName: String) = setDisplayName(fieldName)
}

/** The site field: a lookup on the org's sites, in its own layout. */
class SiteView(widgetListener: WidgetListener?, context: Context) :
    LookupBaseView(widgetListener, context, R.layout.layout_site_form, R.id.lookup_site_label, R.id.lookup_site_tv, R.id.lookup_site_pb)
