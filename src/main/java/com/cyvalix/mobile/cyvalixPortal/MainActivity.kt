/*
 * Shows the app's web tabs in a TabLayout, built from the ApplicationDetails that AppViewModel
 * loads, and puts the picked tab's fragment into the host. onCreate wires the tab listener, then
 * the observer, then triggers the load, so every new details value rebuilds the tabs. webTabs maps
 * tab positions to items. It also queues an update-check worker, listens for AppUpdateEvent
 * between onStart and onStop to show an update dialog, and forwards a launching notification
 * bundle to DrillDownActivity.
 */
package com.cyvalix.mobile.cyvalixPortal

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixCore.util.AppUpdateEvent
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.splashSync.workers.AppUpdateWorker
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.cyvalix.mobile.cyvalixPortal.webtab.model.WebTabRedirection
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.launch

/**
 * The main screen: the web tabs of the app's MOBILE layout, read from the stored application
 * details; the selected tab's screen goes into the fragment host. It also checks for a newer
 * version of the app and offers it.
 */
@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity() {
    val cyvalixUtil: CyvalixUtil = CyvalixUtil.getInstance()
    private val appViewModel: AppViewModel by viewModels()
    private lateinit var tabLayout: TabLayout
    private lateinit var tabContent: TextView
    /**
     * Indexes match tab positions, since onTabSelected reads webTabs[tab.position].
     */
    internal var webTabs: List<WebTabItem> = emptyList()
    /**
     * Saved in instance state so a recreated activity does not open the profile page a second
     * time.
     */
    private var profileOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        profileOpened = savedInstanceState?.getBoolean("profileOpened") ?: false
        tabLayout = findViewById(R.id.mainTabs)!!
        tabContent = findViewById(R.id.mainTabContent)!!
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Adding the first tab to an empty layout selects it, so the first tab's screen shows
            // at once.
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(webTabs[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        appViewModel.applicationDetails.observe(this) { details ->
            webTabs = appViewModel.buildModuleList(details).second
            // Clears tabs left by an earlier details value before rebuilding.
            tabLayout.removeAllTabs()
            if (webTabs.isEmpty()) tabContent.setText(R.string.no_tabs_configured)
            // An app whose layout has no tabs gets the profile page (DrillDownActivity's route for it).
            if (webTabs.isEmpty() && details.result?.application != null && !profileOpened) {
                // Set before starting the activity so later emissions of the same details skip
                // this.
                profileOpened = true
                startActivity(
                    Intent(this, DrillDownActivity::class.java)
                        .putExtra("Bundle", Bundle().apply { putBoolean(DrillDownActivity.ARG_NO_WEB_TABS, true) })
                )
            }
            webTabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.name)) }
        }
        // Called after observe so the first value reaches the observer.
        appViewModel.getApplicationDetails()
        // KEEP leaves an already queued or running check under this name in place instead of
        // adding another.
        WorkManager.getInstance(this).enqueueUniqueWork(
            "app_update_check", ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(AppUpdateWorker::class.java)
        )
        lifecycleScope.launch { runInitialSync() }
        // A notification's record opens through the router once the main screen is up.
        if (savedInstanceState == null) intent.getBundleExtra("Bundle")?.let {
            // Done only on a fresh start, so rotation does not open the record again.
            startActivity(Intent(this, DrillDownActivity::class.java).putExtra("Bundle", it))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("profileOpened", profileOpened)
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so update dialogs appear only on a visible screen.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** A forced update leaves no way past the dialog; a regular one can wait until later. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppUpdate(event: AppUpdateEvent) {
        // Records when the alert was shown.
        cyvalixUtil.userPreference.lastAppUpdateAlertTime = DateFilterUtil.currentTime
        AlertDialog.Builder(this, R.style.customAlertTheme).apply {
            setMessage(if (event.isForceUpdate) R.string.update_required else R.string.update_available)
            // When forced, back and outside taps cannot dismiss the dialog.
            setCancelable(!event.isForceUpdate)
            setPositiveButton(R.string.update) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                // A forced update also closes this screen after opening the store page.
                if (event.isForceUpdate) finish()
            }
            if (!event.isForceUpdate) setNegativeButton(R.string.later, null)
        }.show()
    }

    private fun showTab(tab: WebTabItem) {
        title = tab.name
        // Hides the no-tabs message once a tab's screen is shown.
        tabContent.visibility = View.GONE
        // commitAllowingStateLoss lets the swap go ahead even after state is saved, at the cost of
        // the change possibly not being restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.mainFragmentHost, AppUtil.getSupportedFragment(tab, WebTabRedirection()))
            .commitAllowingStateLoss()
    }

    override fun updateAnalyticsTracker() {}
}
