package com.cyvalix.mobile.cyvalixPortal

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint

/**
 * The main screen: the web tabs of the app's MOBILE layout, read from the stored application
 * details; the selected tab's screen goes into the fragment host.
 */
@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity() {
    val cyvalixUtil: CyvalixUtil = CyvalixUtil.getInstance()
    private val appViewModel: AppViewModel by viewModels()
    private lateinit var tabLayout: TabLayout
    private lateinit var tabContent: TextView
    internal var webTabs: List<WebTabItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabLayout = findViewById(R.id.mainTabs)!!
        tabContent = findViewById(R.id.mainTabContent)!!
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(webTabs[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        appViewModel.applicationDetails.observe(this) { details ->
            webTabs = appViewModel.buildModuleList(details).second
            tabLayout.removeAllTabs()
            if (webTabs.isEmpty()) tabContent.setText(R.string.no_tabs_configured)
            webTabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.name)) }
        }
        appViewModel.getApplicationDetails()
    }

    private fun showTab(tab: WebTabItem) {
        title = tab.name
        tabContent.text = tab.name
    }

    override fun updateAnalyticsTracker() {}
}
