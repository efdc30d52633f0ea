package com.cyvalix.mobile.cyvalixCore.base

import androidx.appcompat.app.AppCompatActivity
import com.cyvalix.mobile.cyvalixCore.util.TrackerUtil

/** Base of the app's screens: each one reports itself to analytics when it comes to the front. */
abstract class BaseActivity : AppCompatActivity() {
    val trackerUtil: TrackerUtil by lazy { TrackerUtil.newInstance() }

    abstract fun updateAnalyticsTracker()

    override fun onResume() {
        super.onResume()
        updateAnalyticsTracker()
    }
}
