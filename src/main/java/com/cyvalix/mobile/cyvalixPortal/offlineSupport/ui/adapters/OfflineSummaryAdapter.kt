package com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.fragments.OfflineSummaryFragment
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.fragments.OfflineTaskFragment
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/** The pages of an offline record: its summary and, for work orders, its tasks (tabs by name). */
class OfflineSummaryAdapter(
    private val activity: FragmentActivity,
    private val navigator: Navigator,
    private val tabs: List<String>
) : FragmentStateAdapter(activity) {

    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int): Fragment =
        if (tabs[position] == Constants.BaseTabList.OFFLINE_TASK) OfflineTaskFragment.newInstance(navigator) else OfflineSummaryFragment.newInstance(navigator)

    fun getPageTitle(position: Int): String = activity.getString(
        if (tabs.getOrNull(position) == Constants.BaseTabList.OFFLINE_TASK) R.string.offline_tasks_tab else R.string.offline_summary_tab
    )

    fun getScreenName(position: Int): String? = when (tabs.getOrNull(position)) {
        Constants.BaseTabList.OFFLINE_SUMMARY -> "offline.Summary"
        Constants.BaseTabList.OFFLINE_TASK -> "offline.Tasks"
        else -> null
    }
}
