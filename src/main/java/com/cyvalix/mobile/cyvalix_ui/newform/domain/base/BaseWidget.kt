package com.cyvalix.mobile.cyvalix_ui.newform.domain.base

import android.view.View

/** A piece of a form (field, section or line-item list) with its view. */
abstract class BaseWidget {
    abstract val view: View
    abstract fun initialize()
}
