/*
 * Shows one record kept for offline use. The Navigator from the launching intent goes to a shared
 * summary view model and to an OfflineSummaryAdapter that fills the tab pager. The view model's
 * primaryValue flow sets the title. A successful summaryData response supplies the display id,
 * which reveals the options icon. That icon opens OfflineRecordBottomSheet, which calls back
 * through dismiss and onDelete.
 */
package com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.OfflineSummaryLayoutBinding
import com.cyvalix.mobile.cyvalixPortal.list.WO_SUMMARY_BRIEF
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.adapters.OfflineSummaryAdapter
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.bottomSheet.OfflineRecordBottomSheet
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalixPortal.widgets.data.viewmodel.baseViewModel.BaseSummaryVM
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.offlineSupport.OfflineRecordInterface
import com.cyvalix.mobile.cyvalixPortal.widgets.usecases.SummaryVMUseCases
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseActivity::class)
class OfflineSummaryActivity : Hilt_OfflineSummaryActivity(), OfflineRecordInterface {

    /**
     * Fetched from summaryVMUseCases on every read instead of being cached, so it must not be read
     * before injection fills summaryVMUseCases; every use here follows super.onCreate.
     */
    private val summaryVM: BaseSummaryVM
        get() = summaryVMUseCases.getBaseSummaryVM(true)

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private lateinit var offlineSummaryLayout: OfflineSummaryLayoutBinding
    lateinit var title: TextView
    private lateinit var offlineOptions: ImageView
    private var customSheet: OfflineRecordBottomSheet? = null
    /**
     * Fallback when the intent carries no Navigator, so an empty module name and id -1 then reach
     * the view model, the adapter and the bottom sheet.
     */
    private var data: Navigator = Navigator("", -1L)
    /**
     * Stays null until a successful summary response is parsed; the options icon is shown only
     * after it is set.
     */
    private var displayId: Long? = null

    @Inject
    lateinit var summaryVMUseCases: SummaryVMUseCases

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        offlineSummaryLayout = OfflineSummaryLayoutBinding.inflate(layoutInflater)
        title = offlineSummaryLayout.offlineSummaryTitle
        viewPager = offlineSummaryLayout.offlineSummaryViewPager
        tabLayout = offlineSummaryLayout.offlineSummaryTabLayout
        offlineOptions = offlineSummaryLayout.offlineOptionsIv
        setContentView(offlineSummaryLayout.root)
        updateAnalyticsTracker()
        setupOfflineOptions()
        setupToolbar()
        // Observers are attached before getIntentExtras, which ends by calling getSummary, so the
        // title flow and summaryData observer are already in place when the request starts.
        attachObservers()
        getIntentExtras()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    private fun setupOfflineOptions() {
        offlineOptions.setOnClickListener {
            val bundle = Bundle().apply {
                putString("moduleName", data.moduleName)
                putLong("recordId", data.id)
                // Added only once the summary has loaded, so the sheet gets no display id if it is
                // opened before the response arrives.
                displayId?.let { existingId ->
                    putLong("record_display_id", existingId)
                }
            }
            // Each tap builds a new sheet and replaces the reference, so dismiss reaches only the
            // most recent one.
            customSheet = OfflineRecordBottomSheet.newInstance(this)
            customSheet?.arguments = bundle
            customSheet?.show(supportFragmentManager, KEY_OFFLINE_RECORD_SHEET)
        }
    }

    private fun attachObservers() {
        lifecycleScope.launch {
            summaryVM.primaryValue.collectLatest {
                title.text = it
            }
        }
        summaryVM.summaryData.observe(this@OfflineSummaryActivity) {
            when (it) {
                is ResponseWrapper.Success<*> -> {
                    // Assumes the success body is a String; any other type makes this cast throw.
                    val jsonBody = JsonParser.parseString(it.body as String)
                    // Work orders are identified by their local id while offline
                    displayId = if (data.moduleName == "workorder") {
                        jsonBody.getLong("localId")
                    } else {
                        jsonBody.getLong("id")
                    }
                    // getLong may give null when the key is absent, and then the icon stays
                    // hidden.
                    displayId?.let {
                        offlineOptions.show()
                    }
                }
                else -> {}
            }
        }
    }

    private fun getIntentExtras() {
        intent.extras?.let { bundle ->
            if (bundle.containsKey(KEY_NAVIGATOR)) {
                // API 33 and above use the typed overload, and older versions use the deprecated
                // one; in both cases a missing or null extra keeps the default data.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(KEY_NAVIGATOR, Navigator::class.java)?.let {
                        data = it
                    }
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Navigator>(KEY_NAVIGATOR)?.let {
                        data = it
                    }
                }
            }
        }
        // The navigator must reach the view model before setAdapter, because setAdapter ends by
        // requesting the summary for it.
        summaryVM.setNavigator(data)
        setAdapter(data)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.setNavigationIcon(
            ResourcesCompat.getDrawable(
                resources,
                com.cyvalix.mobile.fc_dsm_android.R.drawable.ic_back_arrow_white,
                null
            )
        )
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun getTabsList(): List<String> {
        val tabsList = mutableListOf<String>()
        tabsList.add("offline_summary")
        // The task tab appears only for work orders when APPLIST lacks "vendor". For example,
        // workorder without vendor gives two tabs, and any other module gives one.
        if (data.moduleName == "workorder" && !WO_SUMMARY_BRIEF.APPLIST.contains("vendor")) {
            tabsList.add("offline_task")
        }
        return tabsList
    }

    private fun setAdapter(navigator: Navigator) {
        val tabsList = getTabsList()
        val fragmentAdapter = OfflineSummaryAdapter(this, navigator, tabsList)
        viewPager.adapter = fragmentAdapter
        // With at most two tabs, a limit of 2 keeps every page alive while the user swipes between
        // them.
        viewPager.offscreenPageLimit = 2
        // Posts the adapter's screen name for the selected page with the module name; pages with a
        // null screen name are not reported.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.position?.let {
                    fragmentAdapter.getScreenName(it)?.let { screenName ->
                        trackerUtil.postScreenName(screenName, navigator.moduleName)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit

        })
        // Tab labels come from the adapter's page titles, and attach links the tabs to the pager
        // so selection and swiping stay in step.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val adapter = viewPager.adapter as OfflineSummaryAdapter
            tab.text = adapter.getPageTitle(position)
        }.attach()
        // Starts the load whose result feeds the summaryData observer and the title flow.
        summaryVM.getSummary()
    }

    companion object {
        const val KEY_NAVIGATOR = "NAVIGATOR"
        const val KEY_OFFLINE_RECORD_SHEET = "OFFLINE_RECORD_BOTTOM_SHEET"
        private val TAG = this::class.simpleName
    }

    override fun updateAnalyticsTracker() {
    }

    override fun dismiss() {
        customSheet?.dismiss()
    }

    /**
     * Runs on the activity's lifecycle scope. The dialog cannot be cancelled, so the user can only
     * press OK, which sends a back press and leaves the screen of the deleted record.
     */
    override fun onDelete() {
        lifecycleScope.launch {
            val builder: AlertDialog.Builder = AlertDialog.Builder(
                this@OfflineSummaryActivity, R.style.customAlertTheme
            )
            builder.setMessage(resources.getString(R.string.delete_success_msg))
            builder.setCancelable(false)
            builder.setPositiveButton(
                R.string.ok
            ) { dialog, which -> onBackPressedDispatcher.onBackPressed() }

            val alert: AlertDialog = builder.create()
            alert.show()
        }
    }
}
