/*
 * Shows one inventory request as a three-tab summary screen. onCreate must run setObserver, then
 * getIntentValues, then initView, because initView observes the SummaryViewModel that
 * getIntentValues creates from the Navigator extra. The view model's summaryData is observed, and
 * each successful response is parsed as JSON and passed to processSummaryElement in a coroutine.
 * The ViewPager2 adapter and TabLayout are linked so that tab titles come from the adapter and
 * every tab selection posts a screen name with the parent module name.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.activity

import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.ActivityInventoryRequestSummaryBinding
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.adapter.InventoryRequestSummaryAdapter
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class InventoryRequestSummaryActivity : Hilt_InventoryRequestSummaryActivity() {

    private var parentModuleName: String = ""
    /**
     * Stays -1 when no Navigator extra arrives, and the view model and adapter are still created
     * with that id.
     */
    private var irId: Long = -1
    private var navigator:Navigator = Navigator()
    private lateinit var toolBar: Toolbar
    private lateinit var viewPager2: ViewPager2
    private lateinit var tabLayout: TabLayout
    lateinit var toolBarTitle: TextView
    lateinit var summaryViewModel: SummaryViewModel
    lateinit var irSummaryBinding: ActivityInventoryRequestSummaryBinding

    @Inject
    lateinit var observer: BaseLifecycleObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setObserver()
        getIntentValues()
        initView()
    }

    /**
     * The extra is cast to Navigator only when it exists and is not null, so a Parcelable of
     * another type would throw here. Fetching through viewModelStore returns the existing view
     * model for this activity instead of building a new one.
     */
    private fun getIntentValues() {
        if (intent.hasExtra(KEY_NAVIGATOR) && (intent.getParcelableExtra<Parcelable>(
                KEY_NAVIGATOR
            ) != null)
        ) {
            navigator = intent.getParcelableExtra<Parcelable>(KEY_NAVIGATOR) as Navigator
            irId = navigator.id
            parentModuleName = navigator.moduleName
        }
        val vmFactory: ViewModelProvider.Factory = SummaryViewModel.SummaryVMFactory(Navigator("inventoryrequest",irId))
        summaryViewModel = ViewModelProvider(viewModelStore, vmFactory).get(SummaryViewModel::class.java)
    }

    private fun initView() {
        irSummaryBinding = DataBindingUtil.setContentView(this, R.layout.activity_inventory_request_summary)
        toolBar = irSummaryBinding.toolbarIR
        tabLayout = irSummaryBinding.summaryTabLayout
        viewPager2 = irSummaryBinding.summaryViewPager
        toolBarTitle = irSummaryBinding.toolbarTitle
        setContentView(irSummaryBinding.root)
        setSupportActionBar(toolBar)
        supportActionBar?.setHomeButtonEnabled(true)

        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow closes the activity rather than navigating to a parent screen.
        toolBar.setNavigationOnClickListener { _ ->
            finish()
        }

        // Only Success responses are handled and every other ResponseWrapper state is ignored. The
        // body's response string is parsed into a JSON tree before processing starts.
        summaryViewModel.summaryData.observe(this){ response ->
            when(response){
                is ResponseWrapper.Success -> {
                    val module =
                        JsonParser.parseString((response.body as BaseModule).response)
                    lifecycleScope.launch {
                        processSummaryElement(
                            this@InventoryRequestSummaryActivity,
                            module
                        )
                    }
                }
                else -> {}
            }
        }

        setAdapter()
    }

    /**
     * The order of these names fixes each page's position in the adapter and tabs.
     */
    private fun getTabsList(): List<String> {
        val screenList: MutableList<String> = mutableListOf()
        screenList += "Summary"
        screenList += "Ir_LineItem"
        screenList += "Ir_NotesAndAttachment"
        return screenList
    }

    private fun setAdapter() {
        val adapter = InventoryRequestSummaryAdapter(this, Navigator("inventoryrequest", irId), getTabsList())
        viewPager2.adapter = adapter
        // A limit of 3 with three pages keeps every page alive while the user switches tabs.
        viewPager2.offscreenPageLimit = 3
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A selection with a null tab posts nothing.
                val pageName = tab?.position?.let { adapter.getScreenName(it) }
                pageName?.let { trackerUtil.postScreenName(it, parentModuleName) }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // attach needs the adapter to be set first, so this runs after the adapter assignment
        // above.
        TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
            tab.text = adapter.getPageTitle(position)
        }.attach()
    }

    override fun updateAnalyticsTracker() {

    }

    /**
     * Registers the injected observer for lifecycle events and component callbacks, and onDestroy
     * unregisters the component callbacks.
     */
    private fun setObserver() {
        lifecycle.addObserver(observer)
        registerComponentCallbacks(observer)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterComponentCallbacks(observer)
    }

    companion object {
        /**
         * The intent extra key under which callers pass the Navigator that carries the request id
         * and parent module name.
         */
        const val KEY_NAVIGATOR = "NAVIGATOR"
    }
}
