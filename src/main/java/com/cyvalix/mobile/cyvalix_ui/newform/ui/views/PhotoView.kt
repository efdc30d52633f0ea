/*
 * A photo field view. Taps on the add button go to the listener's onClick, and the attachment list
 * is rebuilt from scratch on every update. setValue parses the stored value with
 * FormUtil.checkIsAttachment and draws the result. A non-empty list hides the error; showing the
 * error is left to the widget.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui.views

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.model.FormAttachment
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.FormUtil
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.WidgetListener
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.setContent
import com.cyvalix.mobile.facilioutil.utilities.show

/** Photo field: label, an add button and the attached files, each marked while it uploads. */
class PhotoView(
    private val widgetListener: WidgetListener?,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFieldView(context, attrs, defStyleAttr) {
    private val labelTv: TextView
    private val addIv: ImageView
    private val listLayout: LinearLayout

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_photo_form, this, true)
        labelTv = view.findViewById(R.id.photo_label_tv)!!
        addIv = view.findViewById(R.id.photo_add)!!
        listLayout = view.findViewById(R.id.photo_rv)!!
        errorLayout = view.findViewById(R.id.error_layout)!!
        errorTv = errorLayout.findViewById(R.id.error_mgs_tv)!!
        addIv.setOnClickListener { widgetListener?.onClick() }
    }

    /**
     * Clears the list and adds one TextView per attachment, so repeated calls never duplicate
     * rows.
     */
    fun updateAdapter(attachments: List<FormAttachment>) {
        listLayout.removeAllViews()
        attachments.forEach {
            // An empty file name falls back to "#" plus the file id.
            val name = it.fileName.ifEmpty { "#${it.fileId}" }
            listLayout.addView(TextView(context).apply {
                // A fileId greater than zero counts as uploaded; otherwise the name is wrapped in
                // the uploading_file string. For example, an empty name with fileId 0 shows "#0"
                // as uploading.
                text = if (it.fileId > 0) name else context.getString(R.string.uploading_file, name)
            })
        }
        // An empty list leaves the error as it was.
        if (attachments.isNotEmpty()) hideError()
    }

    override fun setDisplayName(displayName: String) {
        labelTv.setContent(displayName)
    }

    override fun setValue(value: String?) {
        updateAdapter(FormUtil.checkIsAttachment(value))
    }

    override fun showError() {
        errorLayout.show()
        // The label text may include the mandate mark, and it then appears in the message.
        errorTv.setContent(context.getString(R.string.select_form, labelTv.text))
    }

    override fun hideError() {
        errorLayout.hide()
    }

    override fun enableView() {
        addIv.isEnabled = true
        labelTv.setTextColor(enableColor)
    }

    override fun disableView() {
        // Only the add button is disabled; the attachments already listed stay on show.
        addIv.isEnabled = false
        labelTv.setTextColor(disableColor)
    }

    /**
     * Appends " *" and colours only those two characters red.
     */
    override fun setMandate(fieldName: String) {
        val text = SpannableString("$fieldName *")
        text.setSpan(ForegroundColorSpan(Color.RED), fieldName.length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        labelTv.text = text
    }

    override fun removeMandate(fieldName: String) {
        setDisplayName(fieldName)
    }
}
