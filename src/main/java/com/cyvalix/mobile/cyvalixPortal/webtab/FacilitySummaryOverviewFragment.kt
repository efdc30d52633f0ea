/*
 * Runs the facility summary screen by reading the record's module and id from the activity-shared
 * SummaryViewModel navigator and filling a FacilitySummaryView from the summary data that view
 * model emits. A successful summary fills the primary fields, form-driven details, special
 * availabilities and amenities, then requests custom buttons. Their arrival rebuilds the options
 * menu, where one item opens a bottom sheet. Status comes from a separate current-state request,
 * and a list view plus an attachment widget are wired to the facility id in onViewCreated.
 * Custom-button transitions, from the button view model's flow or from result code 6, are patched
 * through the summary view model, and a successful patch re-requests the summary.
 */
package com.cyvalix.mobile.cyvalixPortal.webtab

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixCore.permission.PermissionBaseFragment
import com.cyvalix.mobile.cyvalixCore.util.DateFilterUtil
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.FacilityAmenityItem
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.facility.TableRowItem
import com.cyvalix.mobile.cyvalixPortal.customViews.facility.FacilitySummaryView
import com.cyvalix.mobile.cyvalixPortal.custombutton.CustomButtonBottomSheet
import com.cyvalix.mobile.cyvalixPortal.custombutton.CustomButtonViewModel
import com.cyvalix.mobile.cyvalixPortal.databinding.FacilityOverviewFragmentBinding
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.facility.SpecialAvailabilityList
import com.cyvalix.mobile.cyvalixPortal.summary.facility.activity.SpecialAvailabilityListActivity
import com.cyvalix.mobile.cyvalixPortal.summary.summaryFields.SummaryDetailsUtil
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.SummaryAttachmentWidget
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.interfaces.IntentListener
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import org.json.JSONObject

import javax.inject.Inject

/**
 * The annotation argument makes Hilt generate Hilt_FacilitySummaryOverviewFragment as a subclass
 * of PermissionBaseFragment, so the permission and alert helpers used below come from that base.
 */
@AndroidEntryPoint(PermissionBaseFragment::class)
class FacilitySummaryOverviewFragment : Hilt_FacilitySummaryOverviewFragment(), IntentListener {

    fun getLayout(): Int {
        return R.layout.facility_overview_fragment
    }

    private val TAG = "FacilitySummary"

    @Inject
    lateinit var observer: LifeCycleResultObserver

    /**
     * Assigned in onCreateView from the binding, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var facilitySummaryV: FacilitySummaryView

    @Inject
    lateinit var specialAvailabilityListVM: ModuleListViewModel

    lateinit var facilitySummaryViewBinding: FacilityOverviewFragmentBinding

    lateinit var specialAvailabilityLv: CyvalixBaseListView

    lateinit var attachmentLayout: LinearLayout

    lateinit var spclAvailRecordCount : TextView

    lateinit var spclAvailCardView : CardView

    /**
     * Keeps its last value across summary refreshes, so a response without a location still shows
     * the previous name, or "---" if none was ever set.
     */
    private var locationName: String = "---"

    private var moduleName = ""

    /**
     * Filled from the summary's siteId and forced non-null with !! when the custom button item is
     * chosen.
     */
    private var siteId: Long? = -1

    /**
     * When positive it replaces facilityId in the displayed "#" id.
     */
    private var localId = -1L

    /**
     * Starts as the navigator id in onViewCreated and is overwritten by the response id in
     * updatePrimaryFields; the list and attachment setup run before any response, so they use the
     * navigator value.
     */
    private var facilityId: Long = 0

    /**
     * Scoped to the host activity, so navigator, summary data and patch calls are shared with it
     * and any other fragment using the same activity.
     */
    internal val summaryViewModel : SummaryViewModel by activityViewModels()

    /**
     * Fragment-scoped and created lazily on first access, which is the collectors set up in
     * attachObservers.
     */
    private val customButtonViewModel by lazy {
        ViewModelProvider(this).get(CustomButtonViewModel::class.java)
    }

    /**
     * Replaced on every customBtnList emission and passed to the bottom sheet as a parcelable
     * list.
     */
    var customButtonList = arrayListOf<CustomButton>()

    var isCustomButtonChecked = false

    /**
     * Falls back to an empty module name and id 0 when the view model has no navigator; with id 0,
     * setCurrentStateOfFacility goes straight to the default status.
     */
    private val navigator: Navigator
        get() = summaryViewModel.navigator ?: Navigator("", 0)

    private val navigatorModuleName: String
        get() = navigator.moduleName

    internal lateinit var viewMore : LinearLayout

