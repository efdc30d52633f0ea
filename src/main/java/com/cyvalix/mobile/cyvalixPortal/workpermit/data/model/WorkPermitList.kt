package com.cyvalix.mobile.cyvalixPortal.workpermit.data.model

import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem

/** A row of a permit's checklist: a section header (WPCheckListHeaderModel) or a question (CheckListItemModel). */
abstract class WorkPermitList : FcBaseListItem() {
    abstract override var id: Long
}
