/*
 * Shows a dashboard widget inside a fragment and turns the widget's drill-down requests into
 * launches of DrillDownActivity that carry a list of filters. newInstance puts the web tab into
 * the arguments and the back-button flag into the companion object. onCreateView inflates the
 * layout and registers the injected lifecycle observer. onViewCreated then configures the
 * activity-scoped view models and builds the widget. Drill-downs arrive either as an "INVOKE_LIST"
 * event with a Bundle or as a JSON string through navigate; both paths build MetaFields and end in
 * invokeDrillDownList, and onDestroy clears the widget data and the observer's view model stores.
 */
package com.cyvalix.mobile.cyvalixPortal.v2Dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.databinding.V2DashboardFragmentBinding
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.facilioutil.utilities.getArrayOrNull
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.cyvalix.mobile.facilioutil.utilities.isNullOrEmptyJSONObject
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_dashboard.card.data.CriteriaDashboard
import com.cyvalix.mobile.fc_dashboard.chart.DashboardWebViewListener
import com.cyvalix.mobile.fc_dashboard.data.DashboardVM
import com.cyvalix.mobile.fc_dashboard.data.ExecuteFilter
import com.cyvalix.mobile.fc_dashboard.root.MainDashboardWidget
import com.cyvalix.mobile.fc_dashboard.timelineFilter.FcTimeLineVM
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

@AndroidEntryPoint(BaseFragment::class)
class V2DashboardFragment : Hilt_V2DashboardFragment(), ActionHandler, DashboardWebViewListener {

    /**
     * A new ViewModelProvider is built on each read, but it is scoped to the host activity, so
     * every read returns the same DashboardVM for as long as that activity's store keeps it.
     */
    private val viewModel: DashboardVM
        get() {
            return ViewModelProvider(
                requireActivity(),
                DashboardVM.BaseVMFactory()
            )[DashboardVM::class.java]
        }

    /**
     * Resolved the same way as viewModel, so the time zone set here is visible to anything else
     * reading FcTimeLineVM from this activity.
     */
    private val fcTimeLineVM: FcTimeLineVM
        get() {
            return ViewModelProvider(
                requireActivity(),
                FcTimeLineVM.BaseVMFactory()
            )[FcTimeLineVM::class.java]
        }

    private var dashboardMessageTv: TextView? = null
    private var progressBar: ProgressBar? = null
    private var parentLinearLayout: LinearLayout? = null
    private var viewBinding: V2DashboardFragmentBinding? = null
    private var mainDashboardWidget: MainDashboardWidget<Navigator>? = null
    private var title: TextView? = null

    private var selectedDashboardName: String = ""
    private var webTabItem: WebTabItem? = null


    companion object {
        private val TAG = V2DashboardFragment::class.java.simpleName
        /**
         * Held in the companion rather than in the arguments, so it is shared by every instance
         * and the latest newInstance call sets the value that all of them read.
         */
        private var isBackPressedAvail: Boolean = false

        @JvmStatic
        fun newInstance(isBackPressedAvail: Boolean, webTab: WebTabItem): V2DashboardFragment {
            Companion.isBackPressedAvail = isBackPressedAvail
            return V2DashboardFragment().apply {
                arguments = Bundle().apply {
                    // The tab is stored under "CONFIG", the key onCreate reads back.
                    putParcelable("CONFIG", webTab)
                }
            }
        }


    }

