/*
 * Feeds a ViewPager2 with two pages, relationship and related list, whose titles come from string
 * resources. Pages are chosen by matching the stored title text: the relationship title gives a
 * RelationshipFragment and any other title gives a RelatedRecordFragment. The title list comes
 * from Constants.RelatedTabs.relatedTabs and is rebuilt in init, so the order it is filled in
 * (relationship, then related list) fixes the page positions.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixRelated

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.RelatedRecordFragment

class RelatedAdapter(fm: Fragment) : FragmentStateAdapter(fm) {

    /**
     * init clears and refills this list, so right after construction it holds exactly two titles
     * and getItemCount returns 2.
     */
    private var tabsList: MutableList<String> = Constants.RelatedTabs.relatedTabs

    init {
        tabsList.clear()
        val tabName = CyvalixUtil.instance.appContext.resources.getString(R.string.relationship)
        tabsList.add(tabName)

        val relatedList = CyvalixUtil.instance.appContext.resources.getString(R.string.related_list)
        tabsList.add(relatedList)
    }

    fun getPageTitle(position: Int): CharSequence {
        // Titles are compared with the relationship string resource. Any other value falls to the
        // related-list branch.
        return if (tabsList[position] == CyvalixUtil.instance.appContext.resources.getString(R.string.relationship)) {
            CyvalixUtil.instance.appContext.resources
                .getString(R.string.relationship)
        } else {
            CyvalixUtil.instance.appContext.resources
                .getString(R.string.related_list)
        }
    }

    override fun getItemCount(): Int {
        return tabsList.size
    }

    override fun createFragment(position: Int): Fragment {
        // The same title matching applies here. Unmatched titles get a RelatedRecordFragment.
        return when (tabsList[position]) {
            CyvalixUtil.instance.appContext.resources.getString(R.string.relationship) -> {
                RelationshipFragment.newInstance()
            }

            "Related List" -> {
                RelatedRecordFragment.newInstance()
            }

            else -> {
                RelatedRecordFragment.newInstance()
            }
        }
    }

    fun refresh() {
        // Rebinds every page, so the pager's count and fragments follow any change to tabsList.
        notifyDataSetChanged()
    }

    /**
     * Returns the stored title unchanged. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    fun getScreenName(position: Int) = tabsList[position]
}
