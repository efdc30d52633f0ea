/*
 * Adds two lines to the TabFragment: the stored user name, then today's date.
 */
package com.cyvalix.mobile.cyvalixPortal.attendance.fragment

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.webtab.TabFragment
import java.util.Date

/** The attendance tab: the signed-in user and today's date. */
class AttendanceFragment : TabFragment() {
    override fun title() = getString(R.string.attendance)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The name line passes 18f as the second argument, and the date line uses line's default.
        line(CyvalixUtil.getInstance().preference.userName, 18f)
        // The device's medium date format follows its locale settings.
        line(getString(R.string.attendance_today, DateFormat.getMediumDateFormat(requireContext()).format(Date())))
    }
}
