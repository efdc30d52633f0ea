/*
 * Shows a facility's slot settings and its weekday availability and cost table, using the summary
 * response shared through an activity-scoped SummaryViewModel. onCreateView inflates the layout
 * and keeps the FacilitySlotView. onViewCreated reads the organisation currency and starts
 * observing summaryData. Each Success response is parsed once as JSON, passed to updateSlotDetails
 * and then to updateSlotCost, and then the loading indicator is hidden. Any other result leaves
 * the loading indicator showing.
 */
package com.cyvalix.mobile.cyvalixPortal.webtab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.TableRowItem
import com.cyvalix.mobile.cyvalixPortal.customViews.facility.FacilitySlotView
import com.cyvalix.mobile.cyvalixPortal.databinding.FacilitySlotsFragmentBinding
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getBoolean
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.model.SummaryItem
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.JvmStatic

@AndroidEntryPoint(Fragment::class)
open class FacilitySummarySlotFragment : Hilt_FacilitySummarySlotFragment() {
    private val TAG = "FacilitySummarySlotFragment"
    /**
     * Scoped to the activity, so this fragment reads the same summary data as the other fragments
     * of that activity.
     */
    private val summaryViewModel: SummaryViewModel by activityViewModels()

    private var moduleName: String = ""
    /**
     * Set in onViewCreated and appended after every cost value in the cost table.
     */
    private var currency: String? = null

    lateinit var facilitySummaryViewBinding: FacilitySlotsFragmentBinding

    lateinit var facilitySlotV: FacilitySlotView

    /**
     * Uses an empty Navigator when the view model has none, so getModuleName never dereferences a
     * null navigator.
     */
    private val data get() = summaryViewModel.getNavigator() ?: Navigator("", 0L)
    private fun getModuleName() = this.data.moduleName

    companion object {
        @JvmStatic
        fun newInstance() = FacilitySummarySlotFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        // Inflates whatever the overridable layout returns; the result is assigned to
        // FacilitySlotsFragmentBinding, so an override must produce that binding type.
        facilitySummaryViewBinding = DataBindingUtil.inflate(
            inflater,
            layout,
            container,
            false
        )

        // Kept in a field because both update methods write to this view when responses arrive.
        facilitySlotV = facilitySummaryViewBinding.facilitySlotView

        return facilitySummaryViewBinding.root
    }

