/*
 * Loads the dashboard folders from the remote data source, sorts them by displayOrder and writes
 * one line per folder name, followed by a line for each of its dashboards and then each of its
 * reports. Only report lines get a tap action, which opens ViewReportActivity with that report.
 */
package com.cyvalix.mobile.cyvalixPortal.dashboard.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.dashboard.activities.ViewReportActivity
import com.cyvalix.mobile.cyvalixPortal.webtab.TabFragment
import kotlinx.coroutines.launch

/** The dashboard tab: the app's mobile dashboards and reports by folder; a report opens on tap. */
class DashboardFragment : TabFragment() {
    override fun title() = webTab?.name ?: getString(R.string.dashboard)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Launched in the view's lifecycle scope, so the load is cancelled when the view is
        // destroyed and lines are never added to a dead view.
        viewLifecycleOwner.lifecycleScope.launch {
            val folders = DataSourceRemote.getDashboardFolders().sortedBy { it.displayOrder }
            // An empty result shows a single "no dashboards" line and nothing else.
            if (folders.isEmpty()) line(getString(R.string.no_dashboards))
            folders.forEach { folder ->
                line(folder.name.orEmpty(), 18f)
                folder.dashboards.orEmpty().forEach { line(it.dashboardName.orEmpty()) }
                folder.reports.orEmpty().forEach { report ->
                    line(report.name.orEmpty()) {
                        // The report goes in as an extra under REPORT_OBJ; ViewReportActivity
                        // reads it under that key for its title and hands every extra on to
                        // ViewReportFragment.
                        startActivity(Intent(requireContext(), ViewReportActivity::class.java).putExtra(ViewReportFragment.REPORT_OBJ, report))
                    }
                }
            }
        }
    }
}