    @Inject
    lateinit var observer: BaseLifecycleObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posts the class simple name as the screen name each time the fragment is created.
        updateAnalyticsTracker()
        arguments?.let {
            webTabItem = it.getParcelable<WebTabItem>("CONFIG")
        }

        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The title text comes from a string resource each time the view is created.
        selectedDashboardName = resources.getString(R.string.dashboards)
        viewBinding = V2DashboardFragmentBinding.inflate(inflater, container, false)
        viewBinding?.let {
            dashboardMessageTv = it.dashboardMsg
            progressBar = it.webviewPbDashboard
            parentLinearLayout = it.dashboardLinearLayout
        }
        title?.text = selectedDashboardName
        // The observer is added to the fragment's own lifecycle here, before addDashboardView
        // passes the same observer to the widget.
        setObserver()
        return viewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, including restores from saved state, so each new layout
        // gets the listener, back-button flag, time zone and widget.
        viewModel.setDashboardWebViewListener(this)
        // Reads the companion flag, which reflects the most recent newInstance call rather than
        // this fragment's arguments.
        viewModel.setBackButtonVisibility(isBackPressedAvail)
        fcTimeLineVM.setTimeZone(CyvalixUtil.getInstance().preference.orgTimeZone)
        addDashboardView()
    }

    private fun setObserver() {
        lifecycle.addObserver(observer)
    }

    private fun addDashboardView() {

        val orgTimeZone = CyvalixUtil.getInstance().preference.orgTimeZone
        // The Intent is never started; it only carries the org time zone and app id into the
        // widget.
        val reactData = Intent()
        reactData.putExtra("TIME_ZONE", orgTimeZone)
        reactData.putExtra("APP_ID",CyvalixUtil.getInstance().preference.appId)

        mainDashboardWidget = MainDashboardWidget(
            requireActivity(), reactData,
            observer, this
        )
        mainDashboardWidget?.initialize(
            WidgetModifier(null, null, -1L, "")
        )

        // Clearing first means a recreated view holds only the newest widget view.
        parentLinearLayout?.removeAllViews()
        parentLinearLayout?.addView(mainDashboardWidget?.view)
        progressBar?.hide()
    }

    /**
     * Only "INVOKE_LIST" is handled here, and super is called afterwards for every event,
     * including that one.
     */
    override fun executeParentAction(event: String, params: Bundle) {
        when (event) {
            "INVOKE_LIST" -> {
                val moduleName = params.getString("DASHBOARD_MODULE_NAME") ?: ""
                val viewName = params.getString("DASHBOARD_VIEW_NAME") ?: ""
                val viewDisplayName = params.getString("DASHBOARD_DISPLAY_VIEW_NAME") ?: ""

                val fields = ArrayList<MetaFields>()

                // Filters from EXECUTE_FILTER are added before CRITERIA filters, so they come
                // first in the list sent to the drill-down.
                if (params.containsKey("EXECUTE_FILTER")) {
                    val executeFilter =
                        params.getSerializable("EXECUTE_FILTER") as ArrayList<ExecuteFilter>
                    fields.addAll(parseListExecuteFilter(executeFilter))
                }
                if (params.containsKey("CRITERIA")) {

                    val dataModel =
                        params.getParcelable<CriteriaDashboard>("CRITERIA")

                    dataModel?.let {
                        val criteriaFilters = getDashboardCardCriteria(it)
                        if (criteriaFilters.isNotEmpty()) {
                            fields.addAll(criteriaFilters)
                        }
                    }
                }
                invokeDrillDownList(moduleName, viewName, viewDisplayName, fields)
            }
        }
        super.executeParentAction(event, params)
    }

    /**
     * Builds one MetaFields for each condition whose fieldName is non-empty. The fieldName serves
     * as both name arguments. For example, a value of "3,7" becomes the list ["3","7"]. Conditions
     * without a field name are skipped.
     */
    private fun getDashboardCardCriteria(data: CriteriaDashboard): Collection<MetaFields> {
        val fields = ArrayList<MetaFields>()
        data.conditions?.forEach {
            if (it.value.fieldName.isNotNullOrEmpty()) {

                // A missing value is passed on as a single null entry
                val dataSource: List<String?> =
                    if (null != it.value.value) it.value.value!!.split(",").toList() else listOf(it.value.value)
                @Suppress("UNCHECKED_CAST")
                val valueList = ArrayList<String>().apply { addAll(dataSource as List<String>) }
                fields.add(
                    FilterFieldUtil.getFilter(
                        valueList,
                        it.value.fieldName ?: it.value.fieldName!!,
                        it.value.fieldName ?: it.value.fieldName!!,
                        it.value.operatorId
                    )
                )
            }


        }
        return fields
    }


    /**
     * Every argument goes into a nested Bundle stored under the "Bundle" extra. "navigate" is
     * fixed to "list". Because FLAG_ACTIVITY_NEW_TASK is added, the activity starts as a new task.
     */
    private fun invokeDrillDownList(
        moduleName: String,
        viewName: String,
        viewDisplayName: String,
        filterFields: List<MetaFields>
    ) {
        val intent = Intent(requireActivity(), DrillDownActivity::class.java)
        val bundle = Bundle()
        bundle.putString("moduleName", moduleName)
        bundle.putString("navigate", "list")
        bundle.putString("viewName", viewName)
        bundle.putString("viewDisplayName", viewDisplayName)
        // "preFilters" is left out entirely when there are no filters, so the receiver must handle
        // its absence.
        if (filterFields.isNotEmpty()) {
            bundle.putParcelableArrayList("preFilters", ArrayList(filterFields))
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("Bundle", bundle)
        startActivity(intent)
    }

    /**
     * Each ExecuteFilter can add up to two MetaFields: one for a non-empty timeline filter and one
     * for a non-empty user filter, in that order.
     */
    private fun parseListExecuteFilter(data: List<ExecuteFilter>): List<MetaFields> {

        val filters = ArrayList<MetaFields>()
        data.forEach {
            if (!it.actionMeta.TIMELINE_FILTER.isNullOrEmptyJSONObject()) {


                // org.json getters throw JSONException when a key is missing, so the timeline JSON
                // must contain dateField, startTime, endTime and dateOperator.
                val fieldName = it.actionMeta.TIMELINE_FILTER!!.getString("dateField")
                val startTime = it.actionMeta.TIMELINE_FILTER!!.getLong("startTime")
                val endTime = it.actionMeta.TIMELINE_FILTER!!.getLong("endTime")
                val operatorId = it.actionMeta.TIMELINE_FILTER!!.getInt("dateOperator")

                // The range becomes two strings. For example, startTime 1000 and endTime 2000 give
                // ["1000","2000"].
                val list = mutableListOf(startTime.toString(), endTime.toString())
                val filter = FilterFieldUtil.getFilter(list, fieldName, fieldName, operatorId)

                filters.add(filter)
            }
            if (!it.actionMeta.USER_FILTER.isNullOrEmptyJSONObject()) {

                // Only the first key of USER_FILTER is read; any further keys are ignored.
                val iterator: Iterator<String> = it.actionMeta.USER_FILTER!!.keys()
                val fieldName = iterator.next()
                val userFilterJson = it.actionMeta.USER_FILTER!!.getJSONObject(fieldName)
                val operatorId = userFilterJson.getInt("operatorId")
                val list = ArrayList<String>()
                // If there is no "value" array, the filter is still added, with an empty value
                // list.
                val jsonArray = userFilterJson.getArrayOrNull("value")
                jsonArray?.let { jsonArray1 ->
                    list.addAll(jsonArrayToList(jsonArray1))
                }
                val filter =
                    FilterFieldUtil.getFilter(list, fieldName, fieldName, operatorId)
                filters.add(filter)
            }

        }
        return filters
    }

    /**
     * Each element is converted with toString, so numbers become their digits and nested JSON
     * becomes its JSON text.
     */
    private fun jsonArrayToList(jsonArray: JSONArray): List<String> {
        val list = mutableListOf<String>()
        for (i in 0 until jsonArray.length()) {
            list.add(jsonArray.get(i).toString())
        }
        return list
    }

    override fun onDestroy() {
        // Widget data and the observer's view model stores are cleared before super.onDestroy
        // runs.
        mainDashboardWidget?.clearData()
        observer.clearAllViewModelStore()
        super.onDestroy()
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName(TAG)
    }

    override fun navigate(jsonInput: String?) {
        // A null input is ignored, and no drill-down starts.
        jsonInput?.let {
            extractDrillDown(it)
        }
    }

    private fun extractDrillDown(jsonInput: String) {
        val jsonObject = JSONObject(jsonInput)
        val fields = mutableListOf<MetaFields>()
        // If either moduleName or viewName is missing, nothing is launched.
        if (jsonObject.has("moduleName") && jsonObject.has("viewName")) {
            val moduleName = jsonObject.getString("moduleName")
            val viewName = jsonObject.getString("viewName")

            if (jsonObject.has("filters") && jsonObject.getJSONObject("filters") != JSONObject()) {
                val filterObject = jsonObject.getJSONObject("filters")
                // Each key of "filters" is a field name, and its object must contain operatorId,
                // or getInt throws.
                val keys = filterObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val list = mutableListOf<String>()
                    if (filterObject.getJSONObject(key).has("value")) {
                        val valueArray =
                            filterObject.getJSONObject(key).getJSONArray("value")
                        for (i in 0 until valueArray.length()) {
                            // Every entry in the value array must be a JSON string, because any
                            // other type fails this cast.
                            list.add(valueArray.get(i) as String)
                        }
                    }
                    // The key is passed as both field names, and the same value list is passed
                    // twice.
                    fields.add(
                        FilterFieldUtil.constructFilter(
                            key,
                            key,
                            filterObject.getJSONObject(key)
                                .getInt("operatorId"),
                            "---",
                            list,
                            list
                        )
                    )
                }
            }

            // No display name is available on this path, so an empty string is passed.
            invokeDrillDownList(moduleName, viewName, "", fields)
        }
    }


}
