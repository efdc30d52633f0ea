package com.cyvalix.mobile.cyvalixPortal.webtab

import android.os.Bundle
import android.view.View
import com.cyvalix.mobile.cyvalixPortal.R

/** Shown instead of a tab that needs the network while the device is offline. */
class NoNetworkFragment : TabFragment() {
    override fun title() = getString(R.string.no_network)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        line(getString(R.string.no_network_tab))
    }

    companion object {
        fun newInstance() = NoNetworkFragment()
    }
}
