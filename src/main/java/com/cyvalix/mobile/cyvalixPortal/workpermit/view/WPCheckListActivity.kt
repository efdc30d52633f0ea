/*
 * Reads the permit Navigator and the stage (buttonType, default 1) from the intent and asks
 * WorkPermitViewModel for that stage's rows. It then hides the progress view, submits the rows,
 * and shows the empty view when there are none. WPCheckListType gets this activity as its
 * CheckListListener and supplies both row holders and the diff comparator. An answer is patched
 * through the view model, and only a result code of 0 updates the row. Any other result shows the
 * error and rebinds the row to its unchanged item.
 */
package com.cyvalix.mobile.cyvalixPortal.workpermit.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.CheckListItemModel
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.WPCheckListHeaderModel
import com.cyvalix.mobile.cyvalixPortal.workpermit.data.model.WorkPermitList
import com.cyvalix.mobile.cyvalixPortal.workpermit.viewmodel.WorkPermitViewModel
import com.cyvalix.mobile.cyvalixPortal.workpermit.widget.wpchecklistwidget.CheckListListener
import com.cyvalix.mobile.cyvalixPortal.workpermit.widget.wpchecklistwidget.WPCheckListType
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The checklist of a permit ("NAVIGATOR") for one stage ("buttonType"): its sections and
 * questions; an answer picked is patched on its checklist entry at once.
 */
@AndroidEntryPoint(BaseActivity::class)
class WPCheckListActivity : Hilt_WPCheckListActivity(), CheckListListener {

    /**
     * The factory always builds a WorkPermitViewModel, and the provider keeps one per activity
     * store, so it outlives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, WorkPermitViewModel.WorkPermitVMFactory())[WorkPermitViewModel::class.java]
    }
    /**
     * Must stay declared before adapter: the adapter's constructor calls listType.getComparator(),
     * and listType would still be null if the order were swapped.
     */
    private val listType = WPCheckListType(this)
    private val adapter = CheckListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wp_checklist)
        title = getString(R.string.work_permit_check_list_title)
        findViewById<RecyclerView>(R.id.rlWPCheckList)!!.also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // A missing extra falls back to an empty Navigator rather than failing.
        val navigator = intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
        lifecycleScope.launch {
            val result = viewModel.getCheckList(this@WPCheckListActivity, navigator, intent.getIntExtra(ARG_BUTTON_TYPE, 1), listType)
            findViewById<View>(R.id.wpCheckListProgress)!!.visibility = View.GONE
            // On error the message is shown, and the rows fall back to an empty list, so the empty
            // view appears.
            if (result is ResultWrapper.Error) Toast.makeText(this@WPCheckListActivity, result.error.message.orEmpty(), Toast.LENGTH_SHORT).show()
            val rows = (result as? ResultWrapper.Success)?.body.orEmpty()
            adapter.submitList(rows)
            findViewById<TextView>(R.id.wpCheckListEmpty)!!.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * parentId is the checklist entry the answer is patched on, not the question's own id.
     */
    override fun onCheckListAnswered(item: CheckListItemModel, reviewedValue: Int) {
        lifecycleScope.launch {
            val result = viewModel.answer(item.parentId, reviewedValue)
            // Success alone is not enough: the body is the server's code, and only 0 counts as
            // done.
            if (result is ResultWrapper.Success && result.body == 0) {
                // The copy marks the question reviewed with the picked value.
                listType.updateItem(item, item.copy(reviewedValue = reviewedValue, isReviewed = true))
            } else {
                Toast.makeText(this@WPCheckListActivity, (result as? ResultWrapper.Error)?.error?.message ?: "", Toast.LENGTH_SHORT).show()
                // Rebinding the row makes its holder show the item's old reviewedValue again, so
                // the picked answer no longer appears.
                adapter.notifyItemChanged(adapter.currentList.indexOf(item))
            }
        }
    }

    override fun updateAnalyticsTracker() {}

    private inner class CheckListAdapter : ListAdapter<WorkPermitList, FcBaseListVH>(listType.getComparator()) {
        /**
         * Headers and questions are told apart by type, so each gets its own holder from listType.
         */
        override fun getItemViewType(position: Int) = if (getItem(position) is WPCheckListHeaderModel) HEADER else QUESTION

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FcBaseListVH =
            if (viewType == HEADER) listType.getHeaderVH(parent) else listType.getViewHolder(parent)

        override fun onBindViewHolder(holder: FcBaseListVH, position: Int) = holder.bind(getItem(position))
    }

    companion object {
        /**
         * The intent key for the stage; BasePdfSummaryWidget uses it when opening this screen.
         */
        const val ARG_BUTTON_TYPE = "buttonType"
        private const val HEADER = 0
        private const val QUESTION = 1
    }
}
