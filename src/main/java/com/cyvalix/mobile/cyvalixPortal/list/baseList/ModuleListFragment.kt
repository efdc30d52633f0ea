/*
 * Hosts a module's list screen: it reads a web tab and its first module from the arguments, wires
 * the toolbar, search, filter, QR scan and create buttons, and swaps list or calendar child
 * fragments into mainContainer. Shared state such as moduleName, selectedViewName, viewList,
 * preFilter and appliedFilterFields is read both by the click handlers and by onActivityResult,
 * which routes replies from the views picker, filter screen, QR scanner, create forms and approval
 * module picker into a fresh child fragment. onCreate must parse the arguments before onCreateView
 * binds the views. onViewCreated then registers observers, starts the primary meta load, and picks
 * approval mode, a preset view name or a loaded view list. For deliveries, the create button
 * toggles an animated menu of scan and create buttons instead of opening a form.
 */
package com.cyvalix.mobile.cyvalixPortal.list.baseList

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.ScanQRCodeActivity
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.auth.PreferenceHelper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.model.ApplicationDetails
import com.cyvalix.mobile.cyvalixCore.model.ApprovalModules
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Module
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixCore.permission.PermissionBaseFragment
import com.cyvalix.mobile.cyvalixCore.permission.PermissionUtil
import com.cyvalix.mobile.cyvalixCore.v2ViewList.V2ViewList
import com.cyvalix.mobile.cyvalixPortal.AppViewModel
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.approval.view.ApprovalModuleListActivity
import com.cyvalix.mobile.cyvalixPortal.calendar.CalendarFragment
import com.cyvalix.mobile.cyvalixPortal.commonviewModel.ToolbarViewModel
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentItemListHolderBinding
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.FormTypePickerActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.InventoryRequestCreateFormActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.list.FragmentType
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.list.baseList.moduleView.ViewsActivity
import com.cyvalix.mobile.cyvalixPortal.ocr.OcrScanActivity
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.data.viewmodel.OfflineSupportVM
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.search.activities.ApplySortFilterActivity
import com.cyvalix.mobile.cyvalixPortal.search.activities.SearchActivity
import com.cyvalix.mobile.cyvalixPortal.util.setContent
import com.cyvalix.mobile.cyvalixPortal.util.AppUtil
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalix_ui.calendar.model.ViewDetail
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.cyvalix.mobile.facilioutil.utilities.show
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import org.json.JSONObject

/**
 * Open so subclasses can override getLayout, setupCreateBtn, getFragment and isEmptyString; any
 * layout returned by getLayout must still contain every view bound in onCreateView.
 */
open class ModuleListFragment : PermissionBaseFragment() {

    /**
     * Mini buttons of the deliveries create menu; setFab, setFabAnimation and setFabClickable
     * show, animate and enable them together with scanTv and createTv.
     */
    lateinit var createExFloat: FloatingActionButton
    lateinit var scanExFloat: FloatingActionButton
    lateinit var createTv: TextView
    lateinit var scanTv: TextView
    lateinit var calendarSwitchIcon: LinearLayout
    /**
     * Set when the OCR scan button asks for camera access, so onRequestPermissionsResult opens the
     * delivery OCR scanner instead of the QR scanner; cleared after that launch.
     */
    var isOCRScan = false

    lateinit var pb: ProgressBar

    lateinit var calendarLayout: LinearLayout
    lateinit var listLayout: LinearLayout

    /**
     * Request codes matched in onActivityResult; FORM_ACTIVITY_REQ (1009) is declared further
     * down, and the literals 11, 100 and 321 serve the filter, views and approval pickers.
     */
    private val ASSET_SCAN_REQ: Int = 1010
    private val SEARCH_ACTIVITY_REQ: Int = 1011
    private val TAG = "ModuleListFragment"

    lateinit var moduleListViewBinding: FragmentItemListHolderBinding
    /**
     * True while the calendar child is shown; setUpMenu reads it to choose between showing the
     * filter icon and the search icon.
     */
    var isCalendarView = false

    /**
     * Created on first use with this fragment as the owner, so the instance lives until the
     * fragment itself is destroyed.
     */
    private val viewModelBase: BaseListViewModel by lazy {
        ViewModelProvider(this).get(BaseListViewModel::class.java)
    }

    private val offlineVM: OfflineSupportVM by lazy {
        ViewModelProvider(this).get(OfflineSupportVM::class.java)
    }

    private val toolbarViewModel: ToolbarViewModel by lazy {
        ViewModelProvider(this).get(ToolbarViewModel::class.java)
    }

    lateinit var ivScan: ImageView
    lateinit var ivSearch: ImageView
    lateinit var ivFilter: ImageView
    lateinit var ivCalendar: ImageView
    lateinit var ivCalendarList: ImageView

    var fragmentType: FragmentType = FragmentType.DEFAULT
    lateinit var titleTv: TextView
    /**
     * Assigning only writes the text into displayNameTv, so it must not be set before onCreateView
     * has bound that view.
     */
    var selectedViewDisplayName: String = ""
        set(value) {
            displayNameTv.text = value
        }
    var selectedViewName: String = ""
    lateinit var errorTv: TextView
    lateinit var toolbarV: Toolbar
    lateinit var displayNameTv: TextView
    lateinit var moduleViewCard: CardView
    /**
     * Web tab parcelled in the arguments; its first module drives moduleName, and it is passed
     * unchanged into each child fragment and to SearchActivity.
     */
    internal var webTabItem: WebTabItem? = null
    var module: Module? = null

