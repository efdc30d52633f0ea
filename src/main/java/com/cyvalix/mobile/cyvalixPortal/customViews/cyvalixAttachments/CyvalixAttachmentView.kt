/*
 * Shows a record's attachments in a vertical list backed by the inner AttachmentAdapter.
 * updateAttachments turns a server JSON array into ImageItems prefixed with the base URL, and
 * hideParticularItem removes one after the host deletes it; both end in showItems, which redraws
 * the list and the empty text. The add link needs both showAdd and a
 * CyvalixCommentsAttachmentListener, in either order of calls. The delete icon needs both
 * showDeleteAttachment and an AttachmentDeleteListener, and its confirmation dialog hands the item
 * to that listener.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.AttachmentInfo
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageItem
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentsAttachmentListener
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonArray

/**
 * A record's attachments card: the files the host hands over (previews of images), "Add
 * attachment" that asks the host's file chooser, and, once enabled, a delete per file that the
 * host carries out after the user confirms.
 */
class CyvalixAttachmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val progress: ProgressBar
    private val emptyTv: TextView
    private val addTv: TextView
    private val adapter = AttachmentAdapter()

    /**
     * Holds the file-chooser host; the add link shows only once it is set.
     */
    private var listener: CyvalixCommentsAttachmentListener? = null
    private var deleteListener: AttachmentDeleteListener? = null
    /**
     * Defaults to true, so setting a chooser listener alone shows the add link.
     */
    private var showAdd = true

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_attachment, this, true)
        progress = findViewById(R.id.attachmentProgress)!!
        emptyTv = findViewById(R.id.attachmentEmpty)!!
        addTv = findViewById(R.id.addAttachmentTv)!!
        addTv.hide()
        // The tap reads the field when it happens, so a later setListener takes effect without
        // wiring the click again.
        addTv.setOnClickListener { listener?.showFileChooser() }
        findViewById<RecyclerView>(R.id.rvAttachments)!!.also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    fun setListener(listener: CyvalixCommentsAttachmentListener) {
        this.listener = listener
        if (showAdd) addTv.show()
    }

    fun setListener(listener: AttachmentDeleteListener) {
        deleteListener = listener
    }

    fun setShowAddAttachment(show: Boolean) {
        showAdd = show
        // Hides the link whenever either condition is missing, e.g. show true with no chooser
        // listener yet.
        if (show && listener != null) addTv.show() else addTv.hide()
    }

    /** Offers a delete on every file; it takes effect only with an AttachmentDeleteListener set. */
    fun showDeleteAttachment() {
        adapter.deletable = true
        adapter.notifyDataSetChanged()
    }

    fun showProgress() = progress.show()

    fun hideProgress() = progress.hide()

    /** Replaces the files shown with the attachments of a server answer. */
    fun updateAttachments(attachments: JsonArray) {
        // A null base URL becomes empty, so the paths stay as the server sent them.
        val baseUrl = CyvalixUtil.getInstance().preference.baseUrl.orEmpty()
        // Entries that are not JSON objects are skipped, and the whole list is replaced. fileId is
        // read twice, as text for fileId and as a number for imageID; hideParticularItem matches
        // on the number. The uploader's name comes from the nested uploadedBy object.
        adapter.items = attachments.filter { it.isJsonObject }.map {
            ImageItem(
                previewUrl = baseUrl + it.getString("previewUrl"),
                contentType = it.getString("contentType"),
                downloadUrl = baseUrl + it.getString("downloadUrl"),
                name = it.getString("fileName"),
                fileId = it.getString("fileId"),
                imageID = it.getLong("fileId"),
                attachmentInfo = AttachmentInfo(
                    id = it.getLong("id"),
                    fileName = it.getString("fileName"),
                    createdTime = it.getLong("createdTime"),
                    uploadedBy = it["uploadedBy"].getString("name"),
                ),
            )
        }.toMutableList()
        showItems()
    }

    /** Drops the file of that imageID, as after the host deleted it. */
    fun hideParticularItem(imageID: Long) {
        // Removes every file with that imageID; when none matches, the list is unchanged but still
        // redrawn.
        adapter.items.removeAll { it.imageID == imageID }
        showItems()
    }

    private fun showItems() {
        adapter.notifyDataSetChanged()
        // The empty text follows the list after every change.
        if (adapter.items.isEmpty()) emptyTv.show() else emptyTv.hide()
    }

    private fun confirmDelete(item: ImageItem) {
        // Without a delete listener no dialog opens, so a tap on the icon does nothing.
        val listener = deleteListener ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.attachment_delete_confirm)
            .setPositiveButton(R.string.yes) { _, _ -> listener.onAttachmentDelete(item) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private inner class AttachmentAdapter : RecyclerView.Adapter<AttachmentAdapter.Holder>() {
        /**
         * Mutable so that hideParticularItem can remove entries in place; updateAttachments swaps
         * in a new list.
         */
        var items = mutableListOf<ImageItem>()
        /**
         * Set only by showDeleteAttachment; nothing here sets it back to false.
         */
        var deletable = false

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val preview: ImageView = view.findViewById(R.id.attachmentPreview)!!
            val name: TextView = view.findViewById(R.id.attachmentName)!!
            val info: TextView = view.findViewById(R.id.attachmentInfo)!!
            val delete: ImageView = view.findViewById(R.id.attachmentDelete)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_attachment_item, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.name.text = item.name
            // Joins the uploader and the formatted created time with " · " and drops empty parts;
            // with no uploader, only the time shows.
            holder.info.text = listOf(item.attachmentInfo.uploadedBy, CyvalixListUtil.dateDiffFormatter(item.attachmentInfo.createdTime, ""))
                .filter { it.isNotEmpty() }.joinToString(" · ")
            val icon = com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_default_file_icon
            // Only image types get a preview fetch: "image/png" loads previewUrl, while
            // "application/pdf" shows the default icon.
            if (item.contentType.startsWith("image/")) {
                // The session headers go with the request, and the icon stands in while loading
                // and on failure.
                Glide.with(holder.preview).load(GlideUrl(item.previewUrl) { CyvalixUtil.instance.headersMap })
                    .centerCrop().placeholder(icon).error(icon).into(holder.preview)
            } else {
                holder.preview.setImageResource(icon)
            }
            // Both conditions are checked at bind time. setListener for deletes does not notify,
            // so the icon appears only on the next redraw.
            if (deletable && deleteListener != null) holder.delete.show() else holder.delete.hide()
            // The click is wired even when the icon is hidden; confirmDelete ignores it when no
            // listener is set.
            holder.delete.setOnClickListener { confirmDelete(item) }
        }
    }
}
