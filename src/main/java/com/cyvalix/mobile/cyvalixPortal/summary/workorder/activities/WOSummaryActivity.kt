/*
 * Hosts a work order's summary as tabs. A tab's fragment is created on its first selection and
 * afterwards only hidden or shown. onCreate seeds CommonSummaryViewModel with an empty record,
 * builds the tab strip and selects the first tab, then observes SummaryViewModel. Each successful
 * summary sets the title and passes the full response to CommonSummaryViewModel and WOViewModel.
 * Fragments switch tabs through WOViewModel.openTab by key.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixRelated.RelatedTabFragment
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixPortal.summary.CommonSummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woActuals.fragments.WOActualsFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.WOPlansFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOCostFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOTaskFragment
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.WOViewModel
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * A work order's summary, opened from the work order list: a tab strip over the overview that
 * BuildConfigUtil names, the Tasks tab and the inventory tabs that BuildConfigUtil's switches
 * allow, and the Related tab. A tab is built when first shown and kept; the overview's task and cost cards open theirs.
 */
@AndroidEntryPoint(BaseActivity::class)
class WOSummaryActivity : Hilt_WOSummaryActivity() {

    /**
     * key is also the fragment tag, which is how showTab finds a fragment it has already added.
     * create runs only the first time a tab is shown.
     */
    private class Tab(val key: String, val title: Int, val create: () -> Fragment)

    /**
     * Lazy, so the intent is read only after the activity exists. A missing extra falls back to a
     * default Navigator.
     */
    private val navigator: Navigator by lazy { intent.getParcelableExtra(KEY_NAVIGATOR) ?: Navigator() }
    private val woModel: WOViewModel by viewModels()
    private val commonSummaryViewModel: CommonSummaryViewModel by viewModels()
    private lateinit var tabs: List<Tab>
    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.workorder_activity_summary)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The data is set with "{}" before the real summary arrives, so fragments created early
        // already see the id and module. The observer below replaces it with the full response.
        commonSummaryViewModel.setData(BaseModule(navigator.id, navigator.moduleName, "{}"))
        tabs = getTabs()
        tabLayout = findViewById(R.id.summary_TabLayout)!!
        // Tabs are added with setSelected false, so no selection fires before the listener below
        // exists.
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.title).setTag(it.key), false) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // A tab's position indexes tabs, because the tabs were added in list order.
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tabs[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // This fires onTabSelected, which builds the overview fragment. After recreation, the
        // restored fragment is found by its tag and shown instead of being added again.
        tabLayout.getTabAt(0)!!.select()
        ViewModelProvider(this, SummaryViewModel.SummaryVMFactory(navigator))[SummaryViewModel::class.java].summaryData.observe(this) {
            // Values other than Success are skipped, so the title and shared data keep their
            // previous values.
            if (it !is ResponseWrapper.Success) return@observe
            val summary = JsonParser.parseString(it.body.response)
            supportActionBar?.title = summary.getString("subject")
            commonSummaryViewModel.setData(BaseModule(navigator.id, navigator.moduleName, it.body.response))
            woModel.setSummary(summary.asJsonObject)
        }
        lifecycleScope.launch {
            // Collection runs for as long as lifecycleScope lives. A key whose tab is switched off
            // gives -1 from indexOfFirst and is dropped; for example, the cost key is dropped when
            // the cost view is disabled.
            woModel.openTab.collect { key -> tabs.indexOfFirst { it.key == key }.takeIf { it >= 0 }?.let { tabLayout.getTabAt(it)!!.select() } }
        }
    }

    /**
     * The overview, Tasks, then the inventory tabs as BuildConfigUtil's switches allow: Plans with
     * the planned or the work-order inventory tab, Actuals with both the inventory and the
     * work-order inventory tab; Cost where the overview shows its cost card.
     */
    private fun getTabs(): List<Tab> = listOfNotNull(
        Tab(TAB_OVERVIEW, R.string.overview) { BuildConfigUtil.getWOSummaryFragment() },
        Tab(WOViewModel.TAB_TASKS, R.string.tasks) { WOTaskFragment.newInstance(navigator) },
        if (BuildConfigUtil.isPlannedInventoryTabEnabled() || BuildConfigUtil.isWoInventoryTabEnabled())
            Tab(TAB_PLANS, R.string.plans) { WOPlansFragment.newInstance() } else null,
        if (BuildConfigUtil.isInventoryTabEnabled() && BuildConfigUtil.isWoInventoryTabEnabled())
            Tab(TAB_ACTUALS, R.string.actuals) { WOActualsFragment.newInstance() } else null,
        if (BuildConfigUtil.isWOoverViewCostViewEnabled()) Tab(WOViewModel.TAB_COST, R.string.cost) { WOCostFragment.newInstance() } else null,
        Tab(TAB_RELATED, R.string.related) { RelatedTabFragment.newInstance(navigator) },
    )

    /**
     * Hides every other tab fragment, adds or shows the chosen one, and commits in a single
     * transaction.
     */
    private fun showTab(tab: Tab) {
        val transaction = supportFragmentManager.beginTransaction()
        // Only fragments tagged with a tab key are hidden; any other fragment the manager holds is
        // left alone.
        supportFragmentManager.fragments.forEach { if (it.tag != tab.key && tabs.any { t -> t.key == it.tag }) transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag(tab.key)
        if (shown == null) transaction.add(R.id.wo_tab_container, tab.create(), tab.key) else transaction.show(shown)
        // commitNow applies the transaction at once, so the next findFragmentByTag for this key
        // already sees the added fragment and a second one is not added.
        transaction.commitNow()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Reports nothing for this screen.
     */
    override fun updateAnalyticsTracker() {}

    companion object {
        const val KEY_NAVIGATOR = "NAVIGATOR"
        const val TAB_OVERVIEW = "overview"
        const val TAB_PLANS = "plans"
        const val TAB_ACTUALS = "actuals"
        const val TAB_RELATED = "related"
    }
}
