/*
 * Builds a toolbar screen around one CyvalixBaseListView of the multiResource module. It turns the
 * injected ModuleListViewModel's click and long-press events into navigation and a delete sheet.
 * The list source is chosen once in onCreate from Constants.localV3Check(): either the parent's
 * related list, or pre-filters that MultiAssetUtil builds from the module id and the record id.
 * Before each sheet is shown, the row's data, title and caption are placed on DMLBottomViewModel.
 * Each emission of that view model's result flow sets RESULT_OK and reloads the list.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.bottomList.DMLBottomList
import com.cyvalix.mobile.cyvalixPortal.bottomList.DMLBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.list.MultiAssetItem
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.list.MultiAssetList
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * All multi-resource records of a record ("moduleId", "recordId"; v3: the related list of
 * "parentModuleName" through "fieldName"). A tap shows the record's properties, a long press
 * offers delete; a deletion reloads the list and is reported back as RESULT_OK.
 */
@AndroidEntryPoint(BaseActivity::class)
class MultiAssetListActivity : Hilt_MultiAssetListActivity() {

    /**
     * Events from other modules' lists can also arrive through this view model; the MODULE_NAME
     * checks in attachObservers skip them.
     */
    @Inject
    lateinit var listViewModel: ModuleListViewModel

    private lateinit var listView: CyvalixBaseListView
    /**
     * Scoped to this activity, so every long press reuses the same instance, and its result flow
     * is collected only once.
     */
    private val dmlBottomViewModel by lazy { ViewModelProvider(this)[DMLBottomViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_asset_list)
        val toolbar = requireViewById<Toolbar>(R.id.multi_asset_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        listView = requireViewById(R.id.multi_asset_list_view)
        // The collectors start before setList triggers the first load.
        attachObservers()
        // This is -1 when the extra is missing, and -1 is then passed on unchanged as the parent
        // id or the filter value.
        val recordId = intent.getLongExtra("recordId", -1)
        listView.setListType(MultiAssetList())
        if (Constants.localV3Check()) {
            listView.setRelatedList(
                intent.getStringExtra("parentModuleName").orEmpty(), recordId, intent.getStringExtra("fieldName").orEmpty()
            )
        } else {
            listView.setPreFilters(MultiAssetUtil.getFilters(intent.getLongExtra("moduleId", -1), recordId))
        }
        // Runs last, because the load needs the list type and source already set.
        listView.setList(MODULE_NAME)
    }

    private fun attachObservers() {
        lifecycleScope.launch {
            // Rows without data are ignored.
            listViewModel.onClick.collect { touch ->
                val record = touch.data ?: return@collect
                if (touch.moduleName != MODULE_NAME) return@collect
                startActivity(
                    Intent(this@MultiAssetListActivity, PropertiesActivity::class.java)
                        .putExtra("moduleName", record.moduleName)
                        .putExtra("recordId", record.id)
                        .putExtra("title", getString(R.string.multi_asset_summary_title))
                )
            }
        }
        lifecycleScope.launch {
            listViewModel.onLongPress.collect { touch ->
                val record = touch.data ?: return@collect
                if (touch.moduleName != MODULE_NAME) return@collect
                dmlBottomViewModel.data = record
                // The title is empty when the row's item is not a MultiAssetItem.
                dmlBottomViewModel.title = (touch.item as? MultiAssetItem)?.resourceName.orEmpty()
                dmlBottomViewModel.dialogCaption = getString(R.string.inventory_delete_msg, getString(R.string.multi_asset_summary_title))
                DMLBottomList().show(supportFragmentManager, "")
            }
        }
        lifecycleScope.launch {
            // Any emission, whatever its value, counts as a change: the caller receives RESULT_OK
            // and the list fetches again.
            dmlBottomViewModel.result.collect {
                setResult(Activity.RESULT_OK)
                listView.performRefresh()
            }
        }
    }

    override fun updateAnalyticsTracker() {}

    companion object {
        const val MODULE_NAME = "multiResource"
    }
}
