/*
 * Shows a module view's records on a month calendar and lists the ones that fall on the selected
 * day. refresh fetches a single page of up to 200 records whose start date lies in the shown
 * month: it adds a between filter to the toolbar's filters and stores the result in records.
 * showDay then filters that stored list locally for the chosen day, and selectDay refetches only
 * when the year or month changes. loadSeq makes the latest refresh win, so a slower, older
 * response is dropped. The arguments must carry a ViewDetail; newInstance builds them.
 */
package com.cyvalix.mobile.cyvalixPortal.calendar

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.commonviewModel.ToolbarViewModel
import com.cyvalix.mobile.cyvalix_ui.calendar.model.ViewDetail
import com.cyvalix.mobile.cyvalix_ui.customViews.SimpleListAdapter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * A view's records on a month calendar: the month's records (start date within it, plus the
 * toolbar's filters) are loaded once, and the picked day lists those whose start..end span covers it.
 */
class CalendarFragment : Fragment() {

    private lateinit var moduleName: String
    private lateinit var viewName: String
    private lateinit var viewDetail: ViewDetail
    private lateinit var dayTitle: TextView
    private lateinit var progress: ProgressBar
    private lateinit var emptyTv: TextView
    /**
     * The selected day, starting as now; its month decides what refresh loads.
     */
    private val day: Calendar = Calendar.getInstance()
    private var loadedMonth = -1
    /**
     * Bumped by every refresh; a response is applied only if no newer refresh started while it was
     * in flight.
     */
    private var loadSeq = 0
    var records: List<JsonObject> = emptyList()
        private set

    /**
     * Looked up on every read from the parent fragment's store; null without a parent fragment,
     * and then only the date filter is sent.
     */
    private val toolbarViewModel: ToolbarViewModel?
        get() = parentFragment?.let { ViewModelProvider(it)[ToolbarViewModel::class.java] }

    /**
     * Lazy because requireContext() needs the fragment to be attached.
     */
    private val adapter by lazy {
        object : SimpleListAdapter<JsonObject>(requireContext(), null) {
            override val layoutId = R.layout.modlist_picker_item
            override fun bind(view: View, item: JsonObject, position: Int) {
                view.requireViewById<TextView>(R.id.picker_item_name).text = title(item)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        moduleName = args.getString(ARG_MODULE_NAME, "")
        viewName = args.getString(ARG_VIEW_NAME, "")
        // The !! makes a missing ViewDetail fail at creation; newInstance always puts one.
        viewDetail = args.getParcelable(ARG_VIEW_DETAIL)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_module_calendar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dayTitle = view.requireViewById(R.id.calendar_day_title)
        progress = view.requireViewById(R.id.calendar_pb)
        emptyTv = view.requireViewById(R.id.calendar_empty)
        view.requireViewById<RecyclerView>(R.id.calendar_records).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        // CalendarView months are 0-based like Calendar.MONTH, so the values go straight into day.
        view.requireViewById<CalendarView>(R.id.calendar_month).setOnDateChangeListener { _, y, m, d ->
            selectDay(y, m, d)
        }
        refresh()
    }

    fun selectDay(year: Int, month: Int, dayOfMonth: Int) {
        // Compared before day moves. For example, 31 Jan to 2 Feb changes the month and refetches,
        // while 31 Jan to 15 Jan only filters again.
        val monthChanged = day.get(Calendar.YEAR) != year || day.get(Calendar.MONTH) != month
        day.set(year, month, dayOfMonth)
        if (monthChanged) refresh() else showDay()
    }

    /** Loads the shown month again, with the filters the toolbar holds now. */
    fun refresh() {
        // refresh is public and may be called without a view; with none there are no widgets to
        // update.
        if (view == null) return
        val from = startOf(day, Calendar.MONTH)
        // to is the first instant of the next month. The filter uses to - 1, so for March it sends
        // 1 Mar 00:00:00.000 up to 31 Mar 23:59:59.999 local time, and a record starting at 1 Apr
        // 00:00 is left out.
        val to = (from.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
        // Copied so that adding the date filter leaves the toolbar's own list unchanged.
        val filters = ArrayList<MetaFields>(toolbarViewModel?.filterFields?.value.orEmpty())
        filters.add(
            FilterFieldUtil.constructFilter(
                viewDetail.startDateFieldName, viewDetail.startDateFieldName, 20, "between",
                listOf(from.timeInMillis.toString(), (to.timeInMillis - 1).toString()),
                listOf(from.timeInMillis.toString(), (to.timeInMillis - 1).toString())
            )
        )
        progress.visibility = View.VISIBLE
        // This call's number, checked again when the response arrives.
        val seq = ++loadSeq
        viewLifecycleOwner.lifecycleScope.launch {
            val response = API.newApiSource().get(listUrl(filters))
            // A newer refresh is running and will set the progress bar and the records, so this
            // response changes nothing.
            if (seq != loadSeq) return@launch
            progress.visibility = View.GONE
            when (response) {
                is ResponseWrapper.Success -> {
                    // Records are the array under data.<moduleName>; if that value is missing or
                    // not an array, records becomes empty.
                    val data = JsonParser.parseString(response.body.string()).asJsonObject
                        .getAsJsonObject("data")?.get(moduleName)
                    records = data?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
                    loadedMonth = from.get(Calendar.MONTH)
                    showDay()
                }
                is ResponseWrapper.Error -> Toast.makeText(requireContext(), response.error.message, Toast.LENGTH_SHORT).show()
                is ResponseWrapper.Loading -> {}
            }
        }
    }

    private fun showDay() {
        // The day runs from local midnight to one millisecond before the next midnight.
        val startCal = startOf(day, Calendar.DAY_OF_MONTH)
        val start = startCal.timeInMillis
        val end = (startCal.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis - 1
        val list = records.filter {
            val s = time(it, viewDetail.startDateFieldName) ?: return@filter false
            val e = time(it, viewDetail.endDateFieldName) ?: s
            // Overlap test: a record shows if it starts by the day's end and ends at or after the
            // day's start, and with no end date it counts as a single point at its start. For
            // example, 10 Mar 22:00 to 12 Mar 01:00 shows on 10, 11 and 12 Mar. Only records that
            // start in the loaded month are in the list, so one that began the month before never
            // shows.
            s <= end && e >= start
        }
        dayTitle.text = SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(day.time)
        adapter.updateList(list)
        emptyTv.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Builds the relative path <portalAppType>/api/v3/modules/data/list. Only page 1 with 200 per
     * page is asked for, so a month with more matches lists just the first 200.
     */
    private fun listUrl(filters: List<MetaFields>): String = Uri.Builder()
        .appendPath(CyvalixUtil.getInstance().portalAppType)
        .appendEncodedPath("api/v3/modules/data/list")
        .appendQueryParameter("moduleName", moduleName)
        .appendQueryParameter("viewName", viewName)
        .appendQueryParameter("page", "1")
        .appendQueryParameter("perPage", "200")
        .appendQueryParameter("filters", FilterFieldUtil.constructFilterParams(filters.toMutableList()))
        .build().toString()

    /**
     * Dates are epoch-millisecond numbers. A missing, non-primitive or non-numeric value gives
     * null, so a record with no start date never shows.
     */
    private fun time(record: JsonObject, field: String): Long? =
        record.get(field)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.takeIf { it.isNumber }?.asLong

    /**
     * Uses the first primitive among subject, name and title; otherwise "#" plus the id's JSON
     * form, e.g. "#42", or "#null" when there is no id.
     */
    private fun title(record: JsonObject): String =
        listOf("subject", "name", "title").firstNotNullOfOrNull { k ->
            record.get(k)?.takeIf { it.isJsonPrimitive }?.asString
        } ?: "#${record.get("id")}"

    /**
     * Works on a clone so the caller's Calendar, usually day, keeps its date. For MONTH it also
     * moves to the 1st; for any other unit it only clears the time.
     */
    private fun startOf(c: Calendar, unit: Int): Calendar = (c.clone() as Calendar).apply {
        if (unit == Calendar.MONTH) set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }

    companion object {
        private const val ARG_MODULE_NAME = "moduleName"
        private const val ARG_VIEW_NAME = "viewName"
        private const val ARG_VIEW_DETAIL = "viewDetail"

        /**
         * The only place the three arguments are set; onCreate reads them back under the same
         * keys.
         */
        fun newInstance(moduleName: String, viewName: String, viewDetail: ViewDetail) = CalendarFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_MODULE_NAME, moduleName)
                putString(ARG_VIEW_NAME, viewName)
                putParcelable(ARG_VIEW_DETAIL, viewDetail)
            }
        }
    }
}
