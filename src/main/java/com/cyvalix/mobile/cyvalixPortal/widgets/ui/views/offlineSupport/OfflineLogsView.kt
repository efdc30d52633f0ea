/*
 * Shows a scrollable list of offline log items, a progress spinner and a no-data panel, and lets a
 * host screen switch between them. The init block inflates the layout and caches its child views.
 * Items only become visible after setupAdapter has attached the adapter and a vertical
 * LinearLayoutManager to the list. submitList feeds the adapter, showRv and hideRv swap the list
 * with the no-data panel, and the spinner is toggled on its own.
 */
package com.cyvalix.mobile.cyvalixPortal.widgets.ui.views.offlineSupport

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.OfflineLogsLayoutBinding
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ItemClickListener
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.model.OfflineLogItem
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.adapters.CustomListAdapter
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.listTypes.OfflineLogType
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.viewholders.OfflineLogItemVH
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseView

class OfflineLogsView @JvmOverloads constructor(
    private val itemListener: ItemClickListener<OfflineLogItem>?,
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseView(context, attrs = attrs, defStyleAttr = defStyleAttr) {

    /**
     * Used for XML inflation or code without a listener; passes a null item listener through to
     * the adapter.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            this(null, context, attrs, defStyleAttr)

    /**
     * Built during construction, so the click listener can only come from the primary constructor.
     */
    private var offlineLogsAdapter =
        CustomListAdapter<OfflineLogItem, OfflineLogItemVH>(
            OfflineLogType(),
            itemListener
        )

    private lateinit var bottomListView: OfflineLogsLayoutBinding
    private lateinit var logsRv: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var noDataCl: ConstraintLayout


    init {
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.BottomListView, 0, 0
        )

        // The finally block recycles the typed array even if inflation throws.
        try {
            val layoutInflater = LayoutInflater.from(context)
            // attachToParent is true, so the inflated layout becomes this view's child.
            bottomListView = OfflineLogsLayoutBinding.inflate(layoutInflater, this, true)

            logsRv = bottomListView.offlineLogRv
            progressBar = bottomListView.modulePb
            noDataCl = bottomListView.errorLl

        } finally {
            invalidate()
            requestLayout()
            typedArray.recycle()
        }
    }

    /**
     * Call once before submitted items need to appear.
     */
    internal fun setupAdapter() {
        logsRv.layoutManager = LinearLayoutManager(context)
        logsRv.adapter = offlineLogsAdapter
    }

    fun showRv() {
        noDataCl.hide()
        logsRv.show()
    }

    /**
     * Reverses showRv, so at most one of the list and the no-data panel is shown after either
     * call.
     */
    internal fun hideRv() {
        logsRv.hide()
        noDataCl.show()
    }


    fun submitList(offlineLogs: List<OfflineLogItem>) {
        offlineLogsAdapter.submitList(offlineLogs)
    }

    fun showProgress() {
        progressBar.show()
    }

    fun hideProgress() {
        progressBar.hide()
    }
}
