/*
 * Shows one module's records as a list, with an optional calendar mode, inside a tab built from
 * the WebTabItem passed in its arguments. onCreate reads the arguments, and onViewCreated either
 * shows a "no data" message or starts an FcViewFolderWidget in parentLayout. The widget reports
 * view selection back through onViewSelected, which turns on search, rechecks the create button
 * and decides whether the list/calendar switch appears. The create, search and filter actions
 * start other screens through lifecycleObserver, and their results come back through
 * onActivityResult. The filters list is shared by the list request, the filter screen and the
 * calendar children.
 */
package com.cyvalix.mobile.cyvalixPortal.module.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Module
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.calendar.CalendarFragment
import com.cyvalix.mobile.cyvalixPortal.commonviewModel.ToolbarViewModel
import com.cyvalix.mobile.cyvalixPortal.databinding.ModuleWebTabListBinding
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.module.search.ui.FcModuleSearchActivity
import com.cyvalix.mobile.cyvalixPortal.module.util.FcModuleListHelper
import com.cyvalix.mobile.cyvalixPortal.search.activities.ApplySortFilterActivity
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.show
import com.cyvalix.mobile.cyvalix_ui.calendar.model.ViewDetail
import com.cyvalix.mobile.fc_base.fcList.data.model.ErrorDetails
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListType
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_module_list.db.entities.FcView
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcViewFolderWidget
import com.cyvalix.mobile.fc_module_list.widget.ui.FcViewListener
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