    /**
     * Caches the binding's child views in the lateinit fields that the rest of the fragment reads.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        facilitySummaryViewBinding = DataBindingUtil.inflate(inflater, getLayout(), container, false)

        facilitySummaryV = facilitySummaryViewBinding.facilitySummaryView

        attachmentLayout = facilitySummaryViewBinding.facilityAttachmentView

        specialAvailabilityLv = facilitySummaryViewBinding.specialAvailabilityListView

        viewMore = facilitySummaryViewBinding.viewmore

        spclAvailRecordCount = facilitySummaryViewBinding.recordcount

        spclAvailCardView = facilitySummaryViewBinding.specialCardView

        return facilitySummaryViewBinding.root
    }

    /**
     * attachObservers runs before facilityId is read from the navigator. LiveData delivers only
     * once the view lifecycle is started, so the navigator value is in place before
     * updatePrimaryFields can replace it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        attachObservers()

        facilityId = navigator.id

        // A build-config flag for the "Facility_Summary" key decides whether the attachment
        // section is visible at all.
        if (!BuildConfigUtil.isShowAttachmentsEnabled("Facility_Summary"))
            hide(attachmentLayout)
        else show(attachmentLayout)

        setCurrentStateOfFacility()

        setupSpecialAvailableList()

        setupAttachmentView()

        // The lambda reads facilityId when clicked, so after a summary arrives it passes the
        // response id rather than the navigator id.
        viewMore.setOnClickListener{
            val intent = Intent(requireContext(), SpecialAvailabilityListActivity::class.java).apply {
                putExtra(ARG_RECORD_ID, facilityId)
                putExtra(ARG_FIELD_NAME, "facility")
                putExtra(ARG_PARENT_MODULE_NAME, "facilitySpecialAvailability")
            }
            startActivity(intent)

        }

    }

    /**
     * Clearing first keeps repeated calls from stacking widgets. The widget's view must contain
     * addAttachmentTv, or the !! throws; hiding it leaves attachments view-only here.
     */
    private fun setupAttachmentView() {
        attachmentLayout.removeAllViews()
        SummaryAttachmentWidget(
            requireActivity(),
            Intent().putExtra("NAVIGATOR", Navigator(navigatorModuleName, facilityId)), BaseLifecycleObserver(), null, null
        ).apply {
            initialize(WidgetModifier())
            getView().findViewById<View>(R.id.addAttachmentTv)!!.visibility = View.GONE
            attachmentLayout.addView(getView())
        }
    }

    /**
     * The ARG_ keys name the extras put on the intent that starts SpecialAvailabilityListActivity.
     */
    companion object {

        const val ARG_RECORD_ID = "recordId"

        const val ARG_FIELD_NAME = "fieldName"

        const val ARG_PARENT_MODULE_NAME = "parentModuleName"

        @JvmStatic
        fun newInstance(

        ) = FacilitySummaryOverviewFragment()

    }

