package com.cyvalix.mobile.cyvalixPortal.comments.data

import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import com.cyvalix.mobile.cyvalixPortal.comments.model.SpanData
import kotlinx.coroutines.flow.Flow

/** Where an editor gets mention suggestions for the text typed after a mention char. */
abstract class AutoCompleteSuggestionSource {
    abstract suspend fun getSuggestionList(query: Flow<String>, mentionChar: String): Flow<List<PickListItem>>

    /** Mention char to how its mentions are marked in the editor. */
    abstract fun getModifiers(): HashMap<String, SpanData>

    val modifiers: HashMap<String, SpanData> @JvmName("modifiersMap") get() = getModifiers()

    open fun onDestroy() {}
}
