/*
 * Builds a booking field from layout_time_slot: a date line whose chooser tap is passed to
 * widgetListener.onClick, a chip group that each setSlots call rebuilds, a progress bar and a note
 * line. Each chip's check goes through the caller's onCheck, which can veto it, and an accepted
 * change clears the error. The BaseFieldView overrides drive the label, the mandatory star, the
 * error text and the enabled state. The owner drives setDate, setNote and the progress calls.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui.views

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.WidgetListener
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.setContent
import com.cyvalix.mobile.facilioutil.utilities.show
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * A facility booking's slots: the chosen day (a tap asks the widget for another), the day's free
 * slots as chips (checked ones are picked) and a note (how many may be booked, or none free).
 */
class TimeSlotView(
    private val widgetListener: WidgetListener?,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFieldView(context, attrs, defStyleAttr) {
    /**
     * These five views are assigned once in init, from the inflated layout.
     */
    private val labelTv: TextView
    private val dateTv: TextView
    private val chipGroup: ChipGroup
    private val progress: ProgressBar
    private val noteTv: TextView

    init {
        // The layout is inflated with attachToRoot true, so view is this field itself. Every
        // lookup below uses !! and fails at construction if the layout lacks that id.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_time_slot, this, true)
        labelTv = view.findViewById(R.id.time_slot_label)!!
        dateTv = view.findViewById(R.id.time_slot_date_label)!!
        chipGroup = view.findViewById(R.id.time_slot_chip_group)!!
        progress = view.findViewById(R.id.time_slot_pb)!!
        noteTv = view.findViewById(R.id.time_slot_tv)!!
        // errorLayout and errorTv are not declared here and are assigned without a declaration, so
        // they come from BaseFieldView; showError and hideError depend on their being set here.
        errorLayout = view.findViewById(R.id.error_layout)!!
        errorTv = errorLayout.findViewById(R.id.error_mgs_tv)!!
        // With a null widgetListener, a tap on the chooser does nothing.
        view.findViewById<View>(R.id.time_slot_date_chooser)!!.setOnClickListener { widgetListener?.onClick() }
    }

    fun setDate(text: String) = dateTv.setContent(text)

    /** One chip per slot label; onCheck(index, checked) reports a tap and returns whether the check stands. */
    fun setSlots(labels: List<String>, onCheck: (Int, Boolean) -> Boolean) {
        // The group is cleared first, so each call replaces the chips and index always matches the
        // label's position in labels.
        chipGroup.removeAllViews()
        labels.forEachIndexed { index, label ->
            chipGroup.addView(Chip(context).apply {
                text = label
                isCheckable = true
                // A veto sets isChecked to false, which fires this listener again with checked
                // false, so onCheck gets a second call for that index. Any accepted change, check
                // or uncheck, hides the error.
                setOnCheckedChangeListener { chip, checked ->
                    if (!onCheck(index, checked)) chip.isChecked = false else hideError()
                }
            })
        }
    }

    fun setNote(text: String?) {
        // Null or empty text hides the note instead of showing a blank line.
        if (text.isNullOrEmpty()) noteTv.hide() else {
            noteTv.setContent(text)
            noteTv.show()
        }
    }

    fun showProgress() = progress.show()

    fun hideProgress() = progress.hide()

    override fun setDisplayName(displayName: String) {
        labelTv.setContent(displayName)
    }

    override fun setValue(value: String?) {
        // A null or empty value shows the choose-date prompt in place of a date.
        dateTv.setContent(value.takeUnless { it.isNullOrEmpty() } ?: context.getString(R.string.choose_date_for_available_slots))
    }

    override fun showError() {
        errorLayout.show()
        // The message is formatted with the label's current text, so after setMandate it includes
        // the trailing " *".
        errorTv.setContent(context.getString(R.string.select_form, labelTv.text))
    }

    override fun hideError() {
        errorLayout.hide()
    }

    override fun enableView() {
        isEnabled = true
        (0 until chipGroup.childCount).forEach { chipGroup.getChildAt(it).isEnabled = true }
        labelTv.setTextColor(enableColor)
    }

    /**
     * Like enableView, this only switches chips present now; chips that a later setSlots adds are
     * new and start enabled.
     */
    override fun disableView() {
        isEnabled = false
        (0 until chipGroup.childCount).forEach { chipGroup.getChildAt(it).isEnabled = false }
        labelTv.setTextColor(disableColor)
    }

    override fun setMandate(fieldName: String) {
        val text = SpannableString("$fieldName *")
        // The span colors only the space and the star. For "Slot", the text is "Slot *" and the
        // span runs from 4 to 6.
        text.setSpan(ForegroundColorSpan(Color.RED), fieldName.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelTv.text = text
    }

    override fun removeMandate(fieldName: String) {
        // Plain label text replaces the spanned text, which drops the red star.
        setDisplayName(fieldName)
    }
}
