/*
 * Bottom sheet offering actions on one attachment or URL. Everything is read from the fragment's
 * arguments at each access, so they must be set before the view is created. perform runs an
 * action: URL actions open through the host listener, share through a chooser or copy to the
 * clipboard, and file actions go to FileDownloadUtil. Rows of the inner adapter call perform and
 * then close the sheet.
 */
package com.cyvalix.mobile.cyvalix_ui.customActionSheet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.util.FileDownloadUtil
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.fc_attachment_android.data.Attachment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Actions on a file or URL field. Arguments: "choose_action" (ActionSheetData list; a file without
 * one gets Open and Download), "AttachmentItem", "is_url_field" + "url", and "show_bottom_sheet"
 * false to run the first action at once without showing the sheet (signatures).
 */
class ActionBottomSheet(private val listener: FcAttachmentListener? = null) : BottomSheetDialogFragment() {

    private val attachment: Attachment? get() = arguments?.getParcelable("AttachmentItem")
    private val url: String get() = arguments?.getString("url").orEmpty()
    private val isUrl: Boolean get() = arguments?.getBoolean("is_url_field") == true

    /**
     * A non-null "choose_action" list wins even when empty; the Open and Download defaults apply
     * only when it is missing and an attachment is present.
     */
    val actions: List<ActionSheetData>
        get() = arguments?.getParcelableArrayList<ActionSheetData>("choose_action")
            ?: if (attachment != null) listOf(
                ActionSheetData(Constants.FileDownloadType.OPEN, R.drawable.ic_open),
                ActionSheetData(Constants.FileDownloadType.DOWNLOAD, R.drawable.ic_default_file_icon)
            ) else emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.action_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only an explicit false skips the sheet; a missing flag defaults to true. The state-loss
        // variant lets the dismiss go through here even if the state has already been saved.
        if (arguments?.getBoolean("show_bottom_sheet", true) == false) {
            actions.firstOrNull()?.let { perform(it.action) }
            dismissAllowingStateLoss()
            return
        }
        // For a URL field the title is the URL; otherwise it is the file name, empty without an
        // attachment.
        view.findViewById<TextView>(R.id.bottom_sheet_title)!!.text = if (isUrl) url else attachment?.fileName.orEmpty()
        view.findViewById<RecyclerView>(R.id.rvActionSheet)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ActionAdapter(actions)
        }
    }

    /**
     * Needs the fragment to be attached, since requireContext throws otherwise; an action name
     * matching no case does nothing.
     */
    fun perform(action: String) {
        val context = requireContext()
        if (isUrl) when (action) {
            // Without a listener the tap has no effect.
            Constants.UrlActionType.OPEN_LINK -> listener?.onOpenLinkClick(url)
            // The action name doubles as the chooser title, and on copy as the clip label.
            Constants.UrlActionType.SHARE -> startActivity(
                Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), action)
            )
            Constants.UrlActionType.COPY_LINK -> {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(action, url))
                Toast.makeText(context, R.string.link_copied, Toast.LENGTH_SHORT).show()
            }
        } else when (action) {
            // The same call serves both actions; only DOWNLOAD sets the download flag.
            Constants.FileDownloadType.OPEN, Constants.FileDownloadType.DOWNLOAD ->
                FileDownloadUtil.performFileAction(context, attachment, action == Constants.FileDownloadType.DOWNLOAD, action)
        }
    }

    private inner class ActionAdapter(val items: List<ActionSheetData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_action_sheet, parent, false)) {}

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.findViewById<ImageView>(R.id.action_icon)!!.setImageResource(item.icon)
            holder.itemView.findViewById<TextView>(R.id.action_title)!!.text = item.action
            // The sheet is dismissed after each action, including a link opened through the
            // listener.
            holder.itemView.setOnClickListener {
                perform(item.action)
                dismiss()
            }
        }
    }
}
