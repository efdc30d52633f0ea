package com.cyvalix.mobile.cyvalixCore.base

import androidx.fragment.app.Fragment
import com.cyvalix.mobile.cyvalixCore.util.TrackerUtil

/**
 * Base of the app's fragments: each one reports itself to analytics when it comes to the front.
 */
abstract class BaseFragment : Fragment() {

    val trackerUtil: TrackerUtil by lazy { TrackerUtil.newInstance() }

    abstract fun updateAnalyticsTracker()

    override fun onResume() {
        super.onResume()
        updateAnalyticsTracker()
    }
}
