package com.cyvalix.mobile.fc_module_list.helper

import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.FcAttachmentItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListType

/** A list of a record's files: besides how rows look, how each attachment's JSON becomes an item. */
abstract class FcAttachmentListType : FcBaseListType<FcAttachmentItem>() {

    abstract suspend fun parser(body: List<String>): List<FcAttachmentItem>

    abstract suspend fun parseItem(body: String): FcAttachmentItem
}
