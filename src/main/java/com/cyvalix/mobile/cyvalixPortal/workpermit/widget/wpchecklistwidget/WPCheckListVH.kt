/*
 * Binds one checklist question row: its number within its section, its text with an asterisk when
 * requiredEnum is "Required", and a radio group showing reviewedValue. A new pick is mapped to 1,
 * 2 or 3 and handed to the CheckListListener; the row itself never changes the item.
 */
package com.cyvalix.mobile.cyvalixPortal.workpermit.widget.wpchecklistwidget

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.CheckListItemModel
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.WPCheckListHeaderModel
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH

/** A checklist question with its number, marked when required, and its yes / no / not applicable answer. */
class WPCheckListVH(view: View, private val listener: CheckListListener, private val number: Int) : FcBaseListVH(view) {

    private val answers = itemView.findViewById<RadioGroup>(R.id.rg_input)!!

    override fun bind(item: FcBaseListItem) {
        val question = item as? CheckListItemModel ?: return
        // Its number in its section: the rows from the section's header down to this one's position.
        val rows = (bindingAdapter as? ListAdapter<*, *>)?.currentList.orEmpty()
        // E.g. rows [header, q, q, header, q] at position 4 end in one non-header row, so it reads
        // "1."; outside a ListAdapter the list is empty and it reads "0.".
        itemView.findViewById<TextView>(R.id.sequencetv)!!.text = "${rows.take(bindingAdapterPosition + 1).takeLastWhile { it !is WPCheckListHeaderModel }.size}."
        itemView.findViewById<TextView>(R.id.question_tv)!!.text =
            if (question.requiredEnum == "Required") "${question.item} *" else question.item
        // Detached first, so checking the stored answer, or clearing a recycled row, is not
        // reported as a fresh pick.
        answers.setOnCheckedChangeListener(null)
        when (question.reviewedValue) {
            1 -> answers.check(R.id.yes_rb)
            2 -> answers.check(R.id.no_rb)
            3 -> answers.check(R.id.na_rb)
            else -> answers.clearCheck()
        }
        answers.setOnCheckedChangeListener { _, checked ->
            val value = when (checked) { R.id.yes_rb -> 1; R.id.no_rb -> 2; R.id.na_rb -> 3; else -> 0 }
            // clearCheck's id maps to 0 and is dropped, as is picking the stored answer again.
            if (value > 0 && value != question.reviewedValue) listener.onCheckListAnswered(question, value)
        }
    }
}
