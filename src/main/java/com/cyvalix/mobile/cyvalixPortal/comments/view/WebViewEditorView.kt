/*
 * Hosts a comment editor page, loaded from an asset into a WebView, with a list of mention
 * suggestions and a progress bar. The page calls onTextChanged through the "AddComment" bridge.
 * When the character before the cursor is one of the trigger keys from setMentionChars, the text
 * typed after that trigger goes to the listener's onQueryChange. The host answers with
 * updateSuggestionList, and picking a row inserts a tagged element into the page through insert().
 * The editor HTML is then read back into htmlContent, which the text property exposes. setListener
 * must be called before typing or a pick reaches the listener, because the listener field is
 * lateinit.
 */
package com.cyvalix.mobile.cyvalixPortal.comments.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.adapter.PickListAdapter
import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import com.cyvalix.mobile.cyvalixPortal.comments.model.SpanData
import com.cyvalix.mobile.cyvalix_ui.customViews.SimpleListAdapter
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseView

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.coroutines.flow.flowOf

import org.json.JSONObject

/**
 * Implements the list's click listener so that a picked suggestion comes back to onListItemClick.
 */
class WebViewEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView(context, attrs, defStyleAttr), SimpleListAdapter.OnListItemClickListener<PickListItem> {


    /**
     * Latest editor HTML, refreshed by onTextChanged, by getHtmlContent's callback and by the text
     * setter; the getter turns a null value into the string "null".
     */
    private var htmlContent: String? = ""
    private lateinit var peopleListAdapter: PickListAdapter
    /**
     * Trigger key of the mention currently being typed, or empty when there is none.
     */
    private var charValue: String = ""
    private lateinit var webViewEditorListener: WebViewEditorListener
    /**
     * Maps trigger strings to their span attributes; keys are compared with a single character, so
     * only one-character keys can ever match.
     */
    private var hashMap: HashMap<String, SpanData> = HashMap()
    /**
     * True while a mention query is in progress; it is cleared when the character before the
     * cursor is blank, when the cursor is at 0, or after a pick.
     */
    private var isStored: Boolean = false
    private lateinit var wvComment: WebView
    private lateinit var suggestionListView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var divider: View
    init {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.CyvalixCommentView, 0, 0)
        try {
            val layoutInflater = LayoutInflater.from(context)
            val view =
                layoutInflater.inflate(R.layout.layout_mention_edit_text, this, true)
            wvComment = view.findViewById(R.id.etComment)!!
            suggestionListView = view.findViewById(R.id.rvSuggestions)!!
            progressBar = view.findViewById(R.id.loader)!!
            divider = view.findViewById(R.id.divider)!!
            setListAction()
            setWebView()
            showKeyboard()
            wvComment.post {
                // Asks again on a later pass of the message loop, after the first request made
                // during construction.
                showKeyboard()
            }

        } finally {
            invalidate()
            requestLayout()
            typedArray.recycle()

        }
    }

    fun setListener(webViewEditorListener: WebViewEditorListener) {
        this.webViewEditorListener = webViewEditorListener
    }

    private fun setWebView() {
        wvComment.settings.javaScriptEnabled = true
        wvComment.setBackgroundColor(context.resources.getColor(R.color.transparent))
        wvComment.webChromeClient = object : WebChromeClient() {}
        // Exposes this view to page scripts as AddComment; only the @JavascriptInterface method
        // onTextChanged is callable from them.
        wvComment.addJavascriptInterface(this, "AddComment")
        loadHTMLWithDynamicContent(wvComment)
        // Loading runs asynchronously, so this client is in place when the page finishes; it
        // focuses the WebView and runs the page's openKeyBoard().
        wvComment.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                wvComment.requestFocus()
                wvComment.evaluateJavascript("openKeyBoard()", null)
            }
        }
        showKeyboard()
    }

    private fun setListAction() {
        peopleListAdapter = PickListAdapter(context, this)
        suggestionListView.layoutManager = LinearLayoutManager(context)
        suggestionListView.adapter = peopleListAdapter
    }

    fun updateSuggestionList(peopleList: List<PickListItem>) {
        if (peopleList.isNotEmpty()) {
            suggestionListView.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
            peopleListAdapter.updateList(peopleList)
            suggestionListView.scrollBy(0, 1)
        }
    }

    override fun onListItemClick(item: PickListItem, position: Int) {
        // Only the entry whose key equals charValue builds an insert. For example, with key "@",
        // dataId "u", item value 42, label "Ann" and isValue false, this gives data-id "u~42" and
        // value "@Ann".
        for ((charValue, value) in hashMap) {
            if (charValue == this.charValue) {
                val jsonData = JSONObject()
                jsonData.put("data-label", item.label)
                jsonData.put("data-id", "${value.dataId}~${item.value}")
                jsonData.put("class", value.dataClass)
                jsonData.put("data-type", value.dataType)
                if (value.isValue) {
                    jsonData.put("value", "${this.charValue}${item.value}")
                } else {
                    jsonData.put("value", "${this.charValue}${item.label}")
                }
                val textCell: String = jsonData.toString()
                wvComment.evaluateJavascript("insert($textCell);", null)
            }
        }
        // Ends the query so the next keystroke does not continue the old mention.
        this.charValue = ""
        webViewEditorListener.setMentionList(item)
        suggestionListView.visibility = View.GONE
        divider.visibility = View.GONE
        // Runs asynchronously, so htmlContent changes only when the script callback arrives.
        getHtmlContent()
        isStored = false
    }

    fun hideLoader() {
        progressBar.visibility = View.INVISIBLE
    }

    fun showLoader() {
        progressBar.visibility = View.VISIBLE
    }

    fun hideList() {
        suggestionListView.visibility = View.GONE
        divider.visibility = View.GONE
    }

    var text: String
        get() = htmlContent.toString()
        set(content) {
            htmlContent = content
            // Replaces the focusing client, so the content is inserted at the next page finish;
            // the setter itself does not reload the page.
            wvComment.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    wvComment.evaluateJavascript(
                        "insertDynamicContent(${JSONObject.quote(content.replace("'", "&#39;"))});",
                        null
                    )
                }
            }
            showKeyboard()
        }


    private fun loadHTMLWithDynamicContent(webView: WebView) {
        try {
            // Load the HTML file from the assets folder
            val inputStream = context.assets.open("AddCommentsHtml.html")
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)

            val stringBuilder = StringBuilder()
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                // Lines are joined without newline separators.
                stringBuilder.append(line)
            }
            inputStream.close()

            // Set up the WebView
            val htmlContent = stringBuilder.toString()
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null)

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun getHtmlContent() {
        wvComment.evaluateJavascript(
            """
            var contentDiv = document.getElementById('inputField');
            var htmlContent = contentDiv.innerHTML;
            var decodedContent = unescape(htmlContent);
            decodedContent;
        """
        ) { value ->
            htmlContent = value?.replace("\\u003C", "<")
            // Strip the surrounding quotes of the returned JS string
            if (htmlContent?.length!! > 1) {
                htmlContent = htmlContent?.substring(1, htmlContent?.length!! - 1)
            }
        }
    }

    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(wvComment, 0)
    }


    @JavascriptInterface
    fun onTextChanged(str: String, cursorPosition: String, divContent: String) {
        // The page calls in on a bridge thread; the views and fields are handled on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { onTextChanged(str, cursorPosition, divContent) }
            return
        }

        // Example: with str "hi @an" and cursor 6, index 5 holds 'n', which is not blank, so
        // isStored is left unchanged; a cursor just after a space resets it.
        if ((str.getOrNull(cursorPosition.toInt() - 1)?.toString()?.trim() ?: "").isEmpty() || cursorPosition.toInt() == 0) {
            isStored = false
        }
        for (key in hashMap.keys) {
            // Only the character directly before the cursor can start a query; if several keys
            // match, the last one in map order wins.
            if (str.isNotEmpty() && cursorPosition.toInt() > 0 && str[cursorPosition.toInt() - 1].toString() == key) {
                charValue = key
                isStored = true
            }
        }
        // The page's div content is kept so that text reflects what was typed without a script
        // round trip.
        htmlContent = divContent
        if (isStored) {
            val mentionLabel = generateMentionLabel(str, cursorPosition.toInt())
            // The label is collected backwards, so it is reversed here to restore the typed order.
            webViewEditorListener.onQueryChange(flowOf(mentionLabel.reversed()), charValue)
        } else {
            suggestionListView.visibility = View.GONE
            divider.visibility = View.GONE
        }
    }

    private fun generateMentionLabel(str: String, cursorPosition: Int): String {
        var output = ""
        for (i in cursorPosition downTo 1) {
            val currentChar = str[i - 1]
            if (currentChar.toString() != charValue) {
                output += currentChar
            } else {
                break
            }
        }
        return output
    }

    fun setMentionChars(map: HashMap<String, SpanData>) {
        this.hashMap = map
    }
}
