/*
 * Builds a facility's two-tab summary screen. onCreate creates the shared SummaryViewModel from
 * the intent's navigator before any tab exists, which also starts its load. It then wires a
 * TabLayout whose selection calls showTab(). Each tab's fragment is created the first time it is
 * selected and tagged by position. After that it is only hidden and shown, so its state survives
 * tab switches.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.webtab.FacilitySummaryOverviewFragment
import com.cyvalix.mobile.cyvalixPortal.webtab.FacilitySummarySlotFragment
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint

/**
 * A facility's summary, opened from the facility list: the Overview tab (card, special
 * availabilities, files, custom buttons) and the Slots tab, both over the record's
 * SummaryViewModel. A tab is built when first shown and kept.
 */
@AndroidEntryPoint(BaseActivity::class)
class FacilitySummaryActivity : Hilt_FacilitySummaryActivity() {

    /**
     * Order matches tab positions: index 0 is Overview and 1 is Slots. Each pair holds the title
     * resource and a factory that is called only on first display.
     */
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.overview to { FacilitySummaryOverviewFragment.newInstance() },
        R.string.facility_slots to { FacilitySummarySlotFragment.newInstance() },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navigator: Navigator = intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
        // The result is unused here. The call creates the model in this activity's store with the
        // navigator, so later lookups in that store get this instance.
        ViewModelProvider(this, SummaryViewModel.SummaryVMFactory(navigator))[SummaryViewModel::class.java]
        setContentView(R.layout.activity_facility_summary)
        setSupportActionBar(findViewById<Toolbar>(R.id.facilityToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val tabLayout = findViewById<TabLayout>(R.id.summary_TabLayout)!!
        // Tabs are added unselected. The explicit select of tab 0 below then triggers the first
        // showTab() through the listener.
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.first), false) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        tabLayout.getTabAt(0)!!.select()
    }

    private fun showTab(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Every fragment in the manager is hidden except the target; for position 1, anything not
        // tagged tab1 is hidden.
        supportFragmentManager.fragments.forEach { if (it.tag != "tab$position") transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag("tab$position")
        // The fragment is created only when no fragment holds the tag; otherwise the existing one
        // is shown again.
        if (shown == null) transaction.add(R.id.facility_tab_container, tabs[position].second(), "tab$position") else transaction.show(shown)
        // commitNow applies the change at once, so a quick second selection finds the new fragment
        // by its tag instead of adding another.
        transaction.commitNow()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun updateAnalyticsTracker() {}
}
