/*
 * Gives the base page fragment a service order's data source and widget builder. newInstance
 * stores the navigator through setPage before the fragment is shown, so both can read it.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder

import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.FsmPageFragment
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/** A service order's page: its tabs (SOPageDataSource) and widgets (SOWidgetBuilder). */
class ServiceOrderFragment : FsmPageFragment() {

    /**
     * If the widget builder is still null here, the data source gets an empty list of supported
     * list widgets.
     */
    override fun pageDataSource() = SOPageDataSource(requireActivity(), navigator, widgetBuilder?.supportedListWidget() ?: emptyList())

    override fun pageWidgetBuilder() = SOWidgetBuilder(requireActivity(), getNavigatorIntent(), observer, this, this)

    companion object {
        fun newInstance(navigator: Navigator) = ServiceOrderFragment().apply { setPage(navigator) }
    }
}
