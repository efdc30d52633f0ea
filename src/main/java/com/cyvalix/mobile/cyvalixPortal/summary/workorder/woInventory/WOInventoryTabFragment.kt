/*
 * Base for a work order's cost tab, with a cost line over a tab strip of child lists. Subclasses
 * supply the layout, view ids, the list factories and the cost call. onViewCreated gives the
 * fragment-scoped WOInventoryViewModel the work order's navigator, builds the pager and tabs from
 * one SubList list, and then loads the cost. It loads once at start and again on each refresh
 * signal from that view model, for as long as the view lives.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.WOCost
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.CommonSummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.viewModel.WOInventoryViewModel
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * A work order's plans or actuals tab: its total cost above a strip of its lists (items, tools,
 * labour, and misc costs where BuildConfigUtil.isMiscellaneousCostEnabled allows). The lists share
 * this fragment's WOInventoryViewModel; a change in one reloads the cost.
 */
abstract class WOInventoryTabFragment : Fragment() {

    /**
     * A tab's title string and a factory; the pager calls the factory whenever it needs a fresh
     * page, so the factory must return a new fragment each time.
     */
    protected class SubList(val title: Int, val create: () -> Fragment)

    /**
     * Layout and view ids that each subclass must point at views inside that layout, since the
     * lookups below assert non-null.
     */
    protected abstract val layout: Int
    protected abstract val costViewId: Int
    protected abstract val tabLayoutId: Int
    protected abstract val pagerId: Int
    /**
     * A format string whose one argument is the formatted total.
     */
    protected abstract val costText: Int

    /** Items, tools, labour, misc costs: the misc one is left out unless misc costs are on. */
    protected abstract fun getSubLists(misc: Boolean): List<SubList>

    /**
     * Fetches the cost rows for the work order id; the rows' cost values are summed for display.
     */
    protected abstract suspend fun loadCost(id: Long): ResponseWrapper<out List<WOCost>, Error>

    /**
     * Scoped to this fragment; the work order's module and id come from the activity-scoped
     * summary view model.
     */
    private val inventoryViewModel: WOInventoryViewModel by viewModels()
    private val summaryViewModel: CommonSummaryViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before the pager is built, so the child lists find the navigator already in place.
        inventoryViewModel.navigator = Navigator(summaryViewModel.data.moduleName, summaryViewModel.data.id)
        // The misc flag is read once per view creation; a change takes effect the next time the
        // view is built.
        val lists = getSubLists(BuildConfigUtil.isMiscellaneousCostEnabled())
        val pager = view.findViewById<ViewPager2>(pagerId)!!
        // Passing this fragment makes the pages child fragments, tied to this fragment's
        // lifecycle.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = lists.size
            override fun createFragment(position: Int) = lists[position].create()
        }
        // The titles use the same list as the adapter, so tab and page positions always match.
        TabLayoutMediator(view.findViewById<TabLayout>(tabLayoutId)!!, pager) { tab, position ->
            tab.setText(lists[position].title)
        }.attach()
        val costView = view.findViewById<TextView>(costViewId)!!
        // Collects in the view's lifecycle, so loading stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // onStart emits once, so the cost loads on open before any refresh signal arrives.
            inventoryViewModel.refresh.onStart { emit(Unit) }.collect {
                val cost = loadCost(summaryViewModel.data.id)
                // Success shows the sum to two decimals with a dot separator, for example 10.5 and
                // 4.25 give 14.75, and an empty body gives 0.00. An error shows its message; any
                // other state clears the text.
                costView.text = when (cost) {
                    is ResponseWrapper.Success -> getString(costText, String.format(Locale.US, "%.2f", cost.body.sumOf { it.cost }))
                    is ResponseWrapper.Error -> cost.error.message
                    else -> ""
                }
            }
        }
    }
}
