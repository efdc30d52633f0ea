package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.model.Resources
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalixPortal.util.visibility

/**
 * The space, asset or site a work order is for: its type label, name and, once the resource is
 * looked up, where it is (site › building › floor › space). Tapping an asset asks the listener to
 * open it.
 */
class CyvalixOverviewResourceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    interface AssetDrillDownListener {
        fun onResourceClicked(resourceId: Long)
    }

    private val type: TextView
    private val name: TextView
    private val path: TextView
    private val desc: TextView
    private val progress: ProgressBar
    private var listener: AssetDrillDownListener? = null

    /** The asset a tap opens; -1 when the card shows no asset. */
    var assetId: Long = -1
        private set

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_overview_resource, this, true)
        type = findViewById(R.id.resource_type_tv)!!
        name = findViewById(R.id.resource_name_tv)!!
        path = findViewById(R.id.resource_path_tv)!!
        desc = findViewById(R.id.resource_desc_tv)!!
        progress = findViewById(R.id.resource_progress)!!
        findViewById<android.view.View>(R.id.resource_card)!!.setOnClickListener {
            if (assetId > -1) listener?.onResourceClicked(assetId)
        }
    }

    fun registerAssetDrillDownListener(listener: AssetDrillDownListener) {
        this.listener = listener
    }

    /** Type label and name only, before (or without) the lookup. */
    fun bindResource(resourceType: String, resourceName: String) {
        bind(resourceType, resourceName, "", null)
        assetId = -1
    }

    /**
     * After the lookup: location is the looked-up resource for a space, or an asset's space.
     * categoryId is the space category (-1 unknown); resourceId is the work order's resource.
     */
    fun bindResource(location: Resources, resourceType: String, resourceName: String, description: String?, categoryId: Long, resourceId: Long) {
        bind(resourceType, resourceName, locationPath(location, resourceName), description)
        assetId = if (resourceType == context.getString(R.string.asset)) resourceId else -1
    }

    /** A work order without a resource shows its site. */
    fun bindSiteCard(siteName: String) {
        bind(context.getString(R.string.site), siteName, "", null)
        assetId = -1
    }

    fun showProgressIndicator() = progress.visibility(true)

    fun hideProgressIndicator() = progress.visibility(false)

    private fun bind(resourceType: String, resourceName: String, where: String, description: String?) {
        show()
        type.text = resourceType
        name.text = resourceName.ifEmpty { "---" }
        path.setContent(where)
        path.visibility(where.isNotEmpty())
        desc.setContent(description)
        desc.visibility(!description.isNullOrEmpty())
    }

    companion object {
        /** "North Campus › Block A › Floor 1 › Plant Room", leaving out empty names and the resource itself. */
        fun locationPath(location: Resources, resourceName: String): String =
            listOf(location.site, location.building, location.floor, location.space, location)
                .mapNotNull { it?.name?.takeIf { n -> n.isNotEmpty() && n != resourceName } }
                .distinct().joinToString(" › ")
    }
}