    /**
     * Registers the injected result observer on the fragment lifecycle with this fragment as its
     * IntentListener. The activity layout must contain toolbarTitleTxt, or the !! throws.
     */
    private fun attachObservers() {
        lifecycle.addObserver(observer)

        observer.setParentListener(this)

        val toolbarTitle = requireActivity().findViewById<TextView>(R.id.toolbarTitleTxt)!!

        // Success parses body.response as JSON and fills every section in order, then requests
        // custom buttons, so buttons are re-requested after each successful summary. Error only
        // hides loading, and Loading turns the progress on.
        summaryViewModel.summaryData.observe(viewLifecycleOwner, {

            when (it) {
                is ResponseWrapper.Success -> {
                    val responseObject = JsonParser.parseString(it.body.response)
                    siteId = responseObject.getLong("siteId")
                    lifecycleScope.launch {
                        toolbarTitle.text = responseObject.getString("name")
                    }
                    updatePrimaryFields(responseObject)
                    updateFacilityDetailsCard(responseObject)
                    updateSpecialAvailabilities(responseObject)
                    updateFacilityImage(responseObject)
                    updateAmenitiesList(responseObject)
                    facilitySummaryV.hideLoading()
                    getCustomButtons()
                }
                is ResponseWrapper.Error -> {
                    facilitySummaryV.hideLoading()
                }
                is ResponseWrapper.Loading -> {
                    facilitySummaryV.showProgress = true
                }
            }
        })

        // These collectors run in the view lifecycle scope and stop when the view is destroyed;
        // each patchUpdate payload is sent as a "customButton" transition.
        viewLifecycleOwner.lifecycleScope.launch {
            customButtonViewModel.patchUpdate.collect { requestPayLoad ->
                patchStateTransition(requestPayLoad, "customButton")
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Invalidating the menu makes onPrepareOptionsMenu run again with the new list and the
            // checked flag.
            customButtonViewModel.customBtnList.collect { buttons ->
                customButtonList = ArrayList(buttons)
                isCustomButtonChecked = true
                requireActivity().invalidateOptionsMenu()
            }
        }

        // The related list's state is only logged and drives nothing here.
        viewLifecycleOwner.lifecycleScope.launch {
            specialAvailabilityListVM.observeState
                .onEach {
                    Log.d(TAG, "special availability state: $it")
                }
                .collect()
        }

    }


    /**
     * Uses facilityId as set from the navigator. It binds the list to module
     * "facilitySpecialAvailability" through field "facility", adds a facility prefilter, and calls
     * setList last after the configuration.
     */
    private fun setupSpecialAvailableList(){
        specialAvailabilityLv.setListType(SpecialAvailabilityList())
        specialAvailabilityLv.setRelatedList(
            "facilitySpecialAvailability",
            facilityId,
            "facility"
        )
        specialAvailabilityLv.setPreFilters(
            listOf(
                FilterFieldUtil.getFilter(facilityId.toString(), "facility", "facility", 36)
            )
        )
        specialAvailabilityLv.setList("facilitySpecialAvailability")
    }

    /**
     * Only inflates the menu; onPrepareOptionsMenu decides whether the custom button item is
     * visible.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_custom_button, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Since && binds tighter than ||, the item shows when buttons were checked and OFFLINE_SUPPORT
     * is permitted, or when the list is non-empty. For example, checked true, permission denied
     * and two buttons still shows it. The code only ever sets it visible, never hidden.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (menu.size() != 0) {
            if (isCustomButtonChecked && CyvalixListUtil.checkPermission(
                    "OFFLINE_SUPPORT"
                ) || !customButtonList.isNullOrEmpty()
            ) {
                menu.findItem(R.id.itemCustomButton).isVisible = true
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Sends the current button list, site and module to the bottom sheet, with stateTransitionId
     * fixed at -1 and recordId taken from the navigator rather than facilityId. The super result
     * is returned even when the item was handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.itemCustomButton) {
            val bundle = Bundle()
            bundle.putParcelableArrayList("custom_button_list", customButtonList)
            bundle.putBoolean("isSummaryResponse", true)
            bundle.putLong("stateTransitionId", -1)
            bundle.putLong("site_id", siteId!!)
            bundle.putString("moduleName", navigatorModuleName)
            bundle.putString("moduleNameTxt", "Facilities")
            bundle.putLong("recordId", navigator.id
            )
            val customButtonSheet = CustomButtonBottomSheet.newInstance()
            customButtonSheet.arguments = bundle
            customButtonSheet.show(childFragmentManager, "CUSTOM_BUTTON_BOTTOM_SHEET")
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The answer is not returned here; it arrives through customBtnList, collected in
     * attachObservers.
     */
    private fun getCustomButtons() {
        val requestPayLoad = JSONObject()
        requestPayLoad.put("moduleName", navigator.moduleName.toString())
        requestPayLoad.put("id", navigator.id)
        requestPayLoad.put("positionType",1)
        customButtonViewModel.getAvailableBtn(requestPayLoad)
    }

    /**
     * Loads the form's summary fields for the response's formId in a coroutine. Success maps them
     * against the response, Error empties the details, and any other result leaves the previous
     * details shown.
     */
    private fun updateFacilityDetailsCard(responseObject: JsonElement){
        lifecycleScope.launch {
            val response = FormList().getSummaryFields(navigatorModuleName, facilityId, responseObject.getLong("formId"))

            if (response is ResponseWrapper.Success){
                val fieldsList = SummaryDetailsUtil().getSummaryFields(responseObject, response.body.toMutableList())
                facilitySummaryV.detailsList = fieldsList
            } else if (response is ResponseWrapper.Error){
                facilitySummaryV.detailsList = ArrayList()
            }

        }
    }

    /**
     * Each JSON object in facilitySpecialAvailabilities becomes a row of type, start date, end
     * date and id, with dates formatted as "dd MMM yyyy". Non-object entries are skipped, and a
     * non-array value leaves the list empty.
     */
    private fun updateSpecialAvailabilities(responseObject: JsonElement) {
        val splAvl : MutableList<TableRowItem> = mutableListOf()
        val specialAvailabilitiesJsonArray = responseObject["facilitySpecialAvailabilities"]
        if (specialAvailabilitiesJsonArray.isJsonArray) {
            for (specialAvailability in specialAvailabilitiesJsonArray.asJsonArray) {
                if (specialAvailability is JsonObject) {
                    val status = specialAvailability.getString("specialTypeEnum")
                    val startDate = specialAvailability.getLong("startDate")
                    val endDate = specialAvailability.getLong("endDate")
                    splAvl.add(TableRowItem(status, DateFilterUtil.getFormattedDateTimeText("dd MMM yyyy", startDate, "---"),
                        DateFilterUtil.getFormattedDateTimeText("dd MMM yyyy", endDate, "---"), specialAvailability.getLong("id")))
                }
            }

        }
        facilitySummaryV.splAvlList = splAvl
    }

    /**
     * Same pattern as the special availabilities: each object in "amenities" becomes a name and id
     * item, and a missing array gives an empty list.
     */
    private fun updateAmenitiesList(responseObject: JsonElement) {
        val amenities: MutableList<FacilityAmenityItem> = mutableListOf()
        val amenitiesJsonArray = responseObject["amenities"]
        if (amenitiesJsonArray.isJsonArray) {
            for (amenity in amenitiesJsonArray.asJsonArray) {
                if (amenity is JsonObject) {
                    val name = amenity.getString("name")
                    amenities.add(FacilityAmenityItem(name, amenity.getLong("id")))
                }
            }
        }
        facilitySummaryV.amenitiesList = amenities
    }

    private fun updateFacilityImage(responseObject: JsonElement) {
    }

    /**
     * Requires "id" and "name" in the response, since asLong and asString throw otherwise. For
     * example, localId 12 shows "#12", while localId 0 with id 4501 shows "#4501". A missing
     * description shows "---".
     */
    private fun updatePrimaryFields(responseObject: JsonElement) {
        facilityId = responseObject["id"].asLong

        localId = responseObject.getLong("localId")

        if (localId > 0) {
            facilitySummaryV.id = "#$localId"
        } else {
            facilitySummaryV.id = "#$facilityId"
        }

        if (responseObject.contains("location")) {
            locationName = responseObject.getSubModuleValue("location", "name")
        }

        facilitySummaryV.location = locationName

        val name = responseObject["name"].asString
        facilitySummaryV.name = name

        val description: String = if (responseObject.contains("description")) {
            responseObject["description"].asString
        } else {
            "---"
        }
        facilitySummaryV.description = description
    }

    /**
     * Only a positive id triggers the request. Success with a displayName shows it as the status,
     * and a null name or any other result falls back to the default.
     */
    private fun setCurrentStateOfFacility() {
        if (facilityId > 0) {
            lifecycleScope.launch {
                val requestObject = JSONObject()
                requestObject.put("moduleName", navigatorModuleName)
                requestObject.put("id", facilityId)

                when(val response = summaryViewModel.getCurrentState(requestObject)) {
                    is ResponseWrapper.Success -> {
                        Log.i(TAG, "onCreateView: getCurrentState ${response.body}")
                        val status = response.body.displayName
                        if (status != null) {
                            facilitySummaryV.status = status
                        } else {
                            setDefaultStatus()
                        }
                    }
                    else -> {
                        setDefaultStatus()
                    }
                }
            }
        } else setDefaultStatus()
    }

    private fun setDefaultStatus() {
        facilitySummaryV.status = "Active"
    }

    /**
     * Request code 6 carries a custom-button form result. Its "data" string is parsed as JSON and
     * sent with the facility id, button id and module as a "customButton" transition; a null
     * intent or other codes do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            6 -> if (data != null) {
                val formData = JSONObject(data.getStringExtra("data"))
                val formId = data.getLongExtra("customButtonId", 0L)

                val root = JSONObject()
                root.putOpt("data", formData)
                root.put("id", facilityId)
                root.put("customButtonId", formId)
                root.put("moduleName", navigatorModuleName)

                patchStateTransition(root, "customButton")
            }
            else -> {

            }
        }
    }

    /**
     * Progress stays on until the patch finishes. Success re-requests the summary, whose Success
     * branch hides loading again, and any other result hides it directly.
     */
    internal fun patchStateTransition(requestPayLoad: JSONObject, actionType: String) {
        facilitySummaryV.showProgress = true

        lifecycleScope.launch {
            when (summaryViewModel.patchStateTransition(requestPayLoad, actionType)) {
                is ResponseWrapper.Success -> refresh()
                else -> facilitySummaryV.hideLoading()
            }
        }
    }

    /**
     * Asks the shared view model for the summary again, whose emissions reach the observer set in
     * attachObservers.
     */
    internal fun refresh() {
        summaryViewModel.getSummary()
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("facility.Summary")
    }

    /**
     * Errors from the result observer are shown in an alert dialog from the base fragment.
     */
    override fun invokeOnErrorOccur(message: String) {
        showAlertDialog(message)
    }

    /**
     * The request code is ignored, so only the permission string decides the check and any
     * request.
     */
    override fun checkPermission(requestCode: Int, permission: String): Boolean {
        return checkAndRequestPermission(permission)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The observer hears of a grant only when the base handler returns true, and nothing is
        // reported otherwise.
        if (handlePermissionResult(requestCode, permissions, grantResults)) {
            observer.setPermissionResult(true)
        }
    }

}
