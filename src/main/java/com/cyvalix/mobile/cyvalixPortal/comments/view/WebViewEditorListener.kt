package com.cyvalix.mobile.cyvalixPortal.comments.view

import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import kotlinx.coroutines.flow.Flow

/** What the HTML editor reports: the text typed after a mention char, and a picked mention. */
interface WebViewEditorListener {
    fun onQueryChange(query: Flow<String>, mentionChar: String)

    fun setMentionList(pickListItem: PickListItem)
}
