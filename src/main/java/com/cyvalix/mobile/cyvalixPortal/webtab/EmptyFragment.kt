package com.cyvalix.mobile.cyvalixPortal.webtab

import android.os.Bundle
import android.view.View
import com.cyvalix.mobile.cyvalixPortal.R

/** A tab that has no screen in the app: its name and a notice. */
class EmptyFragment : TabFragment() {
    override fun title() = webTab?.name ?: ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        line(getString(R.string.tab_not_supported))
    }
}
