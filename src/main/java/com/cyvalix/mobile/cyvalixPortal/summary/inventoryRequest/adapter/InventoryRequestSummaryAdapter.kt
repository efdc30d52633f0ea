/*
 * Maps each tab position to a fragment by the screen key at that position, so the number and order
 * of tabs follow the screens list passed in. createFragment, getScreenName and getPageTitle all
 * read the same index, which keeps a tab's fragment, key and title in step. Every fragment is
 * given the same Navigator.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments.InventoryRequestLineItemFragment
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments.InventoryRequestNotesAndAttachmentFragment
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments.InventoryRequestSummaryFragment
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/** The inventory request's tabs, in the order of screens: Summary, Ir_LineItem, Ir_NotesAndAttachment. */
class InventoryRequestSummaryAdapter(
    private val activity: FragmentActivity,
    private val navigator: Navigator,
    private val screens: List<String>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = screens.size

    /**
     * Any key other than the two matched here falls back to the summary fragment, not just the
     * summary key itself.
     */
    override fun createFragment(position: Int): Fragment = when (screens[position]) {
        Constants.BaseTabList.INVENTORY_REQUEST_LINE_ITEM -> InventoryRequestLineItemFragment.newInstance(navigator)
        Constants.BaseTabList.INVENTORY_REQUEST_NOTES_AND_ATTACHMENT -> InventoryRequestNotesAndAttachmentFragment.newInstance(navigator)
        else -> InventoryRequestSummaryFragment.newInstance(navigator)
    }

    /**
     * Throws for a position outside screens.
     */
    fun getScreenName(position: Int): String = screens[position]

    fun getPageTitle(position: Int): String = activity.getString(
        when (screens[position]) {
            Constants.BaseTabList.INVENTORY_REQUEST_LINE_ITEM -> R.string.line_items
            Constants.BaseTabList.INVENTORY_REQUEST_NOTES_AND_ATTACHMENT -> R.string.ir_notes_and_attachments
            else -> R.string.ir_summary
        }
    )
}
