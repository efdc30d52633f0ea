package com.cyvalix.mobile.cyvalixPortal.custombutton

import com.cyvalix.mobile.cyvalixCore.util.TrackerUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the app's Hilt bottom sheets: each reports its screen name to analytics. */
abstract class DaggerBottomSheetDialogFragment : BottomSheetDialogFragment() {
    val trackerUtil: TrackerUtil by lazy { TrackerUtil.newInstance() }

    abstract fun updateAnalyticsTracker()
}
