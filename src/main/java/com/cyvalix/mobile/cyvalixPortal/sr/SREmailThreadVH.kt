/*
 * Renders one message of a service-request email thread inside a list row and reacts to taps on
 * it. The base list calls bind, which hands the item to map; map fills the header fields, sets the
 * icons for the message type and the avatar, and loads the body into a WebView. The body starts
 * clamped to two lines, and a confirmed single tap toggles it open or shut through JavaScript.
 * Tapping the "more" link opens a dialog with every To, Cc and Bcc address, the reply icon calls
 * the EmailThreadListener, and a tapped attachment is opened through FileDownloadUtil.
 */
package com.cyvalix.mobile.cyvalixPortal.sr

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.UUID

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixCore.util.FileDownloadUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SRAttachmentsAdapter
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SREmailThreadAttachments
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SREmailThreadItem
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalix_ui.customViews.SimpleListAdapter
import com.cyvalix.mobile.fc_attachment_android.data.Attachment
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_list.helper.SystemActionListener

/**
 * A recycled view holder can be bound to many items in turn, so map sets or resets every view
 * whose state differs between items.
 */
class SREmailThreadVH(
    private val view: View,
    private val systemActionListener: SystemActionListener<SREmailThreadItem>?,
    private val listener: EmailThreadListener
) : FcBaseListVH(view), SimpleListAdapter.OnListItemClickListener<SREmailThreadAttachments>{

    /**
     * Each view is looked up once, when the holder is built, and the !! makes construction throw
     * if the inflated layout lacks that id.
     */
    private val fromUser: TextView = view.findViewById(R.id.from_user_tv)!!
    private val wvContent: WebView = view.findViewById(R.id.etComment)!!
    private val toUserTv: TextView = view.findViewById(R.id.to_value_tv)!!
    private val timeAddedTv: TextView = view.findViewById(R.id.time_added_tv)!!
    private val tvUserName: TextView = view.findViewById(R.id.tv_user_icon)!!
    private val tvMore: TextView = view.findViewById(R.id.to_more_tv)!!
    private val tvPrivacy: TextView = view.findViewById(R.id.tvPrivacy)!!
    private val tvDot: TextView = view.findViewById(R.id.tvDot)!!
    private val ivReplyThread: ImageView = view.findViewById(R.id.reply_iv)!!
    private val attachment: RecyclerView = view.findViewById(R.id.rvAttachment)!!
    /**
     * Assigned only in initAttachments, which builds a fresh adapter on each bind whose item has
     * attachments.
     */
    private lateinit var attachmentAdapter: SRAttachmentsAdapter


    /**
     * The cast throws a ClassCastException if this holder is ever given an item that is not an
     * SREmailThreadItem.
     */
    override fun bind(item: FcBaseListItem) = map(item as SREmailThreadItem)

    fun map(item: SREmailThreadItem) {
        fromUser.text = item.from

        if (extractNames(item.to).isNotEmpty()) {
            toUserTv.text = extractNames(item.to)[0].replace("[","").replace("]","")
        } else {
            toUserTv.text = item.to
        }

        // The link appears when either Cc or Bcc is non-empty, because the dialog is the only
        // place those lists are shown.
        if (item.cc.isEmpty() && item.bcc.isEmpty()) {
            tvMore.hide()
        } else {
            tvMore.show()
        }

        // Each bind replaces the previous click listener, so the dialog always uses the item bound
        // last.
        tvMore.setOnClickListener {
            showEmailListDialog(item, it.context)
        }

        // A null time leaves the text empty.
        timeAddedTv.text = item.time?.let { DateFilterUtil.getOrgFormattedDateTime(it) }

        if (item.attachmentList != null && item.attachmentList.size > 0) {
            attachment.show()
            initAttachments(item)
        } else {
            attachment.hide()
        }


        // Every branch sets the drawable and all three visibilities, so a recycled row never keeps
        // a reply icon or privacy marker from an earlier item.
        when (item.messageType) {

            "REPLY" -> {
                fromUser.setCompoundDrawablesWithIntrinsicBounds(null, null, view.context.getDrawable(R.drawable.ic_replyall), null)
                tvPrivacy.hide()
                tvDot.hide()
                ivReplyThread.show()
            }

            "PRIVATE_NOTE" -> {
                fromUser.setCompoundDrawablesWithIntrinsicBounds(null, null, view.context.getDrawable(R.drawable.ic_comment), null)
                tvPrivacy.show()
                ivReplyThread.hide()
                tvDot.show()
            }

            else -> {
                fromUser.setCompoundDrawablesWithIntrinsicBounds(null, null, view.context.getDrawable(R.drawable.ic_comment), null)
                tvPrivacy.hide()
                tvDot.hide()
                ivReplyThread.hide()
            }
        }

        setAvatarName(item.from, tvUserName, view.context)

        // JavaScript must be on for both the inline toggle script and the evaluateJavascript call
        // in CustomGestureListener.
        wvContent.settings.javaScriptEnabled = true
        // The subject is placed into the HTML page as raw markup, using a 10px font size.
        wvContent.loadDataWithBaseURL(null, getHtmlWithToggle(item.subject.toString(),10), "text/html", "charset=UTF-8", null)
        // A new detector and touch listener are made on each bind, bound to this row's WebView.
        val gestureDetector = GestureDetector(wvContent.context, CustomGestureListener(wvContent))
        wvContent.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
        }

        ivReplyThread.setOnClickListener {
            listener.onReplyBtnClicked(item)
        }
    }

    /**
     * Builds a one-off dialog that lists the full addresses found in To, Cc and Bcc, one per line.
     * The Cc and Bcc sections are hidden when their source strings are empty, and the cancel icon
     * dismisses the dialog.
     */
    private fun showEmailListDialog(item: SREmailThreadItem, context: Context) {
        val builder = AlertDialog.Builder(context, R.style.customAlertTheme)
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.layout_sr_email_list, null)
        val llCC = dialogView.findViewById<View>(R.id.llCc) as LinearLayout
        val llBcc = dialogView.findViewById<View>(R.id.llBcc) as LinearLayout
        val ivCancel = dialogView.findViewById<View>(R.id.ivCancel) as ImageView
        val notifyTo = dialogView.findViewById<View>(R.id.notifyTo) as TextView
        val audience = dialogView.findViewById<View>(R.id.tvCc) as TextView
        val bcc = dialogView.findViewById<View>(R.id.tvBcc) as TextView
        val tvDateTime = dialogView.findViewById<View>(R.id.tvDateTime) as TextView
        notifyTo.text = extractEmails(item.to).joinToString(separator = "\n")
        tvDateTime.text = item.time?.let { DateFilterUtil.getOrgFormattedDateTime(it) }
        if(item.cc.isNotEmpty()) {
            llCC.show()
            audience.text = extractEmails(item.cc).joinToString(separator = "\n")
        }
        else
            llCC.hide()

        if(item.bcc.isNotEmpty()) {
            llBcc.show()
            bcc.text = extractEmails(item.bcc).joinToString(separator = "\n")
        }
        else
            llBcc.hide()

        builder.setView(dialogView)
        val dialog = builder.create()
        ivCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun extractEmails(inputString: String): List<String> {
        val pattern = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}"
        val regex = pattern.toRegex()
        return regex.findAll(inputString).map { it.value }.toList()
    }

    /**
     * The background cast throws if the avatar's background is not a GradientDrawable. A null or
     * empty name gives a grey circle with the initials of "Unknown"; otherwise the colour comes
     * from getRandomBgColor applied to the name.
     */
    private fun setAvatarName(techName: String?, avatar: TextView, context: Context) {
        if (techName.isNullOrEmpty()) {
            val drawable: GradientDrawable = avatar.background as GradientDrawable
            drawable.setColor(ContextCompat.getColor(context, R.color.avatar_grey))
            avatar.setContent(CyvalixListUtil.getTrimmedUserName("Unknown"))
        } else {
            val drawable: GradientDrawable = avatar.background as GradientDrawable
            drawable.setColor(Color.parseColor(CyvalixListUtil.getRandomBgColor(techName)))
            avatar.setContent(CyvalixListUtil.getTrimmedUserName(techName))
        }
    }


    // Collects the display-name parts that precede an "<address>" in the recipient string
    private fun extractNames(emails: String): List<String> {
        val regex = "([^<>]+)(?=\\s*<)".toRegex()
        val names = mutableListOf<String>()

        regex.findAll(emails).forEach { matchResult ->
            names.add(matchResult.value)
        }

        return names
    }


    // Expands or collapses the message body on a single tap
    inner class CustomGestureListener(var webView: WebView) : GestureDetector.SimpleOnGestureListener() {
        /**
         * This fires only once the double-tap timeout has passed without a second tap. The toggle
         * is then posted with a 100 ms delay on the main looper, and the return value of the super
         * call is passed back unchanged.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            Handler(Looper.getMainLooper()).postDelayed({
                webView.evaluateJavascript("toggleContent();", null)
            }, 100)

            return super.onSingleTapConfirmed(e)
        }
    }

    /**
     * Each call makes a fresh UUID nonce. The Content-Security-Policy allows only scripts that
     * carry that nonce, so the embedded toggleContent is the page's only allowed script. The div
     * starts in the "collapsed" class, which clamps the text to two lines, and toggleContent swaps
     * it with "expanded".
     */
    private fun getHtmlWithToggle(content: String, textSize: Int): String {
        val nonce = UUID.randomUUID().toString()
        return """
        <html>
            <head>
                <meta http-equiv="Content-Security-Policy" content="script-src 'nonce-$nonce'">
                <style>
                    body { font-size: ${textSize}px; } /* Set the font size */
                    .collapsed { overflow: hidden; text-overflow: ellipsis; display: -webkit-box; -webkit-line-clamp: 2; -webkit-box-orient: vertical; }
                    .expanded { overflow: visible; display: block; }
                    #content { white-space: nowrap; } /* Hide white spaces */
                </style>
            </head>
            <body>
                <div id="content" class="collapsed">$content</div>
                <script nonce="$nonce">
                    function toggleContent() {
                        var contentDiv = document.getElementById("content");
                        if (contentDiv.classList.contains("collapsed")) {
                            contentDiv.classList.remove("collapsed");
                            contentDiv.classList.add("expanded");
                        } else {
                            contentDiv.classList.remove("expanded");
                            contentDiv.classList.add("collapsed");
                        }
                    }
                </script>
            </body>
        </html>
    """
    }

    /**
     * Implemented by the owner of the list so it can start a reply to the tapped message.
     */
    interface EmailThreadListener {
        fun onReplyBtnClicked(item: SREmailThreadItem)
    }


    /**
     * Sets up a horizontal strip and a new adapter on each bind, with this holder as the adapter's
     * click listener.
     */
    private fun initAttachments(item: SREmailThreadItem) {
        attachment.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        attachmentAdapter = SRAttachmentsAdapter(view.context, this)
        attachment.adapter = attachmentAdapter
        // map calls this only after checking that the list is non-null and non-empty.
        attachmentAdapter.updateList(item.attachmentList!!)
    }

    /**
     * Attachments without a download URL ignore taps. Otherwise the URL fills two slots of a new
     * Attachment with id 0, together with the file name, id and content type, and the file is
     * opened with the OPEN download type.
     */
    override fun onListItemClick(item: SREmailThreadAttachments, position: Int) {
        if(item.fileDownloadUrl != null)  {
            val attachment = Attachment(
                0,
                null,
                item.fileFileName,
                item.fileId,
                null ,
                null,
                null,
                item.fileDownloadUrl,
                item.fileDownloadUrl,
                null,
                null,
                item.fileContentType,
                null,
                null
            )
            FileDownloadUtil.performFileAction(
                view.context,
                attachment,
                false,
                Constants.FileDownloadType.OPEN
            )
        }
    }

    /**
     * Both handlers do nothing and return Unit.
     */
    fun onClick(item: SREmailThreadItem) = Unit
    fun onLongPress(item: SREmailThreadItem) = Unit

}
