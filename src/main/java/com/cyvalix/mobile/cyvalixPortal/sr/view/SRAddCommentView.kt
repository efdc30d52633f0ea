/*
 * Builds a compound view for writing a comment or an email reply on a request. It holds a
 * rich-text editor in a WebView, to, cc and bcc recipient fields with suggestions, a from-address
 * picker, a subject box and an attachment list. Three modes (comment, reply and reply all) each
 * reset the recipients to the requester alone and change which rows and radio marks show. Typing
 * in a recipient field goes out through SRCommentInterface.onPeopleEntered, the host answers with
 * updateSuggestionList, and a tapped suggestion becomes a chip in the field edited last. The
 * editor's HTML arrives through a JavaScript bridge and waits in htmlContent until send passes it
 * to onCommentSend, wrapped with a quote of the thread when there is one.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.FormAttachment
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.adapter.AddCommentAttachmentAdapter
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SRAddCommentsAdapter
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SREmailThreadItem
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SRPeopleSuggestionItem
import com.cyvalix.mobile.cyvalixPortal.sr.data.FromEmail
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalix_ui.customViews.SimpleListAdapter
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * Acts as the listener for both suggestion taps and chip delete taps, so suggestion rows and chips
 * report back to this view.
 */
class SRAddCommentView : LinearLayout, SimpleListAdapter.OnListItemClickListener<SRPeopleSuggestionItem>, SRToPeopleView.PeopleRemoveListener {

    private var ivAddAttachment: ImageView

    private var suggestionListView: CardView
    private var suggestionRv: RecyclerView
    private var sendButton: Button
    private var addCommentWv: WebView

    private var attachmentListView: RecyclerView

    /**
     * Set when the first attachment is added and not reset when attachments are removed.
     */
    private var isAttachmentAdded: Boolean = false

    /**
     * Built in setListAction during construction, so it exists before updateSuggestionList can be
     * called.
     */
    private lateinit var peopleListAdapter: SRAddCommentsAdapter

    private var tvPrivacy: TextView
    private var tvSubject: EditText

    private var dividerOne: View
    private var fromUserSpinner: Spinner
    private var fromUserTv: TextView
    private var fromLabel: TextView
    private var toPeopleEt: EditText

    private var toUsersLayout: LinearLayout

    private var bccPeopleEt: EditText
    private var bccLayout: ConstraintLayout
    private var bccUsersLayout: LinearLayout
    private var ccPeopleEt: EditText
    private var ccLayout: ConstraintLayout
    private var ccUsersLayout: LinearLayout

    private var arrowDownIv: ImageView
    private var fromArrowIv: ImageView
    /**
     * Tracks whether the cc and bcc rows are open; besides turning the arrow, it makes the
     * collapsed first to chip lose its delete icon in setLayoutDetails.
     */
    private var showFullTo = false

    private var replyTypeView: CardView
    /**
     * Toggled by the from arrow to open or close the card that switches between comment, reply and
     * reply all.
     */
    private var showReplyTypes = false
    private var replyRadio: ImageView
    private var replyAllRadio: ImageView
    private var commentRadio: ImageView


    /**
     * Recipients chosen per field; the chips in the matching layouts are rebuilt from these lists,
     * so the lists and not the views record who is addressed.
     */
    var selectedToPeoples = ArrayList<SRPeopleSuggestionItem>()
    var selectedBccPeoples = ArrayList<SRPeopleSuggestionItem>()
    var selectedCcPeoples = ArrayList<SRPeopleSuggestionItem>()
    /**
     * Latest editor HTML pushed from the page through onTextChanged; stays empty until the page
     * reports its first change.
     */
    private var htmlContent: String = ""
    /**
     * Which recipient field was edited last, one of "to", "bcc" or "cc"; onListItemClick reads it
     * to decide where a tapped suggestion goes.
     */
    private var type: String = ""

    private val attachmentAdapter = AddCommentAttachmentAdapter()

    private var attachments = mutableListOf<FormAttachment>()

    private lateinit var listener: SRCommentInterface

    /**
     * Thread being answered; a non-empty subject makes send append a quote of it.
     */
    private var currentThreadInfo: SREmailThreadItem = SREmailThreadItem()