@AndroidEntryPoint(BaseFragment::class)
internal class FcModuleListFragment : Hilt_FcModuleListFragment(),
    ActivityResultListener,
    View.OnClickListener, FcViewListener,
    ActionHandler,
    CacheDataHandler {
    /**
     * Read by setupToolbar in onViewCreated, so setNavigation must be called before the view is
     * created to affect the back arrow.
     */
    private var isBackPressedAvail = false

    fun setNavigation(isBackPressedAvail: Boolean) {
        this.isBackPressedAvail = isBackPressedAvail
    }

    @Inject
    lateinit var lifecycleObserver: BaseLifecycleObserver
    /**
     * Supplied through ARG_MODULE_WEB_TAB; when it is null or has no modules, onViewCreated stops
     * after showing the error text.
     */
    internal var webTabItem: WebTabItem? = null

    private lateinit var viewBinding: ModuleWebTabListBinding
    private lateinit var toolbar: Toolbar
    private lateinit var backArrowIv: ImageView
    private lateinit var titleTv: TextView
    private lateinit var errorTv: TextView
    private lateinit var pb: ProgressBar
    private lateinit var parentLayout: LinearLayout
    private lateinit var createBtn: ExtendedFloatingActionButton
    private lateinit var searchIv: ImageView
    private var module: Module? = null
    private var moduleData: FcModuleListData? = null
    private var viewFolderWidget: FcViewFolderWidget<*>? = null
    /**
     * Starts from ARG_MODULE_FILTERS, is passed into the list query, is replaced by the filter
     * screen result and is cleared on each switch to calendar mode.
     */
    private var filters: MutableList<MetaFields> = ArrayList()
    private var queryParams = HashMap<String, String>()
    private val cyvalixUtil = CyvalixUtil.getInstance()
    private var moduleParams: ModuleListQueryParams? = null
    private val fcModuleListHelper = FcModuleListHelper()

    /**
     * Scoped to this fragment through ViewModelProvider(this); onActivityResult publishes the
     * applied filters to it.
     */
    private val toolbarViewModel: ToolbarViewModel by lazy {
        ViewModelProvider(this)[ToolbarViewModel::class.java]
    }
    private var currentView: FcView? = null
    /**
     * Holds calendar settings for the current view; it is null unless the view is a calendar view
     * with both date fields named, and switchToCalendar then adds no calendar.
     */
    private var selectedViewDetails: ViewDetail? = null

    private lateinit var calendarFilterIv: ImageView
    private lateinit var calendarIv: ImageView
    private lateinit var listIv: ImageView
    private lateinit var calendarLayout: LinearLayout
    private lateinit var listLayout: LinearLayout
    private lateinit var calendarSwitch: LinearLayout
    private lateinit var calendarContainer: FrameLayout

    /**
     * setupArguments runs before updateAnalyticsTracker so the module name is already set when the
     * screen name is posted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setObserver()
        setupArguments()
        updateAnalyticsTracker()
    }

    private fun setObserver() {
        lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * On API 33 and later the typed getParcelable overloads are used, and older releases use the
     * deprecated untyped ones. The filters are replaced only when the key is present, so an absent
     * key keeps the existing list.
     */
    private fun setupArguments() {
        arguments?.let { bundle ->
            webTabItem =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(
                        ARG_MODULE_WEB_TAB,
                        WebTabItem::class.java
                    )
                } else {
                    bundle.getParcelable<WebTabItem>(ARG_MODULE_WEB_TAB)
                }
            module = webTabItem?.modules?.takeIf { it.isNotEmpty() }?.first()
            if (bundle.containsKey(ARG_MODULE_FILTERS)) {
                filters.clear()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelableArrayList(ARG_MODULE_FILTERS, MetaFields::class.java)
                        ?.let { filters.addAll(it) }
                } else {
                    bundle.getParcelableArrayList<MetaFields>(ARG_MODULE_FILTERS)
                        ?.let { filters.addAll(it) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent container; the fragment framework attaches the returned root.
        viewBinding = ModuleWebTabListBinding.inflate(inflater)

        toolbar = viewBinding.toolbar
        backArrowIv = viewBinding.backArrowIv
        titleTv = viewBinding.moduleDisplayNameTv
        errorTv = viewBinding.errorTv
        pb = viewBinding.modulePb
        parentLayout = viewBinding.parentLayout
        createBtn = viewBinding.createFloatingBtn
        searchIv = viewBinding.searchIv
        calendarFilterIv = viewBinding.calendarFilterIv
        calendarIv = viewBinding.calendarIv
        listIv = viewBinding.listIv
        calendarLayout = viewBinding.calendarLayout
        listLayout = viewBinding.listLayout
        calendarSwitch = viewBinding.calendarSwitchLayout
        calendarContainer = viewBinding.calendarContainer

        // Search stays hidden until onViewSelected calls enableSearch, so it cannot open before a
        // view is chosen.
        disableSearch()

        searchIv.setOnClickListener(this)
        calendarLayout.setOnClickListener(this)
        listLayout.setOnClickListener(this)
        calendarFilterIv.setOnClickListener(this)

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The progress bar stays visible until the widget is attached in getViewFolderWidget or
        // the error path below hides it.
        pb.show()
        if (webTabItem == null || webTabItem?.modules.isNullOrEmpty()) {
            pb.hide()
            errorTv.visibility = View.VISIBLE
            errorTv.setContent(resources.getString(R.string.no_data_found))
            return
        }
        webTabItem?.name?.let {
            setupToolbar(it)
        }
        module = webTabItem?.modules?.first()
        errorTv.visibility = View.GONE
        setupCreateBtn()

        module?.name?.let { getViewFolderWidget(it) }
    }

    /**
     * Builds the query with the fixed view name "hidden-all", the current filters and the query
     * params, and asks FcModuleListHelper for a list type and its bundle. A missing bundle is
     * replaced by an empty one. The widget is then built inside a lifecycleScope coroutine, so it
     * appears after onViewCreated returns. Inside apply, id refers to the web tab's id.
     */
    private fun getViewFolderWidget(moduleName: String) {
        webTabItem?.apply {
            moduleParams =
                ModuleListQueryParams(
                    moduleName = moduleName,
                    viewName = "hidden-all",
                    filters = filters,
                    queryParams = queryParams,
                )
            val fcListType = fcModuleListHelper.getListType<FcBaseListItem>(moduleParams!!)
            moduleParams?.let { moduleParams ->
                fcListType
                    .getBundle(moduleParams)
                    .also { bundle ->
                        checkForStateflow(moduleName, bundle ?: Bundle()) { bundle ->
                            moduleData = FcModuleListData(
                                listApiType = ModuleListConstants.ListApiType.DEFAULT_LIST,
                                moduleParams = moduleParams,
                                listBundle = bundle,
                                moduleId = id,
                                moduleName = moduleName,
                                isOfflineSupport = CyvalixListUtil.checkPermission("OFFLINE_SUPPORT")
                            )
                            // The widget is given the module data wrapped in an Intent, an FcList
                            // with a placeholder error naming the module, and this fragment as its
                            // view listener, action handler and cache handler.
                            moduleData?.let { moduleData ->
                                searchIv.isEnabled = true
                                viewFolderWidget = FcViewFolderWidget(
                                    context = requireActivity(),
                                    baseData = moduleData.getFcModuleListData(),
                                    fcListType = fcListType,
                                    fcList = FcList(
                                        listType = fcListType as FcBaseListType<FcBaseListItem>,
                                        id = id,
                                        moduleName = moduleName,
                                        errorDetails = ErrorDetails(
                                            errorImg = com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder,
                                            errorMsg = getString(
                                                R.string.no_module_item_available,
                                                module?.displayName
                                            )
                                        )
                                    ),
                                    fcViewListener = this@FcModuleListFragment,
                                    lifecycleObserver = lifecycleObserver,
                                    actionHandler = this@FcModuleListFragment,
                                    cacheDataHandler = this@FcModuleListFragment
                                )
                                viewFolderWidget?.initialize(false)
                                // Any earlier content is removed first, so rebuilding the widget
                                // never stacks two lists.
                                parentLayout.removeAllViews()
                                parentLayout.addView(viewFolderWidget?.view)
                                // Prerequisites load only after the widget exists, because
                                // setPrerequisites pushes data into it and starts its fetch.
                                setPrerequisites(moduleName)
                                pb.hide()
                            }
                        }
                    }
            }
        }
    }

    /**
     * Runs the interceptor with the given bundle inside lifecycleScope, so the work is tied to the
     * fragment's lifecycle and does not run inline in the caller.
     */
    private fun checkForStateflow(
        moduleName: String, typeBundle: Bundle,
        interceptor: (Bundle) -> Unit
    ) {
        lifecycleScope.launch {
            interceptor.invoke(typeBundle)
        }
    }

    /**
     * Wraps the module data in an Intent under the "FcModuleListData" key; the widget takes it as
     * its base data.
     */
    private fun FcModuleListData.getFcModuleListData(): Intent {
        return android.content.Intent().apply {
            putExtra("FcModuleListData", this@getFcModuleListData)
        }
    }

    /**
     * Replaces moduleData with the helper's enriched copy and hands it to the widget before
     * fetchDetails, so the first fetch sees the prerequisites. If moduleData is null, the helper
     * and the update are skipped, but fetchDetails still runs.
     */
    private fun setPrerequisites(moduleName: String) {
        lifecycleScope.launch {
            moduleData = moduleData?.run {
                fcModuleListHelper.getPrerequisites(
                    moduleName, this
                )
            }
            moduleData?.let {
                viewFolderWidget?.updateModuleListData(it)
            }
            viewFolderWidget?.fetchDetails()
        }
    }

    /**
     * Shows the button first and hides it later if any check fails. Privileged users skip the
     * permission lookup, and other users get a CREATE check for the tab id on the IO dispatcher.
     * The button is also hidden for modules in Constants.IsCreationDisabled and for offline views.
     * If the module has no name, the coroutine returns early and no click listener is set. This
     * runs again from onViewSelected so it can account for the selected view.
     */
    private fun setupCreateBtn() {
        lifecycleScope.launch {
            createBtn.show()
            val name = module?.name ?: return@launch
            var permission = false
            if (CyvalixUtil.getInstance().preference.isPrevilged) {
                permission = true
            } else {
                withContext(Dispatchers.IO) {
                    webTabItem?.run {
                        permission = PermissionCheckUtil.checkPermission(id, "CREATE")
                    }
                }
            }
            if (Constants.IsCreationDisabled.contains(name) || currentView?.isOffline() == true || !permission) {
                createBtn.hide()
            }
            createBtn.setOnClickListener(this@FcModuleListFragment)
        }
    }

    private fun setupToolbar(title: String) {
        titleTv.text = title

        backArrowIv.visibility = if (isBackPressedAvail) View.VISIBLE else View.GONE

        backArrowIv.setOnClickListener(this)

        // The toolbar becomes the support action bar only in an AppCompatActivity, and the
        // activity title is blanked so only titleTv shows the name.
        val activity = activity
        if (activity is AppCompatActivity) {
            activity.setSupportActionBar(toolbar)
            activity.title = ""
        }
    }

    /**
     * The create screen's result returns under ARG_CREATE_REQ_CODE and triggers a list refresh.
     * For "facilitybooking", the extra "mustHaveData" carries the JSON string {"noOfAttendees":1}.
     */
    private fun invokeForm(moduleName: String) {
        Intent(activity, ModuleCreateActivity::class.java).apply {
            putExtra("moduleName", moduleName)
            putExtra("moduleNameTxt", module?.displayName)
            if (moduleName == "facilitybooking") {
                val mustHaveData = JSONObject()
                mustHaveData.putOpt("noOfAttendees", 1)
                putExtra("mustHaveData", mustHaveData.toString())
            }
            lifecycleObserver.startActivity(this, ARG_CREATE_REQ_CODE, this@FcModuleListFragment)
        }
    }

    /**
     * Opens the filter screen under request code 11, the same literal onActivityResult checks.
     * Current filters are sent as a copied ArrayList only when there is at least one.
     */
    private fun invokeCalendarFilter() {
        Intent(requireActivity(), ApplySortFilterActivity::class.java).apply {
            putExtra("searchType", Constants.SearchTypes.FILTER)
            putExtra("moduleName", module?.name)
            if (filters.size > 0)
                putExtra("appliedFilter", ArrayList(filters))
            lifecycleObserver.startActivity(this, 11, this@FcModuleListFragment)
        }
    }

    /**
     * Dispatches on view identity; a click on any other view does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            createBtn -> {
                cyvalixUtil.apply {
                    if (isOnline())
                        // With no module name, return@apply leaves the block quietly, so nothing
                        // opens and no toast appears.
                        invokeForm(module?.name ?: return@apply)
                    else
                        Toast.makeText(
                            context,
                            getString(R.string.network_unavail),
                            Toast.LENGTH_SHORT
                        ).show()
                }
            }

            backArrowIv -> {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }

            searchIv -> invokeSearch()

            calendarFilterIv -> invokeCalendarFilter()

            calendarLayout -> switchToCalendar()

            listLayout -> switchToList()
        }
    }

    /**
     * Passes the current moduleData, which may still be null if the widget has not finished
     * setting up.
     */
    private fun invokeSearch() {
        Intent(requireActivity(), FcModuleSearchActivity::class.java).apply {
            putExtra("moduleListData", moduleData)
            lifecycleObserver.startActivity(this, ARG_SEARCH_CODE, this@FcModuleListFragment)
        }
    }

    private fun disableSearch() {
        searchIv.isEnabled = false
        searchIv.hide()
    }

    private fun enableSearch() {
        searchIv.isEnabled = true
        searchIv.show()
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("List", module?.name)
    }

    /**
     * A create result with RESULT_OK refreshes the list, and a filter result with RESULT_OK
     * installs the returned filters. Any other code or result, including ARG_SEARCH_CODE, is
     * ignored.
     */
    override fun onActivityResult(current: Intent?, requestCode: Int, activityResult: Int) {
        if (requestCode == ARG_CREATE_REQ_CODE && activityResult == Activity.RESULT_OK) {
            viewFolderWidget?.refreshList()
        } else if (requestCode == 11 && activityResult == Activity.RESULT_OK) {

            filters = current?.getParcelableArrayListExtra("appliedFilter")!!

            // The ViewModel is updated before the calendar children refresh, so they can read the
            // new filters.
            toolbarViewModel.setFilterFields(filters)

            // Only CalendarFragment children are refreshed, and the filter icon updates only when
            // at least one is present.
            val fragments = childFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is CalendarFragment) {
                    fragment.refresh()
                    updateFilterIcon()
                }
            }
        }
    }

    /**
     * Swaps the tints and backgrounds of the two toggle halves, clears the filters so calendar
     * mode starts unfiltered, swaps search for the filter icon and hides the list.
     */
    private fun switchToCalendar() {

        listIv.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))
        calendarIv.setColorFilter(ContextCompat.getColor(requireContext(), R.color.black))

        filters.clear()

        calendarLayout.background =
            AppCompatResources.getDrawable(requireContext(), R.drawable.right_curved_border_each)
        listLayout.background =
            AppCompatResources.getDrawable(requireContext(), R.color.transparent)

        searchIv.hide()
        calendarFilterIv.show()

        updateFilterIcon()
        calendarContainer.show()
        // A new CalendarFragment replaces the container's content only when the module name, the
        // selected view details and the current view name are all non-null. Otherwise the
        // container is shown with whatever it already held. commitAllowingStateLoss lets the
        // replace go through even after state has been saved.
        module?.name?.let { moduleName ->
            selectedViewDetails?.let { view ->
                currentView?.name?.let { viewName ->
                    val calendarFragment =
                        CalendarFragment.newInstance(moduleName, viewName, view)
                    childFragmentManager.beginTransaction().replace(R.id.calendar_container, calendarFragment)
                        .commitAllowingStateLoss()
                }
            }
        }

        parentLayout.hide()

    }

    /**
     * Shows the active-filter icon when at least one filter is applied, for example one filter
     * chosen on the filter screen, and the plain icon when none are.
     */
    private fun updateFilterIcon() {
        if (filters.size > 0)
            calendarFilterIv.setImageResource(R.drawable.ic_active_filter)
        else
            calendarFilterIv.setImageResource(R.drawable.ic_filter)
    }

    /**
     * Reverses switchToCalendar's tints, backgrounds and visibility. It keeps the filters and
     * leaves the calendar fragment in place, only hiding its container.
     */
    private fun switchToList() {
        listIv.setColorFilter(ContextCompat.getColor(requireContext(), R.color.black))
        calendarIv.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))

        calendarLayout.background =
            AppCompatResources.getDrawable(requireContext(), R.color.transparent)
        listLayout.background =
            AppCompatResources.getDrawable(requireContext(), R.drawable.left_curved_border_each)

        calendarFilterIv.hide()
        searchIv.show()

        parentLayout.show()
        calendarContainer.hide()
    }

    /**
     * Called by the widget when a view is chosen, which turns on search and re-runs the
     * create-button checks with the new currentView.
     */
    override fun onViewSelected(view: FcView, dismiss: Boolean) {
        enableSearch()
        currentView = view
        setupCreateBtn()
        // A ViewDetail is built only when calendarView is non-null and both the start and end date
        // fields have names; otherwise selectedViewDetails becomes null.
        val viewDetail = view.calendarView?.let {
            val startDateFieldName = view.calendarViewContext?.startDateField?.name
            val endDateFieldName = view.calendarViewContext?.endDateField?.name

            if (startDateFieldName != null && endDateFieldName != null) {
                ViewDetail(it, startDateFieldName, endDateFieldName)
            } else null
        }
        selectedViewDetails = viewDetail

        // The list/calendar switch appears only when calendarView is exactly true; false or null
        // hide it.
        view.calendarView.takeIf { it == true }?.let {
            calendarSwitch.show()
        } ?: calendarSwitch.hide()

    }

    companion object {
        const val ARG_MODULE_WEB_TAB = "module-web-tab"
        const val ARG_MODULE_FILTERS = "module-filters"
        const val ARG_MODULE_VIEW_NAME = "module-view-name"
        /**
         * Request codes passed to lifecycleObserver.startActivity and checked in onActivityResult;
         * the filter screen uses the literal 11 in both places, so these must not equal 11.
         */
        const val ARG_CREATE_REQ_CODE = 10001
        const val ARG_SEARCH_CODE = 10002
    }
}