    open val layout: Int
        get() = R.layout.facility_slots_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        currency = CyvalixUtil.getInstance().orgCurrency
        // Tied to the view lifecycle, so updates stop once the view is destroyed and never reach a
        // stale binding.
        summaryViewModel.summaryData.observe(viewLifecycleOwner) {
            if (it is ResponseWrapper.Success) {
                // The response body holds JSON as a string; it is parsed once and the same tree is
                // given to both update methods.
                val responseObject = JsonParser.parseString(it.body.response)
                updateSlotDetails(responseObject)
                updateSlotCost(responseObject)
                facilitySlotV.hideLoading()
            }
        }
    }

    private fun updateSlotDetails(responseObject: JsonElement) {
        val detailsList = mutableListOf<SummaryItem>()
        // linkedMapOf keeps insertion order, so rows appear in this order; keys are display labels
        // and values are JSON field names.
        val hashMap: LinkedHashMap<String, String> = linkedMapOf(
            "Slot Duration" to "slotDuration",
            "Parallel Booking" to "isMultiBookingPerSlotAllowed",
            "Attendee List" to "isAttendeeListNeeded",
            "Max Slot Booking Allowed" to "maxSlotBookingAllowed",
            "Advance Booking Days" to "bookingAdvancePeriodInDays",
            "Chargeable" to "isChargeable",
        )

        hashMap.keys.forEach { key ->
            var value = hashMap[key]?.let { responseObject.getString(it) }
            // Missing or empty fields are shown as "---", and value is non-null from this point
            // on.
            if (value.isNullOrEmpty()) value = "---"

            if (value.isNotEmpty()) {
                // Flags arrive as the strings "true" or "false"; only the three flag fields get
                // readable labels, and any other field keeps its raw text.
                when (value) {
                    "true" -> {
                        value = when (hashMap[key]) {
                            "isMultiBookingPerSlotAllowed" -> "Allowed"
                            "isAttendeeListNeeded" -> "Mandatory"
                            "isChargeable" -> "Yes"
                            else -> value
                        }
                    }

                    "false" -> {
                        value = when (hashMap[key]) {
                            "isMultiBookingPerSlotAllowed" -> "Not Allowed"
                            "isAttendeeListNeeded" -> "Not Mandatory"
                            "isChargeable" -> "No"
                            else -> value
                        }
                    }
                }

                // Only numeric values are passed to the before_days string resource, so "---"
                // stays as it is.
                if (key.equals("Advance Booking Days", true) && value.toIntOrNull() != null) {
                    value = CyvalixUtil.getInstance().appContext.resources
                        .getString(R.string.before_days, value)
                }

                // Slot duration is given in seconds; shown as days, hours and minutes
                if (hashMap[key].equals("slotDuration", true) && value.toIntOrNull() != null) {
                    // Example: 93780 seconds gives days 93780/3600/24 = 1, hours 26 % 24 = 2 and
                    // minutes 1563 % 60 = 3, which yields "1 Day 2 hrs 3 mins ". Leftover seconds
                    // are dropped, so a value under 60 becomes an empty string.
                    val longVal: Long = value.toLong()

                    val hours = longVal / 3600 % 24
                    val minutes = longVal / 60 % 60
                    val days = longVal / 3600 / 24

                    value = when {
                        days >= 1 -> {
                            if (days == 1L) "1 Day " else String.format(
                                "%d Days ",
                                days.toInt()
                            )
                        }

                        else -> {
                            ""
                        }
                    }

                    if (hours > 0) {
                        value += if (hours == 1L) "1 hr " else String.format(
                            "%d hrs ",
                            hours.toInt()
                        )
                    }

                    if (minutes > 0) {
                        value += if (minutes == 1L) "1 min " else String.format(
                            "%d mins ",
                            minutes.toInt()
                        )
                    }
                }
            }
            // Every label adds a row, so the slot list always has six entries, whatever the
            // response holds.
            detailsList.add(
                SummaryItem(
                    key,
                    value
                )
            )
        }
        facilitySlotV.setSlotList(
            detailsList
        )
    }

    private fun updateSlotCost(responseObject: JsonElement) {
        val costList = mutableListOf<TableRowItem>()
        val weekDayAvailabilities = responseObject.get("weekDayAvailabilities")
        val isChargeable = responseObject.getBoolean("isChargeable")
        // Set before the rows are built so the view knows whether a cost column applies.
        facilitySlotV.setChargeable(isChargeable)
        // Chargeable facilities get a third column for the cost; otherwise rows show only day and
        // time.
        val tableColumns: Float = if (isChargeable) 3f else 2f
        if (weekDayAvailabilities.isJsonArray) {
            for (item: JsonElement in weekDayAvailabilities.asJsonArray) {
                // Array entries that are not JSON objects are skipped and add no row.
                if (item is JsonObject) {
                    val startTime = item.getString("startTime")
                    val endTime = item.getString("endTime")
                    // "0.00" is passed as the default for slotCostString, and the currency is
                    // appended with a space.
                    costList.add(
                        TableRowItem(
                            item.getString("dayOfWeekEnum"),
                            "$startTime - $endTime",
                            "${
                                item.getString(
                                    "slotCostString",
                                    "0.00"
                                )
                            } ${currency}",
                            item.getLong("id"),
                            tableColumns
                        )
                    )
                }
            }
        }
        // Replaces the cost list even when it is empty, for example when weekDayAvailabilities is
        // not an array.
        facilitySlotV.setCostList(costList)
    }
}
