package com.cyvalix.mobile.cyvalixPortal.workpermit.widget.wpchecklistwidget

import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.CheckListItemModel

/** Told of the answer picked for a checklist question (1 yes, 2 no, 3 not applicable). */
interface CheckListListener {
    fun onCheckListAnswered(item: CheckListItemModel, reviewedValue: Int)
}
