/*
 * Binds a contact row: the name, category, email and phone go straight into their text views, and
 * the name also drives an initials badge coloured from that name. Views are found once with !!, so
 * a layout without any of these ids fails when the holder is created.
 */
package com.cyvalix.mobile.cyvalixPortal.list.contactList

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseViewHolder
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.setContent

class ContactViewHolder(view: View): BaseViewHolder<ContactItem>(view) {
    private val contactName: TextView = view.findViewById(R.id.tvFileTitleName)!!
    private val contactCategory: TextView = view.findViewById(R.id.tvCategory)!!
    private val contactEmail: TextView = view.findViewById(R.id.tvEmail)!!
    private val contactPhone: TextView = view.findViewById(R.id.tvNumber)!!
    private val contactAvatar :TextView =view.findViewById(R.id.ivTopIcon)!!
    override fun map(item: ContactItem) {
        Log.d("DocumentViewHolder", "map: $item")
        contactName.setContent(item.name)
        setAssignedTo(item.name)
        contactCategory.setContent(item.category)
        contactEmail.setContent(item.email)
        contactPhone.setContent(item.phone)
    }
    /**
     * A null or empty name shows the initials of "Unknown" on the accent colour. Otherwise the
     * colour string from getRandomBgColor must parse with Color.parseColor, and the background
     * must be a GradientDrawable, or the call throws.
     */
    private fun setAssignedTo(techName: String?) {
        if (techName.isNullOrEmpty()) {
            (contactAvatar.background as GradientDrawable).setColor(
                ContextCompat.getColor(itemView.context, R.color.colorAccent)
            )
            contactAvatar.setContent(CyvalixListUtil.getTrimmedUserName("Unknown"))
        } else {
            (contactAvatar.background as GradientDrawable).setColor(
                Color.parseColor(CyvalixListUtil.getRandomBgColor(techName)))
            contactAvatar.setContent(CyvalixListUtil.getTrimmedUserName(techName))
        }
    }
}
