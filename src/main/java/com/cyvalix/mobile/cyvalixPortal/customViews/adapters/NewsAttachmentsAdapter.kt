/*
 * Shows a list of image attachments as thumbnails, each loaded from its item's preview URL through
 * the ImageView.load extension defined at the end. The adapter only reads the list it was given,
 * so the count and order shown come from the caller.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R

class NewsAttachmentsAdapter(private val list: List<ImageItem>) :
    RecyclerView.Adapter<NewsAttachmentsAdapter.ViewHolder>() {
    /**
     * Assigned from the parent in onCreateViewHolder; reading it before the first holder is
     * created throws.
     */
    lateinit var context: Context

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_news_attachment)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.news_attachments_grid_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.imageView.load(item.previewUrl)
    }

}

/**
 * GlideUrl asks the header lambda for CyvalixUtil's headers when Glide fetches the image, so the
 * request carries the headers current at load time. The default file icon serves as both
 * placeholder and error image, and corners are rounded with a 5-pixel radius.
 */
fun ImageView.load(url: String) {
    Glide.with(this).load(GlideUrl(url) { CyvalixUtil.instance.headersMap })
        .centerCrop()
        .error(com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_default_file_icon)
        .placeholder(com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_default_file_icon)
        .transform(CenterCrop(), RoundedCorners(5))
        .into(this)
}
