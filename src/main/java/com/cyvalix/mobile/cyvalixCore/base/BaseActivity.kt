package com.cyvalix.mobile.cyvalixCore.base

import androidx.appcompat.app.AppCompatActivity

/** Base of the app's screens: each one reports itself to analytics when it comes to the front. */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun updateAnalyticsTracker()

    override fun onResume() {
        super.onResume()
        updateAnalyticsTracker()
    }
}
