/*
 * Sets up a CyvalixBaseListView from three intent extras. It uses SpecialAvailabilityList as the
 * row type, ties the list to the parent record, and adds a pre-filter matching fieldName to
 * recordId before setList is called with moduleName.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.facility.activity

import android.os.Bundle
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.facility.SpecialAvailabilityList
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import dagger.hilt.android.AndroidEntryPoint

/**
 * All special availabilities of a facility (the overview card's "View more"): the module the
 * extra parentModuleName names, its records whose fieldName field is the facility recordId.
 */
@AndroidEntryPoint(BaseActivity::class)
class SpecialAvailabilityListActivity : Hilt_SpecialAvailabilityListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_availability_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.special_availability)
        // A missing extra gives -1, and -1 still goes into both the related-list call and the
        // filter.
        val recordId = intent.getLongExtra("recordId", -1)
        val fieldName = intent.getStringExtra("fieldName").orEmpty()
        val moduleName = intent.getStringExtra("parentModuleName").orEmpty()
        findViewById<CyvalixBaseListView>(R.id.spcl_availability_listview)!!.apply {
            setListType(SpecialAvailabilityList())
            setRelatedList(moduleName, recordId, fieldName)
            // The filter value is the record id as text, and fieldName fills both field arguments.
            setPreFilters(listOf(FilterFieldUtil.getFilter(recordId.toString(), fieldName, fieldName, 36)))
            // Called last, once the list type, the relation and the pre-filter are already set.
            setList(moduleName)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("facilitySpecialAvailability.List")
    }
}
