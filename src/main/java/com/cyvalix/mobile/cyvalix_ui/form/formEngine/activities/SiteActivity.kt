/*
 * Lets the user pick one site for a form's site field and returns it to the launching screen.
 * onCreate reads the launch bundle, restores the current choice into the lookup view and registers
 * itself as that view's listener. getPickList fetches the sites matching the filters and params,
 * keeps those whose label contains the search text, and redraws the list. OK returns the choice
 * only when its id is positive.
 */
package com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.customViews.CyvalixLookupView
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.FormSiteRepository
import com.cyvalix.mobile.fc_module_android.data.interfaces.LookupListener
import kotlinx.coroutines.launch

/**
 * The site picker of a form's site field ("bundle": labelName, selectedId, selectedLookUp, params,
 * filters as MetaFields): the org's sites matching the filters, searched by name; OK returns
 * "selectedId" and "selectedLookUp".
 */
class SiteActivity : BaseActivity(), LookupListener {
    private lateinit var lookupView: CyvalixLookupView
    private var params = ""
    private var filters: List<MetaFields> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        setTheme(R.style.Form_MaterialAppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_lookup)
        val toolbar = requireViewById<Toolbar>(R.id.pickList_toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val extras = intent.getBundleExtra("bundle")
        requireViewById<TextView>(R.id.pickList_title).text = extras?.getString("labelName").orEmpty().uppercase()
        params = extras?.getString("params").orEmpty()
        @Suppress("DEPRECATION")
        filters = extras?.getParcelableArrayList<MetaFields>("filters").orEmpty()
        lookupView = requireViewById(R.id.fluv)
        // This is null without a bundle and -1 without the key, and both fail the id > 0 check on
        // OK, so the user must pick a site first.
        lookupView.selectedId = extras?.getLong("selectedId", -1)
        lookupView.selectedLookUp = extras?.getString("selectedLookUp")
        lookupView.setListener(this)
        lookupView.init()
        requireViewById<Button>(R.id.dialog_cancel_lookUp).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        requireViewById<Button>(R.id.dialog_ok_lookUp).setOnClickListener {
            val id = lookupView.selectedId
            if (id != null && id > 0) {
                // The extras go onto the launching intent, so the result also carries the original
                // bundle besides selectedId and selectedLookUp.
                setResult(Activity.RESULT_OK, intent.putExtra("selectedId", id).putExtra("selectedLookUp", lookupView.selectedLookUp))
                finish()
            } else {
                Toast.makeText(this, R.string.select_one_option, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * All sites come back in one request whatever pageNo is. Page 1 or lower replaces the list
     * with the matches, and a later page adds nothing. The search is a case-insensitive substring
     * test on the label, e.g. "nor" keeps "North Gate", and a null label matches only an empty
     * search.
     */
    override fun getPickList(search: String, pageNo: Int, fetchFromApi: Boolean) {
        lifecycleScope.launch {
            lookupView.showProgressIndication()
            val result = FormSiteRepository.getSites(filters, params)
            if (pageNo <= 1) lookupView.pickList.clear()
            if (pageNo <= 1 && result is ResponseWrapper.Success) {
                lookupView.pickList.addAll(result.body.filter { search.isEmpty() || it.label.orEmpty().contains(search, true) })
            } else if (result is ResponseWrapper.Error) {
                Toast.makeText(this@SiteActivity, result.error.message, Toast.LENGTH_SHORT).show()
            }
            lookupView.setAdapter(lookupView.pickList)
            lookupView.hideProgressIndication()
        }
    }

    override fun updateAnalyticsTracker() {}

    /**
     * Reloads page 1 with no search text, i.e. every site the filters and params allow.
     */
    override fun refresh() = getPickList("", 1)
}
