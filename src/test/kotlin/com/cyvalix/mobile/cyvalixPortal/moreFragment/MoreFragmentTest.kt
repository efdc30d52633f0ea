/*
 * Shows MoreFragment in a bare activity with tab groups and tabs parsed from JSON, then reads what
 * it renders. Groups are handed over in a HashMap, whose order is not fixed, yet they are expected
 * in the order of their "order" field, each header followed by its tabs. The stored user name is
 * expected on the page as well. Tapping a tab row is expected to put WebViewTabFragment into the
 * content container in the page's place.
 */
package com.cyvalix.mobile.cyvalixPortal.moreFragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.WebTabGroupItem
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.webtab.WebViewTabFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The profile page shown when no tabs are configured: the user, the tab groups and their tabs. */
@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {
    private val gson = Gson()
    /**
     * Help's config is JSON text escaped inside a string, not a nested object. This is the tab the
     * second test taps.
     */
    private val help = gson.fromJson("""{"id":12,"type":9,"name":"Help","config":"{\"url\":\"/vendor/help\"}"}""", WebTabItem::class.java)
    private val orders = gson.fromJson("""{"id":10,"type":1,"name":"Work Orders","modules":[{"name":"workorder"}]}""", WebTabItem::class.java)
    /**
     * The order values 1 and 2 decide that Work is listed before Support.
     */
    private val work = gson.fromJson("""{"id":1,"name":"Work","order":1}""", WebTabGroupItem::class.java)
    private val support = gson.fromJson("""{"id":2,"name":"Support","order":2}""", WebTabGroupItem::class.java)

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The user name is stored before the fragment is created so that its view can show it. setData
     * is called before the fragment is attached, with the group count as its last argument.
     */
    private fun show(groups: HashMap<WebTabGroupItem, List<WebTabItem>>, tabs: List<WebTabItem>): Pair<FragmentActivity, MoreFragment> {
        CyvalixUtil.getInstance().preference.userName = "Alex Turner"
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MoreFragment().apply { setData(groups, tabs, groups.size) }
        // commitNow attaches the fragment synchronously, so its view exists when show returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun listsEachGroupWithItsTabs() {
        // Support is put in the map first, but Work is still expected first, so the listing must
        // sort by order and not by map order.
        val (_, fragment) = show(hashMapOf(support to listOf(help), work to listOf(orders)), listOf(orders, help))
        assertEquals(listOf("Work", "Work Orders", "Support", "Help"),
            texts(fragment.requireView().requireViewById<View>(R.id.more_tabs)))
        assertTrue(texts(fragment.requireView()).contains("Alex Turner"))
    }

    @Test
    fun tappingATabOpensItsScreenInThePagesPlace() {
        val (activity, fragment) = show(hashMapOf(work to listOf(help)), listOf(help))
        // There is one group holding only Help, so the first row of the tab list leads to Help.
        val row = fragment.requireView().requireViewById<ViewGroup>(R.id.more_tabs).getChildAt(0)
        row.performClick()
        // Runs the pending main-looper tasks, so the fragment change started by the click has
        // happened before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(android.R.id.content) is WebViewTabFragment)
    }
}
