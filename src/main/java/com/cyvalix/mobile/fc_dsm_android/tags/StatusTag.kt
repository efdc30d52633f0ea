package com.cyvalix.mobile.fc_dsm_android.tags

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A small rounded tag: the value in white on the colour of its status kind. */
class StatusTag @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setTextColor(Color.WHITE)
        textSize = 12f
        setPadding(16, 4, 16, 4)
        setStatus(Status.information.name)
    }

    /** The kind by its name; an unknown name keeps the current colour. */
    fun setStatus(status: String) {
        val kind = Status.entries.firstOrNull { it.name == status } ?: return
        background = GradientDrawable().apply { cornerRadius = 24f; setColor(kind.color) }
    }

    fun setValue(value: String) {
        text = value
    }
}
