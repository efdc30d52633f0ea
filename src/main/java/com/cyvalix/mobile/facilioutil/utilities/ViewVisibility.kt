package com.cyvalix.mobile.facilioutil.utilities

import android.view.View

/** Shows the view (the call form of View.show()). */
fun show(view: View) = view.show()

/** Hides the view (the call form of View.hide()). */
fun hide(view: View) = view.hide()
