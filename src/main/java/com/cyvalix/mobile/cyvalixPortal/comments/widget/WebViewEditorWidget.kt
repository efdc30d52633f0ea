/*
 * Wraps a WebViewEditorView as an FcWidget and feeds it mention suggestions from two sources: an
 * AutoCompleteSuggestionSource and a PickListViewModel holding the record's people. initialize
 * registers this widget as the view's listener, starts collecting the people flow into
 * recordPeopleList and requests people for data.id and data.moduleName. Each query change from the
 * view is sent to the suggestion source, and its results are merged with the record people before
 * being shown. Chosen mentions build up in mentionList, and clearData releases the view model
 * store keyed by viewModelStoreData.
 */
package com.cyvalix.mobile.cyvalixPortal.comments.widget

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.comments.data.AutoCompleteSuggestionSource
import com.cyvalix.mobile.cyvalixPortal.comments.data.MentionChars
import com.cyvalix.mobile.cyvalixPortal.comments.model.Mention
import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import com.cyvalix.mobile.cyvalixPortal.comments.model.SpanData
import com.cyvalix.mobile.cyvalixPortal.comments.view.WebViewEditorListener
import com.cyvalix.mobile.cyvalixPortal.comments.view.WebViewEditorView
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.PickListViewModel
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.BaseWidgetData
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WebViewEditorWidget @Inject constructor(
    private val context: FragmentActivity,
    private val data: FcCommentsData,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler?,
    private val cacheDataHandler: CacheDataHandler?,
) : FcWidget<BaseWidgetData>(context, Intent(), observer), WebViewEditorListener {

    /**
     * setListener and setMentionChars act on whichever view is current when they run, so a view
     * passed to setView later does not receive them.
     */
    private var view: WebViewEditorView = WebViewEditorView(context)
    override fun getView(): WebViewEditorView {
        return view
    }

    fun setView(view: WebViewEditorView) {
        this.view = view
    }
    private var hashMap: HashMap<String, SpanData> = HashMap()
    /**
     * The same key is used by peopleViewModel and clearData, so both reach one view model store.
     */
    private val viewModelStoreData = ViewModelStoreData(localWidgetId.toString(), data.id, localWidgetId.toString())
    private val mentionList = mutableListOf<PickListItem>()
    internal var recordPeopleList: List<PickListItem> = mutableListOf()
    private var suggestionSource: AutoCompleteSuggestionSource? = null

    private fun setHashMap(hashMap: HashMap<String, SpanData>) {
        this.view.setMentionChars(hashMap)
        this.hashMap = hashMap
    }

    /**
     * With a null source the view keeps its earlier mention chars, but onQueryChange stops
     * producing suggestions.
     */
    private fun setSuggestionSource(suggestionSource: AutoCompleteSuggestionSource?) {
        if (suggestionSource != null) {
            setHashMap(suggestionSource.modifiers)
        }
        this.suggestionSource = suggestionSource
    }

    /**
     * A new provider is built on every access, but it returns the same view model for as long as
     * the keyed store holds it.
     */
    private val peopleViewModel: PickListViewModel
        get() {
            return ViewModelProvider(
                observer.getViewModelStore(viewModelStoreData),
                PickListViewModel.BaseVMFactory()
            )[PickListViewModel::class.java]
        }

    fun setDataSource(autoCompleteSuggestionRepo: AutoCompleteSuggestionSource) {
        this.setSuggestionSource(autoCompleteSuggestionRepo)
    }

    @Composable
    override fun getComposeView(): ComposeView {
        return ComposeView(context).also { AndroidView(factory = { view }) }
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        this.view.setListener(this)
        attachObserver()
        // The fetch is launched after the collector so its results flow into recordPeopleList.
        context.lifecycleScope.launch {
            peopleViewModel.getRecordPeople(
                data.id.toString(), data.moduleName
            )
        }
    }

    private fun attachObserver() {
        context.lifecycleScope.launch {
            // Each emission replaces the list, and setSuggestionList reads whatever value is
            // current when it runs.
            peopleViewModel.recordPeopleList.collectLatest {
                recordPeopleList = it
            }
        }
    }

    override fun onQueryChange(query: Flow<String>, mentionChar: String) {
        context.lifecycleScope.launch {
            // Every list the source emits for this query is shown with the mention char that
            // started it.
            suggestionSource?.getSuggestionList(query, mentionChar)?.collectLatest {
                setSuggestionList(it, mentionChar)
            }
        }
    }

    // Record people are listed ahead of the suggestions, except for slash commands
    internal fun setSuggestionList(list: List<PickListItem>, mentionChar: String) {
        val actionList =  list.toMutableList()
        // For example, record people [A, B] and suggestions [B, C] give [A, B, B, C] and then [A,
        // B, C] after distinct. With the slash char the result is only [B, C].
        val peopleList = if(mentionChar!= MentionChars.SLASH.char) (recordPeopleList + actionList) else actionList
        val finalList = peopleList.distinct().toMutableList()
        // When nothing is left, the list is hidden rather than shown empty.
        if(finalList.isNotEmpty()) {
            this.view.updateSuggestionList(finalList)
        } else {
            this.view.hideList()
        }
    }

    override fun setMentionList(pickListItem: PickListItem) {
        // No duplicate check is made, so the same item picked twice is stored twice.
        mentionList.add(pickListItem)
    }

    fun getMentionList(): MutableList<PickListItem> {
        return mentionList
    }

    fun getCommentViewText(): String {
        return view.text
    }

    fun setCommentText(content: String) {
        view.text = content
    }

    fun setAllMentionList(mentions: List<Mention>) {
        mentions.forEach { mention ->
            setMentionList(PickListItem(mention.name, mention.mentionedRecordId.toInt(), mention.mentionedModuleName.isNotEmpty()))
        }
    }

    override fun refresh() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The suggestion source is released after the base widget has been destroyed.
        suggestionSource?.onDestroy()
    }

    override fun clearData() {
        // The store is cleared before the base data, which drops the people view model for this
        // key.
        observer.clearViewModelStore(viewModelStoreData)
        super.clearData()
    }
}