    private var formId: Long? = null

    internal var selectedViewDetails: ViewDetail? = null

    /**
     * Views known for the module; search opens only while this has entries (or in approval mode),
     * and children are built from its first entry or from the entry whose viewName matches the
     * selection.
     */
    internal var viewList: MutableList<ViewWithViewGroup?> = ArrayList()
    lateinit var imgBackIv: ImageView
    var tabPosition: Int = 0
    private var isBackPressedAvail: Boolean = false


    //search
    var filter: String = ""
    /**
     * Filter fields from the arguments; handed to every non-approval child fragment and forwarded
     * to SearchActivity when non-empty.
     */
    var preFilter: MutableList<MetaFields> = ArrayList()
    /**
     * Fields chosen in ApplySortFilterActivity (request 11); sent back to that screen when it is
     * reopened and shared with toolbarViewModel for the calendar child.
     */
    private var appliedFilterFields: MutableList<MetaFields> = ArrayList()
    var viewName: String? = null

    /**
     * Filled inside a coroutine by getPrimaryMeta, so the search button passes whatever value it
     * holds at click time, possibly still the initial MetaModel.
     */
    protected var primaryMeta: MetaModel? = MetaModel()

    /**
     * Becomes the text null when the tab-type argument is missing, because a Kotlin string
     * template formats a null value that way; the value APPROVAL switches the screen into approval
     * mode.
     */
    var tabType: String = ""

    lateinit var preferenceHelper: PreferenceHelper
    var moduleName: String = ""
    var moduleViewName: String = ""

    protected lateinit var createModuleFb: ExtendedFloatingActionButton
    /**
     * Open state of the deliveries menu: false means collapsed, so the next tap on createModuleFb
     * expands it.
     */
    private var fabClicked: Boolean = false

    //GroupName
    var groupName: String = ""

    var viewDisplayName: String = ""

    private val offlineUtil: OfflineUtil = OfflineUtil.getInstance()

    //Animation

    private val rotateOpen: Animation by lazy {
        // Loaded on first use from context, so the first menu animation must run while the
        // fragment is attached.
        AnimationUtils.loadAnimation(context, R.anim.rotate_open_anim)
    }

