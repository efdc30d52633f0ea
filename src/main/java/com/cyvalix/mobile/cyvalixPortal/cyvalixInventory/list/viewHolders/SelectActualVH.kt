/*
 * Binds a SelectActualItem to a row that shows the subject, store room, description and a
 * single-select checkbox, and toggles the selection on click. map fills in placeholder text for an
 * empty store room or description. It writes that text back into the item, so later binds see the
 * placeholder instead of an empty value.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.viewHolders

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.model.SelectActualItem
import com.cyvalix.mobile.facilioframework.list.ui.viewholders.BaseModuleListViewHolder
import com.cyvalix.mobile.facilioutil.utilities.setContent

class SelectActualVH(view: View) : BaseModuleListViewHolder<SelectActualItem>(view) {

    private val subjectTv: TextView = view.findViewById(R.id.subject)!!
    private val storeRoomTv: TextView = view.findViewById(R.id.store_room_tv)!!
    private val descriptionTv: TextView = view.findViewById(R.id.description)!!
    private val checkBoxSingle: CheckBox = view.findViewById(R.id.cbLabel_single)!!


    override fun onClick(item: SelectActualItem) {
        if (item.isSingleSelect) {
            // The new value is worked out from the box before it flips, so the item and the
            // checkbox end with the same state. Multi-select items ignore clicks here.
            item.isSelected = !checkBoxSingle.isChecked
            checkBoxSingle.isChecked = !checkBoxSingle.isChecked
        }
    }

    override fun map(item: SelectActualItem) {
        subjectTv.setContent(item.subject)

        // Clears any listener left on a recycled row before isChecked is set below, so restoring
        // the saved state does not fire it.
        checkBoxSingle.setOnCheckedChangeListener(null)

        if (TextUtils.isEmpty(item.storeRoom))
            item.storeRoom = itemView.context.resources.getString(R.string.not_applicable)

        storeRoomTv.setContent(
            itemView.context.resources.getString(
                R.string.store_room_value,
                item.storeRoom
            )
        )

        // Only the placeholder goes through description_value. A non-empty parsed description is
        // shown as it is.
        if (TextUtils.isEmpty(item.description))
            item.description = itemView.context.resources.getString(
                R.string.description_value,
                itemView.context.resources.getString(R.string.not_applicable)
            )
        descriptionTv.setContent(item.description)

        if (item.isSingleSelect) {
            checkBoxSingle.isChecked = item.isSelected
        }
    }
}
