package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment

import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.FsmPageFragment
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/**
 * A service appointment's page: its tabs (SAPageDataSource) and widgets (SAWidgetBuilder).
 */
class ServiceAppointmentFragment : FsmPageFragment() {

    override fun pageDataSource() = SAPageDataSource(requireActivity(), navigator, widgetBuilder?.supportedListWidget() ?: emptyList())

    override fun pageWidgetBuilder() = SAWidgetBuilder(requireActivity(), getNavigatorIntent(), observer, this, this)

    companion object {
        /** The time-sheet list's row count, handed to the TIME_SHEET_OVERVIEW widget under this event and key. */
        const val TIMESHEET_COUNT = "TIMESHEET_COUNT"

        fun newInstance(navigator: Navigator) = ServiceAppointmentFragment().apply { setPage(navigator) }
    }
}
