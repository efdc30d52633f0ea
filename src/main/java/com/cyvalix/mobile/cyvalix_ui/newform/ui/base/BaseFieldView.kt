/*
 * A vertical layout that gives field views shared colour lookups. Subclasses must assign
 * errorLayout and errorTv in their own init blocks after inflating.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvalix.mobile.cyvalix_ui.R

/** Base of a form field's view: label, value, mandate mark, error line and enabled state. */
abstract class BaseFieldView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * These are lateinit so subclasses can set them after inflating their layout; reading them
     * before that throws.
     */
    protected lateinit var errorLayout: View
    protected lateinit var errorTv: TextView

    init {
        orientation = VERTICAL
    }

    // Callers read the colours both as properties and as getters.
    val redColor: Int @JvmName("redColorValue") get() = color(R.color.form_error_red)
    /**
     * Each read resolves the colour resource against the view's context again; nothing is cached.
     */
    val defaultColor: Int @JvmName("defaultColorValue") get() = color(R.color.form_field_border)
    val enableColor: Int @JvmName("enableColorValue") get() = color(R.color.form_text_enabled)
    val disableColor: Int @JvmName("disableColorValue") get() = color(R.color.form_text_disabled)
    fun getRedColor() = redColor
    fun getDefaultColor() = defaultColor
    fun getEnableColor() = enableColor
    fun getDisableColor() = disableColor

    private fun color(id: Int) = ContextCompat.getColor(context, id)

    abstract fun setDisplayName(displayName: String)
    abstract fun setValue(value: String?)
    abstract fun showError()
    abstract fun hideError()
    abstract fun enableView()
    abstract fun disableView()
    abstract fun setMandate(fieldName: String)
    abstract fun removeMandate(fieldName: String)
}
