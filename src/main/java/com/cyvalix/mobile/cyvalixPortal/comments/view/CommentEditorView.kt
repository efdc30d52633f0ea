/*
 * A custom FrameLayout that inflates the comment box and keeps the editor's local state: attached
 * files, sharing targets, and whether it is in reply or edit mode. It sends nothing itself.
 * Attach, privacy and Post clicks go to the CommentEditorListener set with setListener, and clicks
 * before that do nothing. Post disables itself at once, so the owner must call enablePostButton
 * after a failed send. The mention editor is built elsewhere and placed in editorLayout.
 */
package com.cyvalix.mobile.cyvalixPortal.comments.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.model.FormAttachment
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.model.FcCommentItem
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CommentSharing

/**
 * The comment editor's box: the note replied to or edited, the mention editor, the attached files,
 * who the comment is visible to, and attach / post. Post sends a new comment or a reply, or in
 * edit mode updates the comment.
 */
class CommentEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var listener: CommentEditorListener? = null
    /**
     * Only updateAdapter adds to this and nothing here removes items; getAttachmentList returns
     * this same list.
     */
    private val attachments = arrayListOf<FormAttachment>()
    /**
     * Replaced with a copy on every set, so later changes to the caller's list do not reach it.
     */
    private var sharing = arrayListOf<CommentSharing>()
    private var isReply = false
    private var isEdit = false

    private val headerTv: TextView
    private val editorLayout: FrameLayout
    private val attachmentList: LinearLayout
    private val attachmentProgress: ProgressBar
    private val privacyTv: TextView
    private val attachTv: TextView
    private val postTv: TextView
    private val loadingBar: ProgressBar

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_comment_box, this, true)
        headerTv = findViewById(R.id.commentEditorHeader)!!
        editorLayout = findViewById(R.id.commentEditorLayout)!!
        attachmentList = findViewById(R.id.commentAttachmentList)!!
        attachmentProgress = findViewById(R.id.commentAttachmentProgress)!!
        privacyTv = findViewById(R.id.commentPrivacy)!!
        attachTv = findViewById(R.id.commentAttach)!!
        postTv = findViewById(R.id.commentPost)!!
        loadingBar = findViewById(R.id.commentEditorLoading)!!
        attachTv.setOnClickListener { listener?.addAttachment() }
        // Also checks isEnabled, which disablePrivacy sets. It hands over a copy so the receiver
        // cannot change this view's list.
        privacyTv.setOnClickListener { if (privacyTv.isEnabled) listener?.showPortalApps(ArrayList(sharing)) }
        postTv.setOnClickListener {
            disablePostButton()
            // Edit mode comes first: if both flags are set, updateComment is called rather than
            // sendComment.
            if (isEdit) listener?.updateComment(attachments.isNotEmpty())
            else listener?.sendComment(isReply, attachments.isNotEmpty())
        }
        // Starts with an empty list, which shows the internal-only text.
        changePrivacyText(sharing)
    }

    fun setListener(listener: CommentEditorListener) {
        this.listener = listener
    }

    fun setVisibilityIcon(isVisible: Boolean) {
        privacyTv.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setMentionEditView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        editorLayout.removeAllViews()
        editorLayout.addView(view)
    }

    fun updateAdapter(attachment: FormAttachment) {
        attachments.add(attachment)
        // Each name is added as a plain TextView, and this list never removes them.
        attachmentList.addView(TextView(context).apply { text = attachment.fileName })
    }

    fun getAttachmentList(): List<FormAttachment> = attachments

    fun showAttachmentLoading() { attachmentProgress.visibility = View.VISIBLE }

    fun hideAttachmentLoading() { attachmentProgress.visibility = View.GONE }

    fun showLoadingBar() { loadingBar.visibility = View.VISIBLE }

    fun hideLoadingBar() { loadingBar.visibility = View.GONE }

    fun enablePostButton() { postTv.isEnabled = true }

    fun disablePostButton() { postTv.isEnabled = false }

    fun changePrivacyText(list: List<CommentSharing>) {
        sharing = ArrayList(list)
        privacyTv.text = if (list.isEmpty()) context.getString(R.string.comment_visible_internal)
        else context.resources.getQuantityString(R.plurals.comment_visible_apps, list.size, list.size)
    }

    fun setCommentsSharingAppsList(list: List<CommentSharing>) {
        // Unlike changePrivacyText, this leaves the label unchanged.
        sharing = ArrayList(list)
    }

    fun disablePrivacy(disable: Boolean) {
        privacyTv.isEnabled = !disable
    }

    fun setParentComment(fcComment: FcCommentItem, isReply: Boolean) {
        this.isReply = isReply
        // The text is set even when isReply is false; the header is then hidden.
        headerTv.text = context.getString(R.string.comment_replying_to, fcComment.userName)
        headerTv.visibility = if (isReply) View.VISIBLE else View.GONE
    }

    fun setEditCommentData(fcComment: FcCommentItem, edit: Boolean) {
        isEdit = edit
        headerTv.text = context.getString(R.string.comment_editing)
        headerTv.visibility = if (edit) View.VISIBLE else View.GONE
        // Loads the comment's existing files into the list; a missing name becomes empty and a
        // missing or non-numeric file id becomes -1.
        fcComment.attachments?.forEach { updateAdapter(FormAttachment(it.fileName.orEmpty(), it.fileId?.toLongOrNull() ?: -1)) }
    }
}
