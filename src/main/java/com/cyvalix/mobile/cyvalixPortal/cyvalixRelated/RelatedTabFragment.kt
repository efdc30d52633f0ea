/*
 * Ties one observer of relatedModules to a progress bar, an inline message and a tabbed
 * ViewPager2. The first success creates RelatedAdapter and attaches the TabLayoutMediator; later
 * successes only store new data in the view model and refresh the existing adapter. Errors always
 * reach showErrorMessage, but the inline message appears only while no pages exist yet. The view
 * model is scoped to this fragment and built from the Navigator argument.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixRelated

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.RelatedRecordViewModel
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * A record's Related tab: loads the record's related lists and relationships into the
 * RelatedRecordViewModel that its pages share, then pages over them (RelatedAdapter:
 * Relationship, Related List). A page's refresh reloads them here.
 */
class RelatedTabFragment : BaseFragment() {
    /**
     * Throws when the fragment was created without newInstance, because the argument is required
     * and asserted non-null.
     */
    private val navigator by lazy { requireArguments().getParcelable<Navigator>(ARG_NAVIGATOR)!! }
    private val relatedRecordViewModel by viewModels<RelatedRecordViewModel> { RelatedRecordViewModel.RelatedRecordVMFactory(navigator) }
    private var relatedAdapter: RelatedAdapter? = null

    companion object {
        const val ARG_NAVIGATOR = "NAVIGATOR"
        fun newInstance(navigator: Navigator) = RelatedTabFragment().apply { arguments = Bundle().apply { putParcelable(ARG_NAVIGATOR, navigator) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.related_tab_frag, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressBar = view.requireViewById<ProgressBar>(R.id.related_progressbar)
        val messageTv = view.requireViewById<TextView>(R.id.related_message)
        val pager = view.requireViewById<ViewPager2>(R.id.related_pager)
        // Cleared for each new view, so a recreated view builds a new adapter and mediator instead
        // of refreshing one bound to the old pager.
        relatedAdapter = null
        relatedRecordViewModel.relatedModules.observe(viewLifecycleOwner) { result ->
            progressBar.visibility = View.GONE
            when (result) {
                is ResponseWrapper.Success -> {
                    // Both lists are stored before the adapter is built or refreshed, so the pages
                    // read the new data.
                    relatedRecordViewModel.setRelatedRecordModule(result.body.relatedListMeta.orEmpty())
                    relatedRecordViewModel.relationshipList = result.body.relationshipMeta.orEmpty()
                    relatedAdapter?.refresh() ?: RelatedAdapter(this).also { adapter ->
                        relatedAdapter = adapter
                        pager.adapter = adapter
                        TabLayoutMediator(view.requireViewById<TabLayout>(R.id.related_tabs), pager) { tab, position ->
                            tab.text = adapter.getPageTitle(position)
                        }.attach()
                    }
                }
                is ResponseWrapper.Error -> {
                    val message = result.error.message.ifEmpty { getString(R.string.error) }
                    // Once the pager is showing, errors leave the pages in place and are reported
                    // only through the view model.
                    if (relatedAdapter == null) {
                        messageTv.text = message
                        messageTv.visibility = View.VISIBLE
                    }
                    relatedRecordViewModel.showErrorMessage(message)
                }
                else -> {}
            }
        }
        // Fetches only when no result is held yet. A view recreated over the same view model
        // reuses the loaded lists, which LiveData delivers again to the observer above.
        if (relatedRecordViewModel.relatedModules.value == null) relatedRecordViewModel.getRelatedModules(navigator.moduleName, navigator.id)
    }

    override fun updateAnalyticsTracker() {}
}
