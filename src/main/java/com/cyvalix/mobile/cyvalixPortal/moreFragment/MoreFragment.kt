/*
 * Builds the profile page: setData stores the tab groups and tabs, onViewCreated writes the user's
 * name, email and organisation from the stored preference and adds one text row per group or tab,
 * and a tapped tab row calls openTab.
 */
package com.cyvalix.mobile.cyvalixPortal.moreFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.HeaderUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixCore.model.WebTabGroupItem
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.cyvalix.mobile.cyvalixPortal.webtab.model.WebTabRedirection
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager

/**
 * The profile page: the signed-in user, then the app's tabs, under their groups when there is more
 * than one group. Tapping a tab opens its screen in this page's place, with a way back.
 */
class MoreFragment : BaseFragment() {

    /**
     * Empty defaults make a page shown without setData list the no-tabs message.
     */
    private var tabGroups: Map<WebTabGroupItem, List<WebTabItem>> = emptyMap()
    private var allWebTabs: List<WebTabItem> = emptyList()
    private var groupSize = 0

    /** Takes effect when called before the view is created. */
    fun setData(tabGroups: HashMap<WebTabGroupItem, List<WebTabItem>>, allWebTabs: List<WebTabItem>, groupSize: Int) {
        this.tabGroups = tabGroups
        this.allWebTabs = allWebTabs
        this.groupSize = groupSize
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_more, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preference = CyvalixUtil.getInstance().preference
        view.findViewById<TextView>(R.id.more_user_name)!!.text = preference.userName
        view.findViewById<TextView>(R.id.more_user_email)!!.text = preference.email
        view.findViewById<TextView>(R.id.more_org_name)!!.text = preference.orgName
        val list = view.findViewById<LinearLayout>(R.id.more_tabs)!!
        when {
            // Three layouts: no tabs gives one message row; more than one group gives headers at
            // size 18 with their tabs under them; otherwise a flat list of all tabs at size 16.
            allWebTabs.isEmpty() -> addRow(list, getString(R.string.no_tabs_configured), 16f)
            // Groups come in a hash map with no fixed order, so they are sorted by their order
            // value; tabs keep their list order.
            groupSize > 1 -> tabGroups.entries.sortedBy { it.key.order }.forEach { (group, tabs) ->
                addRow(list, group.name.orEmpty(), 18f)
                tabs.forEach { tab -> addRow(list, tab.name.orEmpty(), 16f) { openTab(tab) } }
            }
            else -> allWebTabs.forEach { tab -> addRow(list, tab.name.orEmpty(), 16f) { openTab(tab) } }
        }
    }

    /**
     * The size is in scaled pixels, as TextView.setTextSize takes by default, while the padding of
     * 12 is in raw pixels.
     */
    private fun addRow(list: LinearLayout, text: String, size: Float, onClick: (() -> Unit)? = null) {
        list.addView(TextView(requireContext()).apply {
            this.text = text
            textSize = size
            setPadding(0, 12, 0, 12)
            // Only rows given onClick react to taps; group headers and the empty message get no
            // listener.
            onClick?.let { click -> setOnClickListener { click() } }
        })
    }

    /** The tab's calls carry its id, as when a tab is opened from the main screen. */
    private fun openTab(tab: WebTabItem) {
        HeaderUtil.getInstance().currentTabId = tab.id
        FcNetworkManager.getInstance()?.updateTabId(tab.id)
        val fragment = AppUtil.getSupportedFragment(tab, WebTabRedirection(true), "")
        // id is this fragment's own container id, so the tab's fragment replaces this page in the
        // same container; addToBackStack(null) makes Back return to it.
        parentFragmentManager.beginTransaction().replace(id, fragment).addToBackStack(null).commit()
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("More")
    }
}
