package com.cyvalix.mobile.cyvalixPortal.list.baseList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    /** Binds the item; the base wires a row tap to onClick for holders that call super.map. */
    open fun map(item: T) {
        itemView.setOnClickListener { onClick(item) }
    }

    open fun onClick(item: T) {}
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
