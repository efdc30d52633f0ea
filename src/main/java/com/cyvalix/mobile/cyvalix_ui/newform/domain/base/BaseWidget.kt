package com.cyvalix.mobile.cyvalix_ui.newform.domain.base

import android.content.Context
import android.view.View
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver

/** A piece of a form (field, section or line-item list) with its view. */
abstract class BaseWidget() {
    /** A widget built on a screen from its data (a sub-form, a page's navigator) and the screen's result observer. */
    constructor(context: Context, data: Any?, observer: LifeCycleResultObserver) : this()

    abstract val view: View
    abstract fun initialize()
}
