/*
 * Builds one center-cropped ImageView per image when the pager asks for a page, loads it from
 * previewUrl with the session's headers, and removes it when the pager drops the page; the view
 * itself serves as the page's key object.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil

/** A card's image slider: one page per image, loaded from its preview address with the session's headers. */
class ImageViewPageAdapter(private val context: Context, private val images: List<ImageItem>) : PagerAdapter() {

    override fun getCount() = images.size

    /**
     * A page matches its key only when both are the same ImageView that instantiateItem returned.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        // Each request carries CyvalixUtil's headersMap; a failed load shows the default file
        // icon.
        Glide.with(imageView).load(GlideUrl(images[position].previewUrl) { CyvalixUtil.instance.headersMap })
            .error(com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_default_file_icon)
            .into(imageView)
        container.addView(imageView)
        // The returned view is the key that isViewFromObject and destroyItem receive later.
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
