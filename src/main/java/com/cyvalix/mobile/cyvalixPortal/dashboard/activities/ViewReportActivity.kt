package com.cyvalix.mobile.cyvalixPortal.dashboard.activities

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.model.ReportsList
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.dashboard.fragments.ViewReportFragment

/** A report from the Dashboard tab: the report in the "reportObj" extra, under its name, with its date filter. */
class ViewReportActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_report)
        val report = intent.getParcelableExtra<ReportsList>(ViewReportFragment.REPORT_OBJ)
        title = report?.name
        if (savedInstanceState == null) {
            val fragment = ViewReportFragment().apply { arguments = intent.extras }
            supportFragmentManager.beginTransaction().replace(R.id.report_container, fragment).commit()
        }
    }

    override fun updateAnalyticsTracker() {}
}