    private val cyvalixUtil = CyvalixUtil.getInstance()
    /**
     * Sender passed to onCommentSend; taken from the user's own preference in comment mode and
     * from the spinner choice in the reply modes.
     */
    private var fromEmailData: FromEmail = FromEmail()

    /**
     * Default reply recipient; each mode re-adds this person as the first to recipient.
     */
    private var requester: SRPeopleSuggestionItem = SRPeopleSuggestionItem("", "")

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The finally block still invalidates and requests focus if inflation or a lookup throws,
        // but the exception still leaves the constructor.
        try {
            val inflater = LayoutInflater.from(context)
            // Inflated with attachToRoot true, so the layout's views become children of this
            // LinearLayout and the lookups below search that tree.
            val view: View = inflater.inflate(R.layout.layout_sr_add_comment_view, this, true)

            // Each lookup uses !!, so an id missing from the layout fails here at construction
            // rather than at first use.
            ivAddAttachment = view.findViewById(R.id.ivAttachment)!!
            suggestionListView = view.findViewById(R.id.suggestion_card_view)!!
            suggestionRv = view.findViewById(R.id.suggestions_rv)!!
            sendButton = view.findViewById(R.id.tvPostComment)!!
            addCommentWv = view.findViewById(R.id.comment_wv)!!
            attachmentListView = view.findViewById(R.id.rvAttachment)!!
            tvPrivacy = view.findViewById(R.id.tvPrivacy)!!
            tvSubject = view.findViewById(R.id.tv_subject_label)!!
            dividerOne = view.findViewById(R.id.divider_one)!!
            fromUserSpinner = view.findViewById(R.id.spinner_from_label)!!
            fromUserTv = view.findViewById(R.id.tv_from_label)!!
            fromLabel = view.findViewById(R.id.from_label)!!
            toPeopleEt = view.findViewById(R.id.people_et)!!
            toUsersLayout = view.findViewById(R.id.to_users_layout)!!

            bccPeopleEt = view.findViewById(R.id.bcc_people_et)!!
            bccLayout = view.findViewById(R.id.bcc_layout)!!
            bccUsersLayout = view.findViewById(R.id.bcc_users_layout)!!

            ccPeopleEt = view.findViewById(R.id.cc_people_et)!!
            ccLayout = view.findViewById(R.id.cc_layout)!!
            ccUsersLayout = view.findViewById(R.id.cc_users_layout)!!

            arrowDownIv = view.findViewById(R.id.arrow_iv)!!
            fromArrowIv = view.findViewById(R.id.from_arrow_iv)!!
            replyTypeView = view.findViewById(R.id.reply_types_cv)!!

            replyRadio = view.findViewById(R.id.reply_radio_button)!!
            replyAllRadio = view.findViewById(R.id.radio_button)!!
            commentRadio = view.findViewById(R.id.comment_radio_button)!!

            val replyLayout = view.findViewById<ConstraintLayout>(R.id.reply_layout)!!
            val replyAllLayout = view.findViewById<ConstraintLayout>(R.id.reply_all_layout)!!
            val commentLayout = view.findViewById<ConstraintLayout>(R.id.comment_layout)!!

            replyLayout.setOnClickListener {
                setToReplyConfig()
            }
            replyAllLayout.setOnClickListener {
                setToReplyAllConfig()
            }
            commentLayout.setOnClickListener {
                setToCommentConfig()
            }

            // Opens or shuts the reply-type card and turns the arrow upside down while it is open.
            fromArrowIv.setOnClickListener {
                showReplyTypes = !showReplyTypes
                if (showReplyTypes) {
                    fromArrowIv.rotation = 180F
                    replyTypeView.show()
                } else {
                    fromArrowIv.rotation = 0F
                    replyTypeView.hide()
                }
            }

            // Shows or hides the cc and bcc rows together; the flag set here also changes how the
            // to field collapses.
            arrowDownIv.setOnClickListener {
                showFullTo = !showFullTo
                if (showFullTo) {
                    arrowDownIv.rotation = 180F
                    bccLayout.visibility = View.VISIBLE
                    ccLayout.visibility = View.VISIBLE
                } else {
                    arrowDownIv.rotation = 0F
                    bccLayout.visibility = View.GONE
                    ccLayout.visibility = View.GONE
                }
            }

            toUsersLayout.setOnClickListener {
                handleToUsersClick()
            }

            bccUsersLayout.setOnClickListener {
                handleBccUsersClick()
            }

            ccUsersLayout.setOnClickListener {
                handleCcUsersClick()
            }

            // Without a thread subject the bare editor HTML is sent; with one, getFullThreadHtml
            // wraps it in a quote of the thread. The subject is taken from the subject box as
            // typed. setListener must have run first, because listener is lateinit.
            sendButton.setOnClickListener {
                var comment = htmlContent
                if (currentThreadInfo.subject.isNotNullOrEmpty()) comment = getFullThreadHtml()
                listener.onCommentSend(comment, tvSubject.text.toString(), fromEmailData)
            }

            ivAddAttachment.setOnClickListener {
                listener.addAttachment()
            }

            tvPrivacy.setOnClickListener {
                listener.onPrivacyClicked()
            }

            // These setup steps run after every view is bound, because each one reads the fields
            // assigned above.
            addFocusChangeListeners()

            addTextChangeListeners()

            setListAction()

            setupWebView()

            setAttachmentView()

        } finally {
            invalidate()
            requestFocus()
        }
    }

    /**
     * Opens the to field for editing: all of its chips show in a column, and the bcc and cc fields
     * collapse to a summary.
     */
    private fun handleToUsersClick() {
        toPeopleEt.show()
        toUsersLayout.orientation = LinearLayout.VERTICAL
        setLayoutDetails(true, "to")
        setLayoutDetails(false, "bcc")
        setLayoutDetails(false, "cc")
        toPeopleEt.requestFocus()
    }

    private fun handleBccUsersClick() {
        bccUsersLayout.orientation = LinearLayout.VERTICAL
        bccPeopleEt.show()
        setLayoutDetails(true, "bcc")
        setLayoutDetails(false, "cc")
        setLayoutDetails(false, "to")
        bccPeopleEt.requestFocus()
    }

    private fun handleCcUsersClick() {
        ccUsersLayout.orientation = LinearLayout.VERTICAL
        ccPeopleEt.show()
        setLayoutDetails(true, "cc")
        setLayoutDetails(false, "to")
        setLayoutDetails(false, "bcc")
        ccPeopleEt.requestFocus()
    }

    /**
     * Clears all three recipient lists and their chips and re-shows the three input fields. Each
     * mode calls this before adding the requester back, so switching modes never stacks duplicate
     * requesters.
     */
    private fun setToDefault() {
        fromArrowIv.rotation = 0F
        showReplyTypes = false
        selectedToPeoples.clear()
        selectedBccPeoples.clear()
        selectedCcPeoples.clear()
        toUsersLayout.removeAllViews()
        bccUsersLayout.removeAllViews()
        ccUsersLayout.removeAllViews()
        toPeopleEt.show()
        bccPeopleEt.show()
        ccPeopleEt.show()
    }

    /**
     * Takes drawable resource ids and sets them as backgrounds of the reply, reply all and comment
     * marks, so the caller chooses which one reads as checked.
     */
    private fun radioBtn(replyState: Int, replyAllState: Int, commentState: Int) {
        replyRadio.background = ResourcesCompat.getDrawable(context.resources, replyState, null)
        replyAllRadio.background = ResourcesCompat.getDrawable(context.resources, replyAllState, null)
        commentRadio.background = ResourcesCompat.getDrawable(context.resources, commentState, null)
    }

    private fun addFocusChangeListeners() {
        // On focus a field shows every chip and the suggestion card. On blur it hides the
        // suggestions, hides the input if at least one person is chosen, and collapses the chips
        // to a summary.
        toPeopleEt.setOnFocusChangeListener { _, isFocused ->
            if (isFocused) {
                toPeopleEt.show()
                suggestionListView.show()
                toUsersLayout.orientation = VERTICAL
            } else {
                if (selectedToPeoples.isNotEmpty()) {
                    toPeopleEt.hide()
                }
                suggestionListView.hide()
                toUsersLayout.orientation = HORIZONTAL
            }
            setLayoutDetails(isFocused, "to")
        }
        bccPeopleEt.setOnFocusChangeListener { _, isFocused ->
            if (isFocused) {
                bccUsersLayout.orientation = VERTICAL
                suggestionListView.show()
                bccPeopleEt.show()
            } else {
                bccUsersLayout.orientation = HORIZONTAL
                suggestionListView.hide()
                if (selectedBccPeoples.isNotEmpty()) {
                    bccPeopleEt.hide()
                }
            }
            setLayoutDetails(isFocused, "bcc")
        }

        ccPeopleEt.setOnFocusChangeListener { _, isFocused ->
            if (isFocused) {
                ccUsersLayout.orientation = VERTICAL
                suggestionListView.show()
                ccPeopleEt.show()
            } else {
                ccUsersLayout.orientation = HORIZONTAL
                suggestionListView.hide()
                if (selectedCcPeoples.isNotEmpty()) {
                    ccPeopleEt.hide()
                }
            }
            setLayoutDetails(isFocused, "cc")
        }
    }

    /**
     * Each watcher records which field was edited before calling onPeopleEntered, so a later
     * suggestion tap lands in that field. Clearing a field hides the suggestion card but still
     * reports the empty query.
     */
    private fun addTextChangeListeners() {
        toPeopleEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                type = "to"
                if (s.isNullOrEmpty()) {
                    suggestionListView.hide()
                }
                listener.onPeopleEntered(s.toString(), "to")
            }
        })
        bccPeopleEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                type = "bcc"
                if (s.isNullOrEmpty()) {
                    suggestionListView.hide()
                }
                listener.onPeopleEntered(s.toString(), "bcc")
            }
        })
        ccPeopleEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                type = "cc"
                if (s.isNullOrEmpty()) {
                    suggestionListView.hide()
                }
                listener.onPeopleEntered(s.toString(), "cc")
            }
        })
    }

    /**
     * Unknown values leave the view unchanged; only the two reply modes hide the privacy label, so
     * comment mode keeps it.
     */
    fun setType(type: String) {
        when (type) {
            "COMMENT" -> {
                setToCommentConfig()
            }
            "REPLY" -> {
                setToReplyConfig()
                hidePrivacyType()
            }
            "REPLY_ALL" -> {
                setToReplyAllConfig()
                hidePrivacyType()
            }
        }
    }

    /**
     * Comment mode sends from the signed-in user's own address, shown as plain text, and hides cc,
     * bcc and the spinner. The requester chip stays removable and the to row stays clickable.
     */
    private fun setToCommentConfig() {
        fromLabel.show()
        replyTypeView.hide()
        arrowDownIv.hide()
        fromUserSpinner.hide()
        fromUserTv.text = cyvalixUtil.getPreference().email
        fromEmailData =  FromEmail(cyvalixUtil.getPreference().userName, cyvalixUtil.getPreference().email)
        fromUserTv.show()
        toPeopleEt.hide()
        setToDefault()
        bccLayout.hide()
        ccLayout.hide()
        radioBtn(com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_single_select_unchecked, com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_single_select_unchecked, com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_single_select_checked)
        // The requester chip is added after setToDefault has cleared the lists, so at this point
        // the to list holds exactly the requester.
        val toView = SRToPeopleView(context)
        toView.setMail(requester.name.toString())
        toView.setListener(this)
        val requesterItem = SRPeopleSuggestionItem(requester.email, requester.name)
        toUsersLayout.addView(toView)
        toUsersLayout.isClickable = true
        selectedToPeoples.add(requesterItem)
        tvSubject.requestFocus()
    }

    //From User Emails
    fun setFromEmailList(list: List<FromEmail>) {
        // Entries with an empty email are dropped, and the same filter runs again on selection so
        // spinner positions line up with list entries: for [a, "", b] the spinner shows a and b,
        // and position 1 picks b.
        val fromEmail = list.filter { it.email.isNotEmpty() }.map {
            it.email
        }
        val adapter = ArrayAdapter(context, com.cyvalix.mobile.cyvalix_ui.R.layout.spinner_text, fromEmail)
        adapter.setDropDownViewResource(com.cyvalix.mobile.cyvalix_ui.R.layout.spinner_drop_down_list_item)
        fromUserSpinner.adapter = adapter
        // Starts on the first address; fromEmailData changes only when the spinner reports a
        // selection.
        fromUserSpinner.setSelection(0)
        fromUserSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                fromEmailData = list.filter { it.email.isNotEmpty() }[position]
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Reply all opens the cc and bcc rows and marks them open through showFullTo. It fixes the
     * requester as a to recipient that cannot be deleted, makes the to row unclickable and hides
     * its input.
     */
    private fun setToReplyAllConfig() {
        fromUserSpinner.show()
        replyTypeView.hide()
        fromLabel.show()
        fromUserTv.hide()
        setToDefault()
        bccLayout.show()
        ccLayout.show()
        arrowDownIv.show()
        arrowDownIv.rotation = 180F
        showFullTo = true
        radioBtn(com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_single_select_unchecked, com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_single_select_checked, com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_single_select_unchecked)
        val toView = SRToPeopleView(context)
        toView.setMail(requester.name.toString())
        toView.hideDeleteIcon()
        toView.setListener(this)
        val requesterItem = SRPeopleSuggestionItem(requester.email, requester.name)
        toUsersLayout.addView(toView)
        selectedToPeoples.add(requesterItem)
        toUsersLayout.isClickable = false
        toPeopleEt.hide()
    }

    /**
     * Same as reply all, except the cc and bcc rows are closed and showFullTo is cleared.
     */
    private fun setToReplyConfig() {
        fromUserSpinner.show()
        fromLabel.show()
        replyTypeView.hide()
        fromUserTv.hide()
        setToDefault()
        bccLayout.hide()
        ccLayout.hide()
        arrowDownIv.rotation = 0F
        showFullTo = false
        radioBtn(com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_single_select_checked, com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_single_select_unchecked, com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_single_select_unchecked)
        val toView = SRToPeopleView(context)
        toView.setMail(requester.name.toString())
        toView.hideDeleteIcon()
        toView.setListener(this)
        val requesterItem = SRPeopleSuggestionItem(requester.email, requester.name)
        toUsersLayout.addView(toView)
        selectedToPeoples.add(requesterItem)
        toUsersLayout.isClickable = false
        toPeopleEt.hide()

    }

    fun setPrivacyType(type: String) {
        tvPrivacy.text = type
    }

    fun hidePrivacyType() {
        tvPrivacy.hide()
    }

    private fun setListAction() {
        peopleListAdapter = SRAddCommentsAdapter(context, this)
        suggestionRv.layoutManager = LinearLayoutManager(context)
        suggestionRv.adapter = peopleListAdapter
    }

    /**
     * An empty result both clears the adapter and hides the card, so suggestions from an earlier
     * query do not stay on screen.
     */
    fun updateSuggestionList(peopleList: List<SRPeopleSuggestionItem>) {
        if (peopleList.isNotEmpty()) {
            suggestionListView.show()
            peopleListAdapter.updateList(peopleList)
        } else {
            peopleListAdapter.updateList(ArrayList())
            suggestionListView.hide()
        }
    }

    /**
     * Moving focus to the subject first blurs the recipient field if it had focus, which collapses
     * its chips; the new chip is appended afterwards. Clearing the field text fires its watcher,
     * which hides the suggestions and reports an empty query.
     */
    override fun onListItemClick(item: SRPeopleSuggestionItem, position: Int) {
        tvSubject.requestFocus()
        val toView = SRToPeopleView(context)
        toView.setListener(this)
        toView.setMail(item.name.toString())
        // Any value other than the three field names adds nothing, so a tap before any field has
        // been edited is ignored.
        when (type) {
            "to" -> {
                toPeopleEt.setText("")
                selectedToPeoples.add(item)
                toUsersLayout.addView(toView)
            }
            "bcc" -> {
                bccPeopleEt.setText("")
                selectedBccPeoples.add(item)
                bccUsersLayout.addView(toView)
            }
            "cc" -> {
                ccPeopleEt.setText("")
                selectedCcPeoples.add(item)
                ccUsersLayout.addView(toView)
            }

        }
    }

    fun setListener(listener: SRCommentInterface) {
        this.listener = listener
    }

    fun addToView(view: SRToPeopleView, type: String) {
        when (type) {
            "to" -> {
                toUsersLayout.addView(view)
            }
            "bcc" -> {
                bccUsersLayout.addView(view)
            }
            "cc" -> {
                ccUsersLayout.addView(view)
            }

        }
    }

    /**
     * Rebuilds the chips of one field from its list. When focused, every person gets a chip. When
     * unfocused, only the first person gets a chip, plus a count chip: three people show the first
     * name and "+2", one person shows just the name, and none shows nothing.
     */
    private fun setLayoutDetails(isFocused: Boolean, type: String) {
        var peopleList = ArrayList<SRPeopleSuggestionItem>()
        when (type) {
            "to" -> {
                toUsersLayout.removeAllViews()
                // Assigns the field's own list rather than a copy, so the chips always reflect the
                // current selection.
                peopleList = selectedToPeoples
            }
            "bcc" -> {
                bccUsersLayout.removeAllViews()
                peopleList = selectedBccPeoples
            }
            "cc" -> {
                ccUsersLayout.removeAllViews()
                peopleList = selectedCcPeoples
            }
        }
        if (isFocused) {
            peopleList.forEach {
                val view = SRToPeopleView(context)
                view.setListener(this)
                view.setMail(it.name.toString())
                addToView(view, type)
            }
        } else {
            if (peopleList.isNotEmpty()) {
                val view = SRToPeopleView(context)
                view.setListener(this)
                view.setMail(peopleList.first().name.toString())
                // While the cc and bcc rows are open, the collapsed first to chip loses its delete
                // icon.
                if (showFullTo && type == "to") {
                    view.hideDeleteIcon()
                }
                addToView(view, type)
            }
            if (peopleList.size > 1) {
                val view = SRToPeopleView(context)
                view.setListener(this)
                view.setMail("+" + (peopleList.size - 1))
                addToView(view, type)
            }
        }
    }


    private fun setupWebView() {
        // JavaScript must be on for the bundled page to run and call back into onTextChanged
        // through the AddComment bridge object.
        addCommentWv.settings.javaScriptEnabled = true
        addCommentWv.addJavascriptInterface(this, "AddComment")
        addCommentWv.setBackgroundColor(resources.getColor(R.color.transparent))
        addCommentWv.isHorizontalScrollBarEnabled = false
        addCommentWv.isVerticalScrollBarEnabled = false
        loadHTMLWithDynamicContent(addCommentWv)
    }

    /**
     * readLine drops line breaks, so the asset's lines are joined with nothing between them. A
     * read error is printed and leaves the WebView empty.
     */
    private fun loadHTMLWithDynamicContent(webView: WebView) {
        try {
            val ins: InputStream = context.assets.open("AddCommentsHtml.html")
            val inputStreamReader = InputStreamReader(ins)
            val bufferedReader = BufferedReader(inputStreamReader)
            var line: String?
            val buffer = StringBuilder()
            while (bufferedReader.readLine().also { line = it } != null) {
                buffer.append(line)
            }
            ins.close()
            val data = buffer.toString()
            // A null base URL loads the page from the string alone, with no origin for relative
            // links.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun setAttachmentView() {
        attachmentListView.layoutManager = LinearLayoutManager(context)
        attachmentListView.visibility = VISIBLE
        // Tapping an attachment removes it from the list and refreshes the adapter with what
        // remains.
        attachmentAdapter.setOnItemClick {
            attachments.remove(it)
            this.attachmentAdapter.updateAdapter(attachments)
        }
        attachmentListView.adapter = attachmentAdapter
    }

    /**
     * Appends the attachment and shows the list, which holds at least one item after an add.
     */
    fun updateAdapter(item: FormAttachment) {
        isAttachmentAdded = true
        this.attachments.add(item)
        if (attachments.isNotEmpty()) {
            attachmentListView.show()
        } else {
            attachmentListView.hide()
        }
        attachmentAdapter.updateAdapter(attachments)
    }

    /**
     * Called by the page script through the bridge. Only the div content is kept; the text and
     * cursor arguments go unused.
     */
    @JavascriptInterface
    fun onTextChanged(str: String, cursorPosition: String, divContent: String) {
        htmlContent = divContent
    }

    fun setPreFillData(item: SREmailThreadItem) {
        this.currentThreadInfo = item
    }

    /**
     * Replaces the to list with a new list holding only this person and shows it collapsed; later
     * mode changes read requester to rebuild the chip.
     */
    fun setRequester(item: SRPeopleSuggestionItem) {
        this.requester = item
        selectedToPeoples = arrayListOf(item)
        toUsersLayout.orientation = LinearLayout.HORIZONTAL
        toPeopleEt.hide()
        setLayoutDetails(false, "to")
    }

    /**
     * A thread with no time passes -1 to the formatter. The pattern gives year/month/day followed
     * by twelve-hour time with an AM/PM marker.
     */
    private fun getFullThreadHtml(): String {
        val subject = currentThreadInfo.subject.toString()
        val from = fromEmailData.email
        val timeStamp = currentThreadInfo.time ?: -1L
        val createdTime = DateFilterUtil.getFormattedDateTimeText("yyyy/MM/dd  hh:mm aa", timeStamp)
        return formHtml(subject, createdTime, from)
    }

    /**
     * Puts the reply inside a rich-text container, then two line breaks and a blockquote with a
     * left rule. The blockquote carries the time, the sender address as a mailto link, and the
     * thread subject.
     */
    private fun formHtml(subject: String, createdTime: String, from: String): String {
        return """<div class="rich-text-container"><p>$htmlContent</p></div><br><br><blockquote style="margin:0px 0px 0px 6px;border-left:1px solid rgb(204,204,204);padding-left:8px;font-size: 15px"><p>$createdTime Support &lt;<a target="_blank" rel="noreferrer" href="mailto:$from">$from</a>&gt; wrote:</p>$subject</blockquote>"""
    }

    /**
     * Finds which field holds the chip by its child index and drops the matching person from that
     * field's list. It then reopens that field, whose handler clears the row and rebuilds every
     * chip from the list. A chip found in none of the three rows is ignored.
     */
    fun removePeopleView(view: SRToPeopleView) {
        when {
            toUsersLayout.indexOfChild(view) != -1 -> {
                removeItemFromList(view, selectedToPeoples)
                toUsersLayout.removeView(view)
                handleToUsersClick()
            }
            bccUsersLayout.indexOfChild(view) != -1 -> {
                removeItemFromList(view, selectedBccPeoples)
                bccLayout.removeView(view)
                handleBccUsersClick()
            }
            ccUsersLayout.indexOfChild(view) != -1 -> {
                removeItemFromList(view, selectedCcPeoples)
                ccLayout.removeView(view)
                handleCcUsersClick()
            }
        }
    }

    /**
     * Matches by name against the chip's label and removes only the last match, so with two people
     * of the same name one entry remains.
     */
    private fun removeItemFromList(view: SRToPeopleView, peopleList: ArrayList<SRPeopleSuggestionItem>) {
        val index = peopleList.indexOfLast {
            it.name == view.getMail()
        }
        if (index != -1) {
            peopleList.removeAt(index)
        }
    }

    /**
     * Chip delete callback from SRToPeopleView; every removal goes through removePeopleView.
     */
    override fun onPeopleRemoved(view: SRToPeopleView) {
        removePeopleView(view)
    }

    /**
     * Host contract: addAttachment and onPrivacyClicked are bare requests, onPeopleEntered
     * receives every edit of a recipient field with its field name, and onCommentSend receives the
     * final HTML, subject and sender.
     */
    interface SRCommentInterface {
        fun addAttachment()
        fun onCommentSend(htmlContent: String, subject: String, fromEmail: FromEmail)
        fun onPeopleEntered(query: String, type: String)
        fun onPrivacyClicked()
    }

}
