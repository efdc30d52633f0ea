package com.cyvalix.mobile.cyvalixPortal.summary.workorder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import com.cyvalix.mobile.cyvalixPortal.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens a work order as its row in the Work Orders tab does (the list's item type for "workorder"). */
fun openWorkOrder(id: Long): WOSummaryActivity = workOrderRow(id).setup().get()

/** The screen that a work order's row opens, not yet started (a test that pauses and resumes it keeps this). */
fun workOrderRow(id: Long): ActivityController<WOSummaryActivity> {
    val list = Robolectric.buildActivity(Activity::class.java).setup().get()
    ModuleFragmentFactory.getFragmentType("workorder").onItemClick(list, Navigator("workorder", id), 0)
    val intent = shadowOf(list).nextStartedActivityForResult.intent
    return Robolectric.buildActivity(WOSummaryActivity::class.java, intent)
}

fun WOSummaryActivity.tabTitles(): List<String> = findViewById<TabLayout>(R.id.summary_TabLayout)!!.let { tabs ->
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
}

fun WOSummaryActivity.selectTab(title: String) = findViewById<TabLayout>(R.id.summary_TabLayout)!!.let { tabs ->
    tabs.getTabAt(tabTitles().indexOf(title))!!.select()
}

/** The visible texts under a view. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
