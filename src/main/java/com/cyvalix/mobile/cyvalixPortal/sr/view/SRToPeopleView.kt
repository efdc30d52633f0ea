/*
 * Inflates its chip layout into itself and keeps references to the name text and the remove icon.
 * The shown text also serves as the stored value: setMail writes it and getMail reads it back.
 * Tapping the remove icon passes this view to the listener, and the listener decides what removal
 * does.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R

/** A recipient chip of a mail: the person's name and, unless hidden, a remove button. */
class SRToPeopleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val nameTv: TextView
    private val removeIv: ImageView
    private var listener: PeopleRemoveListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_sr_to_people, this, true)
        // requireViewById throws if the layout lacks the id, so layout_sr_to_people must keep both
        // views.
        nameTv = requireViewById(R.id.people_name_tv)
        removeIv = requireViewById(R.id.people_remove_iv)
        // listener is read at tap time, so a listener set after construction still receives the
        // event; with none set, the tap is ignored.
        removeIv.setOnClickListener { listener?.onPeopleRemoved(this) }
    }

    fun setMail(mail: String) {
        nameTv.text = mail
    }

    fun getMail(): String = nameTv.text.toString()

    fun setListener(listener: PeopleRemoveListener) {
        this.listener = listener
    }

    fun hideDeleteIcon() {
        removeIv.visibility = View.GONE
    }

    interface PeopleRemoveListener {
        fun onPeopleRemoved(view: SRToPeopleView)
    }
}