    private val rotateClose: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.rotate_close_anim)
    }

    private val fromBottom: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.from_bottom_anim)
    }

    private val toBottom: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.to_bottom_anim)
    }

    /**
     * Argument and extra keys shared with callers and with SearchActivity; REQUEST_CODE (100)
     * identifies the ViewsActivity reply.
     */
    companion object {
        const val ARG_FRAG_POSITION = "position"
        const val ARG_FRAG_FILTER = "filter"
        const val ARG_MODULE_NAME = "module-name"
        const val ARG_TYPE = "type"
        const val ARG_WEB_TAB = "web-tab"
        const val DISPLAY_NAME = "display-name"
        const val VIEW_LIST_BUNDLE = "view-list-name"

        const val SELECTED_VIEW = "selected-view"
        const val TOOLBAR_TEXT = "toolbarText"
        const val ARG_PRIMARY_META = "primary-meta-datatype"
        const val GROUP_NAME = "group-name"
        const val REQUEST_CODE = 100

    }

    /**
     * Modules of the approval tab, rebuilt from application details and passed to
     * ApprovalModuleListActivity when the title is tapped.
     */
    private var approvalModuleList: ArrayList<ApprovalModules> = ArrayList()

    private val appViewModel by lazy {
        ViewModelProvider(this).get(AppViewModel::class.java)
    }

    /**
     * Call before the view is created: onViewCreated reads the flag once to show the back arrow
     * and route it to the activity's back dispatcher.
     */
    fun setNavigation(isBackPressedAvail: Boolean) {
        this.isBackPressedAvail = isBackPressedAvail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the tab and its first module from the arguments; a tab with no modules, or a first
        // module without a name, makes the !! on moduleName throw, so callers must supply at least
        // one named module.
        val args = arguments

        if (args != null) {
            webTabItem = args.getParcelable(ARG_WEB_TAB)
            module =
                if (!webTabItem?.modules.isNullOrEmpty()) {
                    webTabItem?.modules?.get(0)!!
                } else null
            moduleName = module!!.name!!
            fragmentType = ModuleFragmentFactory.getFragmentType(webTabItem?.name!!)
            // Replaces any earlier prefilter list instead of appending to it.
            if (args.containsKey(ARG_FRAG_FILTER)) {
                preFilter.clear()
                args.getParcelableArrayList<MetaFields>(ARG_FRAG_FILTER)
                    ?.let { preFilter.addAll(it) }
            }
            if (args.containsKey("viewName")) {
                viewName = args.getString("viewName")
            }
            // An empty viewDisplayName argument is ignored, so the field keeps its earlier value
            // and onViewCreated falls back to viewName.
            if (args.containsKey("viewDisplayName")) {
                if (args.getString("viewDisplayName").isNotNullOrEmpty()) {
                    viewDisplayName = args.getString("viewDisplayName")!!
                }
            }
            tabType = "${args.getString("tab-type")}"
        }
    }

    /**
     * Always returns true after launching the QR scanner under ASSET_SCAN_REQ; the scanned text
     * comes back through onActivityResult.
     */
    fun invokeScannerActivity(): Boolean {
        val intent = Intent(requireActivity(), ScanQRCodeActivity::class.java)
        trackerUtil.postScreenName("asset.QRScan")
        startActivityForResult(intent, ASSET_SCAN_REQ)
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Acts only when the base class reports the request as handled and granted; isOCRScan
        // decides which scanner the camera permission was requested for.
        if (handlePermissionResult(requestCode, permissions, grantResults)) {
            //when camera permission is accepted
            if (isOCRScan) {
                invokeDeliveryScanActivity()
                isOCRScan = false
            } else {
                invokeScannerActivity()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // Binds every view reference in one place; the lateinit view fields used elsewhere are
        // valid only after this returns, and the layout comes from the overridable getLayout.
        moduleListViewBinding = DataBindingUtil.inflate(
            inflater, getLayout(),
            container, false
        )

        toolbarV = moduleListViewBinding.toolbar
        titleTv = moduleListViewBinding.title
        imgBackIv = moduleListViewBinding.imgBackBtn
        createModuleFb = moduleListViewBinding.createModuleData
        moduleViewCard = moduleListViewBinding.cardModuleViewName
        displayNameTv = moduleListViewBinding.tvViewDisplayName

        createExFloat = moduleListViewBinding.exFloatCreate
        scanExFloat = moduleListViewBinding.exFloatScan

        scanTv = moduleListViewBinding.tvScan
        createTv = moduleListViewBinding.tvCreate

        errorTv = moduleListViewBinding.tvError
        pb = moduleListViewBinding.progressBar

        ivScan = moduleListViewBinding.scanIv
        ivSearch = moduleListViewBinding.searchIv
        ivFilter = moduleListViewBinding.filterIv
        ivCalendar = moduleListViewBinding.calendarIv
        ivCalendarList = moduleListViewBinding.calendarListIv

        calendarLayout = moduleListViewBinding.layoutCalendar
        listLayout = moduleListViewBinding.layoutCalendarList
        calendarSwitchIcon = moduleListViewBinding.calendarSwitch

        return moduleListViewBinding.root
    }

    open fun getLayout(): Int {
        return R.layout.fragment_item_list_holder
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUpMenu and the observers are attached before module is checked, so the scan, search
        // and filter listeners exist even when no module was found.
        setUpMenu()
        isCalendarView = false
        attachObservers()
        // The resulting count is only shown while the offline view is selected; see the
        // moduleRecordCount observer.
        offlineVM.getModuleRecordCount(moduleName)
        if (module != null) {
            errorTv.visibility = View.GONE
            (activity as AppCompatActivity).setSupportActionBar(toolbarV)

            // A title tap opens the approval module picker (reply code 321) in approval mode,
            // otherwise the views picker (reply code REQUEST_CODE) with the current title, module
            // and selected view.
            titleTv.setOnClickListener {
                if (tabType == "APPROVAL") {
                    val intent = Intent(requireActivity(), ApprovalModuleListActivity::class.java)
                    intent.putParcelableArrayListExtra("module-list", approvalModuleList)
                    startActivityForResult(intent, 321)
                } else {
                    val intent = Intent(activity, ViewsActivity::class.java)
                    intent.putExtra("toolbarText", titleTv.text.toString())
                    intent.putExtra(ARG_MODULE_NAME, module?.name)
                    intent.putExtra("selected-view", selectedViewName)
                    startActivityForResult(intent, REQUEST_CODE)
                }
            }

            module = webTabItem?.modules?.get(0)!!

            module?.let {
                preferenceHelper =
                    PreferenceHelper(requireActivity(), moduleName)
            }
            (activity as AppCompatActivity).setTitle("")
            titleTv.text = webTabItem?.name ?: ""

            if (isBackPressedAvail) {
                imgBackIv.visibility = View.VISIBLE
                imgBackIv.setOnClickListener {
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
            setupCreateBtn()

            // Approval mode fixes the view to pendingapproval and waits for application details;
            // the child fragment is created later in getApprovalModules.
            if (tabType == "APPROVAL") {
                selectedViewName = "pendingapproval"
                // primaryMeta is filled in a coroutine, so code that runs right after this line
                // can still see the previous value.
                lifecycleScope.launch {
                    primaryMeta = viewModelBase.getPrimaryMeta(moduleName)
                }
                appViewModel.getApplicationDetails_2()
            } else {
                lifecycleScope.launch {
                    primaryMeta = viewModelBase.getPrimaryMeta(moduleName)
                }
                // A preset viewName shows its list at once and requests view details; with no
                // viewName, loadViewTypes chooses the view.
                if (!TextUtils.isEmpty(viewName)) {
                    selectedViewName = "$viewName"
                    // Header text priority: the offline label for the offline view, then
                    // viewDisplayName, then the raw viewName.
                    if (selectedViewName == offlineUtil.getOfflineViewName(moduleName)) {
                        displayNameTv.text = resources.getString(R.string.available_offline)
                    } else {
                        if (viewDisplayName.isNotNullOrEmpty())
                            displayNameTv.text = viewDisplayName
                        else
                            displayNameTv.text = viewName
                    }
                    val fragment = (getFragment())
                    childFragmentManager.beginTransaction()
                        .replace(R.id.mainContainer, fragment).commitAllowingStateLoss()
                    moduleViewCard.visibility = View.VISIBLE
                    getViewDetailsApi(selectedViewName)
                } else
                    getViewType(viewModelBase, moduleName)

                // Requires network, then branches on the module name: invitevisitor opens the form
                // type picker, deliveries toggles the scan and create menu, inventoryrequest opens
                // its own create form, and any other module goes to invokeForm.
                createModuleFb.setOnClickListener {
                    if (CyvalixUtil.getInstance().isOnline) {
                        if (module?.name.equals("invitevisitor")) {
                            val intent =
                                Intent(activity, FormTypePickerActivity::class.java).apply {
                                    putExtra("moduleName", moduleName)
                                }
                            startActivityForResult(intent, FORM_ACTIVITY_REQ)
                        } else if (module?.name.equals("deliveries")) {
                            // Each call receives the flag before it is flipped: with fabClicked
                            // false the menu opens (visible, opening animation, clickable), then
                            // fabClicked becomes true so the next tap closes it.
                            setFab(fabClicked)
                            setFabAnimation(fabClicked)
                            setFabClickable(fabClicked)
                            fabClicked = !fabClicked
                        } else if (module?.name.equals("inventoryrequest")) {
                            val intent =
                                Intent(activity, InventoryRequestCreateFormActivity::class.java).apply {
                                    putExtra("moduleName", module?.name ?: null)
                                }
                            startActivityForResult(intent, FORM_ACTIVITY_REQ)
                        } else
                            invokeForm()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            requireContext().resources.getString(R.string.network_unavail),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                createExFloat.setOnClickListener {
                    invokeForm()
                }

                // Records the OCR choice before requesting the camera, so a grant that arrives
                // later opens the OCR scanner; when permission is already held the scanner opens
                // immediately.
                scanExFloat.setOnClickListener {
                    isOCRScan = true
                    if (checkAndRequestPermission(Manifest.permission.CAMERA))
                        invokeDeliveryScanActivity()
                }
            }
        } else {
            errorTv.visibility = View.VISIBLE
            errorTv.setContent(resources.getString(R.string.no_data_found))
        }
        // Switches the icons to the calendar state even while selectedViewDetails is still null;
        // the calendar child is created only once view details have arrived.
        calendarLayout.setOnClickListener {
            selectCalendarIcon()
            selectedViewDetails?.let {
                switchFragment(
                    CalendarFragment.newInstance(moduleName, selectedViewName, it)
                )
            }
        }
        // Builds a new list child through getFragment, which appends to viewList on each call.
        listLayout.setOnClickListener {
            selectListIcon()
            switchFragment(
                getFragment()
            )
        }


    }

    /**
     * List state: list icon dark on a left curved background, calendar icon white on a transparent
     * one, search visible and filter hidden.
     */
    private fun selectListIcon() {
        isCalendarView = false
        ivCalendarList.setColorFilter(ContextCompat.getColor(requireContext(), R.color.black))
        ivCalendar.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))

        calendarLayout.background = AppCompatResources.getDrawable(
            requireContext(),
            R.color.transparent
        )
        listLayout.background = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.left_curved_border_each
        )

        ivFilter.hide()
        ivSearch.show()
    }

    private fun selectCalendarIcon() {
        isCalendarView = true
        // Each switch to the calendar starts with the applied filter list emptied.
        appliedFilterFields.clear()
        ivCalendarList.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))
        ivCalendar.setColorFilter(ContextCompat.getColor(requireContext(), R.color.black))

        calendarLayout.background = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.right_curved_border_each
        )
        listLayout.background = AppCompatResources.getDrawable(
            requireContext(),
            R.color.transparent
        )
        ivSearch.hide()
        ivFilter.show()
        if (appliedFilterFields.size > 0)
            ivFilter.setImageResource(R.drawable.ic_active_filter)
        else
            ivFilter.setImageResource(R.drawable.ic_filter)
    }

    /**
     * Icon visibility is applied after a 500 ms delay on the main looper, while click listeners
     * are set at once; each call posts another delayed update and sets the same listeners again.
     */
    private fun setUpMenu() {

        Handler(Looper.getMainLooper()).postDelayed({
            // QR scan is offered only when the first module is named asset or space.
            var isAllowed: Boolean =
                webTabItem?.modules?.get(0)?.name?.equals("asset") == true || webTabItem?.modules?.get(
                    0
                )?.name?.equals("space") == true
            if (isAllowed) {
                ivScan.show()
            }
            if (isCalendarView) {
                ivSearch.hide()
                ivFilter.show()
                if (appliedFilterFields.size > 0)
                    ivFilter.setImageResource(R.drawable.ic_active_filter)
                else
                    ivFilter.setImageResource(R.drawable.ic_filter)
            } else {
                ivFilter.hide()
                ivSearch.show()
            }
        }, 500)
        ivScan.setOnClickListener {
            // Opens the scanner now only when checkAndRequestPermission returns true; otherwise a
            // grant arrives through onRequestPermissionsResult.
            if (checkAndRequestPermission(Manifest.permission.CAMERA, false))
                invokeScannerActivity()

        }

        // Opens the filter screen under request code 11 with a copy of the current filter list;
        // its reply replaces appliedFilterFields.
        ivFilter.setOnClickListener {
            val intent = Intent(requireActivity(), ApplySortFilterActivity::class.java)
            intent.putExtra("searchType", Constants.SearchTypes.FILTER)
            intent.putExtra("moduleName", moduleName)
            if (appliedFilterFields.size > 0) {
                intent.putExtra(
                    "appliedFilter",
                    ArrayList(appliedFilterFields)
                )
            }
            startActivityForResult(intent, 11)
        }

        ivSearch.setOnClickListener {
            // Search stays unavailable until views are loaded, except in approval mode; the cast
            // holds because viewList was created as an ArrayList.
            if (viewList.size > 0 || tabType == "APPROVAL") {
                val viewListBundle = Bundle().apply {
                    putParcelableArrayList(
                        ARG_TYPE,
                        viewList as ArrayList<ViewWithViewGroup?>
                    )
                    putParcelable(ARG_WEB_TAB, webTabItem)
                    putString(ARG_MODULE_NAME, moduleName)
                    putString(SELECTED_VIEW, selectedViewName)
                    putString(GROUP_NAME, groupName)
                    if (tabType == "APPROVAL")
                        putString("tab-type", tabType)
                    putParcelable(ARG_PRIMARY_META, primaryMeta)
                    if (preFilter.size > 0) {
                        putParcelableArrayList(ARG_FRAG_FILTER, ArrayList(preFilter))
                    }
                }
                // Started without a request code, so returning from search triggers no refresh
                // here.
                val search = Intent(requireActivity(), SearchActivity::class.java)
                search.putExtra(VIEW_LIST_BUNDLE, viewListBundle)
                search.putExtra(ARG_MODULE_NAME, moduleName)
                startActivity(search)
            }
        }
    }

    /**
     * View details are requested only when the CALENDAR_VIEW permission check passes; the reply
     * arrives through the viewDetail observer registered in getViewDetail.
     */
    internal fun getViewDetailsApi(selectedViewName: String) {
        if (CyvalixListUtil.checkPermission("CALENDAR_VIEW"))
            viewModelBase.getViewDetail(moduleName, selectedViewName)
    }

    /**
     * Replaces the single child in mainContainer; commitAllowingStateLoss lets the swap run even
     * after state was saved, though it may then be missing when the host restores.
     */
    private fun switchFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, fragment).commitAllowingStateLoss()
    }

    private fun attachObservers() {
        getViewDetail()
        // Skips null and a default-constructed ApplicationDetails, so an empty value never
        // rebuilds the approval list.
        appViewModel.applicationDetails.observe(viewLifecycleOwner) { appDetails ->
            if (appDetails != null && appDetails != ApplicationDetails()) {
                getApprovalModules(appDetails)
            }
        }

        // Rewrites the header only while the offline view is selected; with a count of 25 it reads
        // the available-offline label, a middle dot, then 25 and the records label.
        offlineVM.moduleRecordCount.observe(viewLifecycleOwner) {
            if (selectedViewName == offlineUtil.getOfflineViewName(moduleName)) {
                val title = SpannableStringBuilder()
                val str1 = resources.getString(R.string.available_offline)
                var start = title.length
                title.append(str1)
                title.setSpan(
                    ForegroundColorSpan(Color.parseColor("#191a45")),
                    start,
                    title.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                title.append(" · ")
                val str2 = "$it " + resources.getString(R.string.records)
                start = title.length
                title.append(str2)
                title.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.time_label)),
                    start,
                    title.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Goes through the property setter, which writes the plain text into
                // displayNameTv.
                selectedViewDisplayName = title.toString()
            }
        }
    }

    /**
     * Searches MOBILE layouts for the tab whose route equals webTabItem's route, rebuilds
     * approvalModuleList from that tab's modules, then sets moduleName to the first module and
     * shows it as an approval child under its display name.
     */
    private fun getApprovalModules(applicationDetails: ApplicationDetails) {
        applicationDetails.result?.application?.layouts?.forEach { layout ->
            if (layout.layoutTypeEnum == "MOBILE") {
                // A MOBILE layout whose webTabGroupList is null makes this !! throw.
                layout.webTabGroupList!!.forEach { group ->
                    group.webTabs.forEach { tab ->
                        if (tab.route == webTabItem?.route) {
                            approvalModuleList.clear()
                            tab.modules?.forEach { moduleItem ->
                                approvalModuleList.add(
                                    ApprovalModules(
                                        moduleItem?.displayName,
                                        moduleItem?.moduleId,
                                        moduleItem?.name
                                    )
                                )

                                if (approvalModuleList.size > 0 && approvalModuleList.isNotEmpty()) {
                                    moduleName = "${approvalModuleList[0].name}"
                                    val title = "${approvalModuleList[0].displayName}"
                                    // The child receives selectedViewName, which onViewCreated set
                                    // to pendingapproval, and an empty prefilter list instead of
                                    // preFilter.
                                    val frag = ModuleFragmentFactory.getFragmentType(moduleName).getInstance(
                                        tab,
                                        ViewWithViewGroup(moduleName, viewDisplayName = title),
                                        selectedViewName, "APPROVAL", ArrayList()
                                    )
                                    childFragmentManager.beginTransaction()
                                        .replace(R.id.mainContainer, frag)
                                        .commitAllowingStateLoss()
                                    titleTv.text = title
                                } else {
                                    Log.e(TAG, "getApprovalModules: moduleList is empty")
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs in lifecycleScope: an unsupported module ends it early, the access check sets
     * visibility, and each later rule can only hide the button. Example: a privileged user who is
     * offline still ends with the button hidden by the final online check.
     */
    protected open fun setupCreateBtn() {
        lifecycleScope.launch {
            if (!AppUtil.isCreateButtonSupported(moduleName)) {
                createModuleFb.hide()
                return@launch
            } else {
                createModuleFb.show()
            }
            if (CyvalixUtil.getInstance().preference.isPrevilged) {
                createModuleFb.visibility = View.VISIBLE
            } else {
                // The BooleanRef carries the IO-thread result back to the code that runs after
                // withContext returns.
                val isAccess = Ref.BooleanRef()
                withContext(Dispatchers.IO) {
                    isAccess.element =
                        PermissionUtil(requireActivity()).checkCreateAccess(this@ModuleListFragment)
                }
                if (isAccess.element) {
                    createModuleFb.visibility = View.VISIBLE
                } else {
                    createModuleFb.visibility = View.GONE
                }
            }

            // Throws if module or its name is null; modules listed in Constants.IsCreationDisabled
            // never show the button.
            if (Constants.IsCreationDisabled.contains(module?.name!!)) {
                createModuleFb.hide()
            }

            // Approval mode, a preset view and the offline view also hide the deliveries mini
            // buttons.
            if (tabType == "APPROVAL" || !TextUtils.isEmpty(viewName)) {
                createModuleFb.hide()
                createExFloat.hide()
                scanExFloat.hide()
            }

            if (selectedViewName == offlineUtil.getOfflineViewName(moduleName)) {
                createModuleFb.hide()
                createExFloat.hide()
                scanExFloat.hide()
            }

            if (!CyvalixUtil.getInstance().isOnline) {
                createModuleFb.hide()
            }

        }
    }

    /**
     * Adds an entry for the current module and viewName on each call, yet always builds the child
     * from viewList[0], so repeated calls reuse the first entry until something clears the list.
     */
    open fun getFragment(): Fragment {
        viewList.add(
            ViewWithViewGroup(
                module?.name ?: "",
                "",
                "",
                viewName ?: ""
            )
        )
        return ModuleFragmentFactory.getFragmentType(viewList[0]?.moduleName!!).getInstance(
            webTabItem!!,
            viewList[0]!!,
            viewName,
            "",
            preFilter
        )
    }

    /**
     * Collapses an open menu whenever the fragment resumes, pauses, stops or is destroyed, and
     * requests view details for the selection on each resume.
     */
    override fun onResume() {
        super.onResume()
        if (fabClicked) shrinkFab()
        updateAnalyticsTracker()

        getViewDetailsApi(selectedViewName)
    }

    override fun onPause() {
        super.onPause()
        if (fabClicked) shrinkFab()
    }

    override fun onStop() {
        super.onStop()
        if (fabClicked) shrinkFab()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (fabClicked) shrinkFab()
    }

    /**
     * Opens the create form under FORM_ACTIVITY_REQ, so a RESULT_OK reply refreshes the children;
     * for facilitybooking it also passes mustHaveData as the JSON text {"noOfAttendees":1}.
     */
    fun invokeForm() {
        val intent = Intent(activity, ModuleCreateActivity::class.java)
        intent.putExtra("moduleName", moduleName)
        intent.putExtra("moduleNameTxt", module?.displayName)
        if (moduleName == "facilitybooking") {
            val json = JSONObject()
            json.putOpt("noOfAttendees", 1)
            intent.putExtra("mustHaveData", json.toString())
        }
        startActivityForResult(intent, FORM_ACTIVITY_REQ)
    }

    /**
     * Started without a request code, so an OCR scan does not cause a list refresh through
     * onActivityResult.
     */
    fun invokeDeliveryScanActivity() {
        val intent = Intent(context, OcrScanActivity::class.java).apply {
            putExtra("moduleName", moduleName)
            putExtra("moduleNameTxt", module?.displayName)
        }
        startActivity(intent)
    }

    /**
     * Set when the instance is constructed, like every property, so the methods above can read it.
     */
    private val FORM_ACTIVITY_REQ: Int = 1009

    /**
     * Forces the closed state whatever the flag: hides the mini buttons and labels, plays the
     * closing animations, disables their clicks and marks the menu collapsed.
     */
    fun shrinkFab() {
        setFab(true)
        setFabAnimation(true)
        setFabClickable(true)
        fabClicked = false
    }

    /**
     * The parameter is the state before the tap: false makes all four views visible, true sets all
     * four to gone.
     */
    fun setFab(fabClicked: Boolean) {
        if (!fabClicked) {
            scanExFloat.visibility = View.VISIBLE
            createExFloat.visibility = View.VISIBLE
            scanTv.visibility = View.VISIBLE
            createTv.visibility = View.VISIBLE
        } else {
            scanExFloat.visibility = View.GONE
            createExFloat.visibility = View.GONE
            createTv.visibility = View.GONE
            scanTv.visibility = View.GONE
        }
    }

    /**
     * Same convention: false plays fromBottom on the mini buttons and labels and rotateOpen on the
     * main button; true plays toBottom and rotateClose.
     */
    fun setFabAnimation(fabClicked: Boolean) {
        if (!fabClicked) {
            scanExFloat.startAnimation(fromBottom)
            createExFloat.startAnimation(fromBottom)
            createModuleFb.startAnimation(rotateOpen)
            scanTv.startAnimation(fromBottom)
            createTv.startAnimation(fromBottom)
        } else {
            scanExFloat.startAnimation(toBottom)
            createExFloat.startAnimation(toBottom)
            createModuleFb.startAnimation(rotateClose)
            scanTv.startAnimation(toBottom)
            createTv.startAnimation(toBottom)
        }
    }

    fun setFabClickable(fabClicked: Boolean) {
        if (!fabClicked) {
            scanExFloat.isClickable = true
            createExFloat.isClickable = true
        } else {
            scanExFloat.isClickable = false
            createExFloat.isClickable = false
        }
    }

    /**
     * The checks run in sequence, so one reply can both refresh the children in the first check
     * and be handled by a later branch.
     */
    @SuppressLint("FragmentLiveDataObserve")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful form or search reply refreshes every list or calendar child that is
        // currently attached.
        if ((requestCode == SEARCH_ACTIVITY_REQ || requestCode == FORM_ACTIVITY_REQ) && resultCode == Activity.RESULT_OK) {
            childFragmentManager.fragments.forEach {
                if (it is BaseListFragment<*, *>) {
                    it.refresh()
                } else if (it is CalendarFragment) {
                    it.refresh()
                }
            }
        }
        // The views picker reply is handled whatever the result code; a reply without data shows
        // the no-data toast.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                handleDataFromViewsActivity(data)
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.no_data_found),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (requestCode == ASSET_SCAN_REQ && resultCode == Activity.RESULT_OK) {
            //ON Scan Success
            if (data != null) {
                val assetIdQR: String? = data.getStringExtra("scannedText")
                if (assetIdQR != null) {
                    lifecycleScope.launch {
                        fetchScanResults(assetIdQR)
                    }
                }
            }
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // The !! throws if a RESULT_OK filter reply carries no appliedFilter extra.
            appliedFilterFields = data?.getParcelableArrayListExtra("appliedFilter")!!
            toolbarViewModel.setFilterFields(appliedFilterFields)
            // Only a calendar child reacts to the new filter; setUpMenu then reapplies the active
            // or plain filter icon after its delay.
            childFragmentManager.fragments.forEach {
                if (it is CalendarFragment) {
                    it.refresh()
                    setUpMenu()
                }
            }
        }
        if (requestCode == 321 && data != null) {
            // Casting to the non-null ApprovalModules type throws if the approval-data extra is
            // missing.
            val model = data.extras?.get("approval-data") as ApprovalModules
            moduleName = "${model.name}"
            // Reloads primaryMeta for the chosen module before that module's approval child
            // replaces the current one.
            lifecycleScope.launch {
                primaryMeta = viewModelBase.getPrimaryMeta(moduleName)
                val title = "${model.displayName}"
                titleTv.text = title
                val frag = ModuleFragmentFactory.getFragmentType(moduleName).getInstance(
                    webTabItem,
                    ViewWithViewGroup(moduleName, viewDisplayName = title),
                    selectedViewName, "APPROVAL", ArrayList()
                )
                childFragmentManager.beginTransaction()
                    .replace(R.id.mainContainer, frag).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Acts only when the reply has a display-name extra, and the !! calls throw if name or
     * display-name is null.
     */
    private fun handleDataFromViewsActivity(data: Intent) {
        if (data.hasExtra(DISPLAY_NAME)) {
            val name = data.getStringExtra("name")
            val displayName: String? = data.getStringExtra(DISPLAY_NAME)
            selectedViewName = name!!
            selectedViewDisplayName = displayName!!
            moduleViewCard.visibility = View.VISIBLE
            setupCreateBtn()

            // The offline view is built locally and shown at once, with no network fetch.
            if (selectedViewName == offlineUtil.getOfflineViewName(moduleName)) {
                val view =
                    ViewWithViewGroup(moduleName, "", "", selectedViewName, "")
                setUpMenu()
                val frag = ModuleFragmentFactory.getFragmentType(view.moduleName).getInstance(
                    webTabItem!!,
                    view,
                    selectedViewName,
                    "",
                    preFilter
                )
                childFragmentManager.beginTransaction()
                    .replace(R.id.mainContainer, frag).commit()
            } else {
                setUpMenu()
                // Other views reload the view list on the IO dispatcher; a preset viewName then
                // reduces viewList to the selected view, otherwise the fetched list replaces
                // viewList and the entry matching the selection is shown.
                lifecycleScope.launch {
                    val groupListWrapper = withContext(Dispatchers.IO) {
                        fetchViewResult(this@ModuleListFragment)
                    }

                    if (viewName != null) {
                        viewList.clear()
                        preFilter.toMutableList()
                        viewList.add(
                            ViewWithViewGroup(moduleName, "", "", selectedViewName, "")
                        )
                        val frag = ModuleFragmentFactory.getFragmentType(viewList[0]?.moduleName!!).getInstance(
                            webTabItem!!,
                            viewList[0]!!,
                            selectedViewName,
                            "",
                            preFilter
                        )
                        childFragmentManager.beginTransaction()
                            .replace(R.id.mainContainer, frag).commitAllowingStateLoss()
                    } else if (groupListWrapper is ResponseWrapper.Success<*>) {
                        errorTv.visibility = View.GONE
                        viewList.clear()
                        viewList.addAll(groupListWrapper.body as List<ViewWithViewGroup>)
                        // If no fetched entry matches selectedViewName the current child stays;
                        // several matches each replace it in turn, leaving the last one.
                        viewList.forEach {
                            if (selectedViewName == it?.viewName) {
                                val frag = ModuleFragmentFactory.getFragmentType(it!!.moduleName).getInstance(
                                    webTabItem!!,
                                    it,
                                    selectedViewName,
                                    "",
                                    preFilter
                                )
                                childFragmentManager.beginTransaction()
                                    .replace(R.id.mainContainer, frag).commitAllowingStateLoss()
                            }
                        }
                    }
                }
            }
            // Runs before the coroutine above finishes, so the icons reset to the list state and
            // view details for the new selection are requested meanwhile.
            selectListIcon()
            getViewDetailsApi(selectedViewName)
        }
    }

    /**
     * Looks up the scanned text for moduleName and opens the record summary when data.resource has
     * a resourceTypeEnum equal to moduleName ignoring case. Example: resourceTypeEnum ASSET with
     * id 42 and moduleName asset leads to invokeSummary(42, asset).
     */
    private suspend fun fetchScanResults(assetIdQR: String) {
        val result = V2ViewList.getResourceScanResults(
            assetIdQR,
            moduleName
        )
        pb.show()
        when (result) {
            is ResponseWrapper.Success<*> -> {
                pb.hide()
                val responseStr = (result.body as ResponseBody).string()
                val jsondata: JsonElement = JsonParser.parseString(responseStr)
                if (jsondata.isNotEmptyOrNull("data")) {
                    if (jsondata.get("data").isNotEmptyOrNull("resource")) {
                        val assetObject =
                            jsondata.get("data").get("resource")
                        if (assetObject != null && !assetObject.isJsonNull) {
                            if (assetObject.isNotEmptyOrNull("resourceTypeEnum") &&
                                assetObject.getString("resourceTypeEnum")
                                    .equals(moduleName, ignoreCase = true)
                            ) {
                                // -1 marks a missing id; without an id no summary opens and no
                                // message is shown.
                                var assetId = -1L
                                if (assetObject.isNotEmptyOrNull("id")) {
                                    assetId =
                                        assetObject.getLong("id")
                                }
                                if (assetId > -1) invokeSummary(
                                    assetId,
                                    moduleName
                                )
                            } else {
                                // A resource of another type shows the invalid QR message
                                // formatted with moduleName.
                                val errorMessage = resources.getString(
                                    com.cyvalix.mobile.cyvalix_ui.R.string.invalid_qr,
                                    moduleName
                                )
                                showAlertDialog(errorMessage)
                            }
                        }
                    } else {
                        // A response without data, or with data but no resource, shows the invalid
                        // asset message.
                        val errorMessage =
                            resources.getString(com.cyvalix.mobile.cyvalix_ui.R.string.invalid_asset_error)
                        showAlertDialog(errorMessage)
                    }
                } else {
                    val errorMessage =
                        resources.getString(com.cyvalix.mobile.cyvalix_ui.R.string.invalid_asset_error)
                    showAlertDialog(errorMessage)
                }
            }
            is ResponseWrapper.Error<*> -> {
                pb.hide()
                // The error must be the core Error model; its message becomes the alert text.
                showAlertDialog((result.error as com.cyvalix.mobile.cyvalixCore.model.Error).message)
            }
            is ResponseWrapper.Loading<*> -> {
                pb.show()
            }
        }
    }

    /**
     * DrillDownActivity receives a nested Bundle under the Bundle extra, with navigate set to
     * summary together with the module name and record id.
     */
    private fun invokeSummary(recordId: Long, moduleName: String) {
        val summaryIntent = Intent(activity, DrillDownActivity::class.java)
        val bundle = Bundle()
        bundle.putString("moduleName", moduleName)
        bundle.putString("navigate", "summary")
        bundle.putLong("recordId", recordId)
        summaryIntent.putExtra("Bundle", bundle)
        startActivity(summaryIntent)
    }

    /**
     * Shows the progress bar before handing this fragment to loadViewTypes inside lifecycleScope.
     */
    private fun getViewType(model: BaseListViewModel, moduleName: String) {
        pb.show()
        lifecycleScope.launch {
            loadViewTypes(model, moduleName, this@ModuleListFragment)
        }
    }

    /**
     * Makes the given view the current selection and child; it uses commit(), so it must run
     * before the host saves its state or the transaction throws.
     */
    internal fun setBaseListFragment(view: ViewWithViewGroup) {
        moduleViewCard.visibility = View.VISIBLE
        selectedViewName = view.viewName
        displayNameTv.text = view.viewDisplayName
        val frag = ModuleFragmentFactory.getFragmentType(view.moduleName).getInstance(
            webTabItem!!,
            view,
            selectedViewName,
            "",
            preFilter
        )
        childFragmentManager.beginTransaction()
            .replace(R.id.mainContainer, frag).commit()
    }

    /**
     * Each run of characters from the regex class, matched case-insensitively, gets its first
     * character upper-cased and the rest lower-cased in the default locale; other characters stay.
     * Example: hELLO wORLD gives Hello World, and abc123def gives Abc123Def. Empty input returns
     * an empty string.
     */
    fun capitalizeWords(text: String): String {
        if (!isEmptyString(text)) {
            var resStrBuff = StringBuffer()
            var regex = "([a-z-éá])([a-z-éá]*)"
            var matcher: Matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(text)
            while (matcher.find()) {
                val matcherGroup1: String = matcher.group(1)
                val matcherGroup2: String = matcher.group(2)
                matcher.appendReplacement(
                    resStrBuff,
                    matcherGroup1.uppercase(Locale.getDefault()) + matcherGroup2.lowercase(Locale.getDefault())
                )
            }
            matcher.appendTail(resStrBuff)
            return resStrBuff.toString()
        }
        return ""
    }


    /**
     * Treats the literal text null, in any letter case, as empty, alongside null and the empty
     * string.
     */
    open fun isEmptyString(text: String?): Boolean {
        return text == null || text.isEmpty() || text.equals("null", ignoreCase = true) || text == ""
    }

    /**
     * Throws if module or its name is null; posts the List screen together with the module name.
     */
    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("List", module?.name!!)
    }

    /**
     * Does nothing once detached, because activity is null and so imm stays null.
     */
    fun showInputMethod(view: View) {
        val imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(view, 0)
    }

    /**
     * Registers viewDetailObserver on viewDetail with the view lifecycle owner, so the observer is
     * removed when the view is destroyed.
     */
    private fun getViewDetail() {
        lifecycleScope.launch {
            viewModelBase.viewDetail.observe(viewLifecycleOwner, viewDetailObserver(this@ModuleListFragment))
        }
    }
}
