/*
 * Inflates a layout with the parent's context and layout params. The view is added to the parent
 * only when attachToRoot is true, and never in the call form.
 */
package com.cyvalix.mobile.fc_base.fcList.widget.data

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

fun inflate(parent: ViewGroup, @LayoutRes layout: Int): View = parent.inflate(layout)
