package com.cyvalix.mobile.cyvalixCore.base

import androidx.fragment.app.Fragment
import com.cyvalix.mobile.cyvalixCore.util.TrackerUtil
import com.google.firebase.FirebaseApp

/**
 * Base of the app's fragments: each one reports itself to analytics when it comes to the front, if
 * Firebase was started (as GoogleAnalyticsWorker checks).
 */
abstract class BaseFragment : Fragment() {

    val trackerUtil: TrackerUtil by lazy { TrackerUtil.newInstance() }

    abstract fun updateAnalyticsTracker()

    override fun onResume() {
        super.onResume()
        if (FirebaseApp.getApps(requireContext()).isNotEmpty()) updateAnalyticsTracker()
    }
}
