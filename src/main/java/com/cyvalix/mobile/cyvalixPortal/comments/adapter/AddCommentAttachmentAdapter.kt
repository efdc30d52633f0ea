/*
 * Lists attachments by file name using the platform's one-line row, replacing the whole list on
 * each update and passing a tapped attachment to the callback set with setOnItemClick.
 */
package com.cyvalix.mobile.cyvalixPortal.comments.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.model.FormAttachment

/** The files added to a comment being written, by name; a tap hands the file to the click handler. */
class AddCommentAttachmentAdapter : RecyclerView.Adapter<AddCommentAttachmentAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val attachments = mutableListOf<FormAttachment>()
    /**
     * A no-op until setOnItemClick is called, so taps before then do nothing.
     */
    private var onItemClick: (FormAttachment) -> Unit = {}

    fun setOnItemClick(onItemClick: (FormAttachment) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun updateAdapter(list: List<FormAttachment>) {
        // Copied first so that passing this adapter's own list, or one the caller keeps changing,
        // is not emptied by clear().
        val copy = list.toList()
        attachments.clear()
        attachments.addAll(copy)
        notifyDataSetChanged()
    }

    override fun getItemCount() = attachments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val attachment = attachments[position]
        holder.itemView.findViewById<TextView>(android.R.id.text1)!!.text = attachment.fileName
        // Set again on every bind so a recycled row reports the attachment it now shows.
        holder.itemView.setOnClickListener { onItemClick(attachment) }
    }
}
