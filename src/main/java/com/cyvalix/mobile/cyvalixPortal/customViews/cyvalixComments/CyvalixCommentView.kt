/*
 * Renders a record's comment thread by hand into a LinearLayout. loadComments stores the notes
 * module, the record id and the parent module, then refresh fetches the top-level notes and, for
 * each note with replies, its replies through the activity's CommentsViewModel. The results fill
 * comments, replies and notes, which showComments and row read. Posting either opens the host's
 * editor, when setEditorOpener was called, or sends the box's text and refreshes on success. Rows
 * read editor, contentSize and expanded as they are built, so those settings take effect on the
 * next showComments.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.model.FcCommentItem
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.CommentsViewModel
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CommentItem
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A record's comments card: the top-level notes of the record (the latest contentSize of them,
 * with "View more" for the rest, when limited), each with its replies under it, and a box that posts
 * a new one. With a listener set it also offers the host's file chooser; with an editor opener, adding,
 * editing and replying go to the host's editor.
 */
class CyvalixCommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val card: CardView
    private val content: LinearLayout
    private val progress: ProgressBar
    private val emptyTv: TextView
    private val viewMoreTv: TextView
    private val input: EditText
    private val list: LinearLayout

    private var mContext: FragmentActivity? = null
    private var listener: CyvalixCommentsAttachmentListener? = null
    private var notesName = ""
    private var recordId = ""
    private var parentModuleName = ""
    /**
     * -1 means no limit; showComments limits only when the value is above 0.
     */
    private var contentSize = -1
    private var showViewMore = false
    /**
     * Set by "View more" and never reset here, so later refreshes stay expanded.
     */
    private var expanded = false
    private var comments = listOf<CommentItem>()
    /**
     * Holds every loaded note, top-level and reply, by id; row uses it to decide on the edit and
     * reply links.
     */
    private var notes = mapOf<Long, FcCommentItem>()
    /**
     * Reply lists, keyed by the id of the top-level note they belong to.
     */
    private var replies = mapOf<Long, List<CommentItem>>()
    private var editor: ((FcCommentItem?, FcCommentItem?) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_comments_view, this, true)
        card = findViewById(R.id.commentCard)!!
        content = findViewById(R.id.commentContent)!!
        progress = findViewById(R.id.commentProgress)!!
        emptyTv = findViewById(R.id.commentEmpty)!!
        viewMoreTv = findViewById(R.id.commentViewMore)!!
        input = findViewById(R.id.addCommentEtv)!!
        list = findViewById(R.id.commentList)!!
        viewMoreTv.setOnClickListener {
            expanded = true
            showComments()
        }
        findViewById<View>(R.id.addComment)!!.setOnClickListener { postComment() }
        findViewById<View>(R.id.addAttachment)!!.setOnClickListener { listener?.showFileChooser() }
    }

    /** The activity whose scope loads and posts the comments; by default the view's own context. */
    fun setMContext(activity: FragmentActivity) {
        mContext = activity
    }

    fun setListener(listener: CyvalixCommentsAttachmentListener) {
        this.listener = listener
        findViewById<View>(R.id.addAttachment)!!.show()
    }

    /**
     * Hands adding (null, null), editing (the note, where the server allows it) and replying (null, the
     * note replied to) to the host's editor: the box then opens it instead of posting plain text.
     */
    fun setEditorOpener(open: (edit: FcCommentItem?, replyTo: FcCommentItem?) -> Unit) {
        editor = open
        // Not focusable, so a tap opens the host's editor instead of raising the keyboard.
        input.isFocusable = false
        input.setOnClickListener { open(null, null) }
    }

    /** Shows only the latest contentSize comments (all when < 1), with "View more" when showViewMore. */
    fun setContentSize(contentSize: Int, showViewMore: Boolean) {
        this.contentSize = contentSize
        this.showViewMore = showViewMore
    }

    /** Lays the card's content out flat, for hosts that wrap the view in a card of their own. */
    fun removeCardView() {
        // Moves content out of the card into this view. Run it at most once: a second call would
        // add content again while it is already a child here, which Android rejects.
        card.removeView(content)
        removeView(card)
        addView(content)
    }

    fun loadComments(notesName: String, id: String, parentModuleName: String) {
        this.notesName = notesName
        this.recordId = id
        this.parentModuleName = parentModuleName
        refresh()
    }

    fun refresh() {
        val activity = host() ?: return
        // Nothing loads until the record id parses as a number; e.g. "" or "abc" returns here.
        if (recordId.toLongOrNull() == null) return
        progress.show()
        // progress hides on any answer, but only a Success redraws, so after a failure the old
        // rows stay.
        activity.lifecycleScope.launch {
            val response = viewModel(activity).getComments(notesName, parentModuleName, recordId.toLong())
            progress.hide()
            if (response is ResponseWrapper.Success) {
                // Replies are fetched one note after another, and only for notes whose replyCount
                // is above 0; a failed reply fetch leaves that note with no replies.
                val threads = response.body.filter { it.replyCount > 0 }.associate { note ->
                    note.id to ((viewModel(activity).getComments(notesName, parentModuleName, recordId.toLong(), note.id)
                        as? ResponseWrapper.Success)?.body.orEmpty())
                }
                notes = (response.body + threads.values.flatten()).associateBy { it.id }
                // Replies run in ascending id under their note, and top-level comments in
                // descending id, so take(contentSize) keeps the highest ids.
                replies = threads.mapValues { (_, list) -> list.map { CommentItem.from(it) }.sortedBy { it.id } }
                comments = response.body.map { CommentItem.from(it) }.sortedByDescending { it.id }
                showComments()
            }
        }
    }

    private fun showComments() {
        // Limits only when a size was set, "View more" was not tapped and there are more comments
        // than the size. E.g. size 3 with 5 comments shows 3; with 3 or fewer, all show.
        val limited = contentSize > 0 && !expanded && comments.size > contentSize
        list.removeAllViews()
        (if (limited) comments.take(contentSize) else comments).forEach { comment ->
            list.addView(row(comment))
            // Replies follow their note and never count against contentSize.
            replies[comment.id].orEmpty().forEach { list.addView(row(it, reply = true)) }
        }
        // When the list is limited but showViewMore is false, the rest are simply hidden, with no
        // way to open them here.
        if (limited && showViewMore) viewMoreTv.show() else viewMoreTv.hide()
        if (comments.isEmpty()) emptyTv.show() else emptyTv.hide()
    }

    private fun postComment() {
        // With an editor set, the box never posts; it opens the editor for a new note.
        editor?.let { return it(null, null) }
        val text = input.text.toString().trim()
        val activity = host() ?: return
        if (text.isEmpty() || recordId.toLongOrNull() == null) return
        // The plain text goes in as both body and bodyHTML, and the requester is not notified.
        val note = JSONObject().put("body", text).put("bodyHTML", text).put("parentId", recordId.toLong())
            .put("parentModuleLinkName", notesName).put("notifyRequester", false)
        val json = JSONObject().put("module", notesName).put("note", note).put("parentModuleName", parentModuleName)
        progress.show()
        activity.lifecycleScope.launch {
            val response = viewModel(activity).addComment(notesName, parentModuleName, recordId, json)
            progress.hide()
            if (response is ResponseWrapper.Success) {
                // The box is cleared only on success, so failed text stays for another try.
                input.text.clear()
                refresh()
            } else {
                Toast.makeText(activity, R.string.comment_post_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * mContext wins; otherwise the view's context is used when it is a FragmentActivity; otherwise
     * the result is null and the caller stops.
     */
    private fun host(): FragmentActivity? = mContext ?: context as? FragmentActivity

    /**
     * Scoped to the activity, so every call within it gets the same CommentsViewModel instance.
     */
    private fun viewModel(activity: FragmentActivity) =
        ViewModelProvider(activity, CommentsViewModel.BaseVMFactory())[CommentsViewModel::class.java]

    private fun row(item: CommentItem, reply: Boolean = false): View {
        val row = LayoutInflater.from(context).inflate(R.layout.layout_comment_item, list, false)
        // Replies are indented 40dp at the start; at density 2 that is 80px.
        if (reply) row.setPaddingRelative((40 * resources.displayMetrics.density).toInt(), row.paddingTop, 0, row.paddingBottom)
        row.findViewById<TextView>(R.id.commentAvatar)!!.apply {
            text = CyvalixListUtil.getTrimmedUserName(item.userName)
            (background.mutate() as? GradientDrawable)?.setColor(Color.parseColor(CyvalixListUtil.getRandomBgColor(item.userName)))
        }
        row.findViewById<TextView>(R.id.commentUser)!!.text = item.userName
        row.findViewById<TextView>(R.id.commentTime)!!.text = item.time
        row.findViewById<TextView>(R.id.commentBody)!!.text = item.comment
        // Null when the row's id is not among the loaded notes; then neither edit nor reply is
        // offered.
        val note = notes[item.id]
        val open = editor
        // Edit needs the server's editAvailable flag, while reply needs only a loaded note, so
        // replies can be replied to as well.
        if (open != null && note != null && note.editAvailable) row.findViewById<TextView>(R.id.commentEdit)!!.apply {
            show()
            setOnClickListener { open(note, null) }
        }
        if (open != null && note != null) row.findViewById<TextView>(R.id.commentReply)!!.apply {
            show()
            setOnClickListener { open(null, note) }
        }
        return row
    }
}
