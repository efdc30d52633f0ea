package com.cyvalix.mobile.cyvalix_ui.newform.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** Base of the app's compound views: a vertical LinearLayout that inflates its layout into itself. */
open class BaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
    }
}
