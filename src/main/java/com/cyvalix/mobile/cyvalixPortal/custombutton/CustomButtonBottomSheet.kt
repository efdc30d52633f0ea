/*
 * A bottom sheet that lists a record's custom buttons and turns each choice into a form launch, a
 * patch request or a placeholder replacement on a view model it shares with its parent fragment.
 * The arguments read in onCreate (button list, record and site ids, module name, work-order flag)
 * feed every later action. onViewCreated registers the sheet as the button listener, starts
 * collecting the view model's replacement flow, and may add an offline-support widget. Closing
 * goes through the sheet's behavior instead of the default dialog dismissal.
 */
package com.cyvalix.mobile.cyvalixPortal.custombutton

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.model.Config
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixCore.v3List.DataSourceLocal
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomButton.CyvalixCustomButtonListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomButton.CyvalixCustomButtonView
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.StateflowFormActivity
import com.cyvalix.mobile.cyvalixPortal.list.WO_SUMMARY_BRIEF
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOOverViewFragment
import com.cyvalix.mobile.cyvalixPortal.util.CyvalixListUtil
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.WidgetNavigator
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.offlineSupport.OfflineSupportListWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import org.json.JSONArray
import org.json.JSONObject

/**
 *  Please use the MenuOptionBottomSheet, updated with widget support
 */
@Deprecated("Use MenuOptionBottomSheet, updated with widget support")
@AndroidEntryPoint(DaggerBottomSheetDialogFragment::class)
class CustomButtonBottomSheet :
    Hilt_CustomButtonBottomSheet(),
    CyvalixCustomButtonListener,
    BottomSheetListener {
    /**
     * Called at the end of onCreate, after moduleName has been read from the arguments, so the
     * module is known when the screen name is posted.
     */
    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("CustomButtonSheet", moduleName)
    }

    @Inject
    lateinit var observer: LifeCycleResultObserver
    /**
     * Stays null until the dialog's show listener runs, so dismiss has no effect before the sheet
     * is shown.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    var summaryResponse = false
    lateinit var customButtonArrayList: ArrayList<CustomButton>
    lateinit var customButtonView: CyvalixCustomButtonView
    lateinit var widgetsParentLayout: LinearLayout
    var idArray = ArrayList<Long>()
    var moduleName: String? = null
    var moduleDisplayName: String? = null
    var recordId: Long = 0
    var siteId: Long = 0
    var stateTransitionId: Long = 0
    var isWorkOrder = false
    @Inject
    @get:JvmName("getContext_2")
    lateinit var context: FragmentActivity

    /**
     * The instance is owned by the parent fragment, so this sheet and the parent use the same view
     * model; requireParentFragment throws if the sheet is not shown as a child fragment.
     */
    private val customButtonViewModel by viewModels<CustomButtonViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // The !! calls throw when there are no arguments or no button list; getBoolean and getLong
        // return false or 0 for absent keys, so those values never fail on their own.
        arguments!!.let { _ ->
            customButtonArrayList = arguments?.getParcelableArrayList(ARG_CUSTOM_BUTTON_LIST)!!
            summaryResponse = arguments?.getBoolean("isSummaryResponse")!!
            siteId = arguments?.getLong(ARG_CUSTOM_BUTTON_SITE_ID)!!
            stateTransitionId = arguments?.getLong(ARG_CUSTOM_BUTTON_STATE_TRANSITION_ID)!!
            // The work-order flag is only overwritten when its key is present; otherwise it stays
            // false.
            if (arguments!!.containsKey(WOOverViewFragment.WO)) {
                isWorkOrder = arguments!!.getBoolean(WOOverViewFragment.WO)
            }
            moduleName = arguments?.getString("moduleName")
            moduleDisplayName = arguments?.getString("moduleNameTxt")
            recordId = arguments?.getLong("recordId")!!
        }
        updateAnalyticsTracker()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The listener runs once the dialog is shown and the Material sheet container exists; it
        // keeps that container's behavior so the sheet can be expanded now and hidden later by
        // dismiss.
        dialog?.let {
            it.setOnShowListener { dialog ->
                val d = dialog as BottomSheetDialog
                val bottomSheet =
                    d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout?
                bottomSheetBehavior = bottomSheet?.let { bottomsheet ->
                    BottomSheetBehavior.from(bottomsheet)
                }
                // Opening fully expanded skips the collapsed peek height.
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheetBehavior?.isDraggable = true
                bottomSheetBehavior?.isFitToContents = true
            }
        }
        return inflater.inflate(
            R.layout.custom_buttom_bottom_sheet,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lookups throw if the inflated layout lacks these ids.
        widgetsParentLayout = view.findViewById(R.id.other_items_layout)!!
        customButtonView = view.findViewById(R.id.customButtonView)!!
        // The listener is set before the list, so clicks on the listed buttons come back to this
        // class's listener overrides.
        customButtonView.setListener(this)
        customButtonView.setList(customButtonArrayList)
        attachObserver()
        getOtherWidgets()
    }

    private fun getOtherWidgets() {
        lifecycleScope.launch {
            // Without this permission the widget area keeps its inflated content.
            if (!CyvalixListUtil.checkPermission("OFFLINE_SUPPORT")) return@launch
            if (checkForOffline()) {
                moduleName?.let { moduleName ->
                    WidgetNavigator(moduleName, recordId).let {
                        OfflineSupportListWidget(
                            this@CustomButtonBottomSheet,
                            context,
                            it,
                            observer
                        ).apply {
                            // The container is cleared first so that calling this again replaces
                            // the widget instead of stacking a second one; initialize runs only
                            // after the view is attached.
                            widgetsParentLayout.removeAllViews()
                            widgetsParentLayout.addView(view)
                            initialize()
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the table's updateOfflineSupport on the IO dispatcher; returns true when moduleName is
     * null, though the caller then skips the widget anyway.
     */
    private suspend fun checkForOffline(): Boolean {
        var canFetchFromOffline = true
        moduleName?.let { moduleName ->
            DataSourceLocal.getTable(moduleName).let {
                withContext(Dispatchers.IO) {
                    canFetchFromOffline =
                        it.updateOfflineSupport(this@CustomButtonBottomSheet)
                }
            }
        }
        return canFetchFromOffline
    }

    /**
     * Each value the view model emits hides the sheet; the redirect path in
     * executeRedirectNavigation does not call dismiss itself and relies on this to close.
     */
    private fun attachObserver() {
        lifecycleScope.launch {
            customButtonViewModel.replacePlaceHolderData.collectLatest { _ ->
                dismiss()
            }
        }
    }

    companion object {
        const val ARG_CUSTOM_BUTTON_LIST = "custom_button_list"
        const val ARG_CUSTOM_BUTTON_SITE_ID = "site_id"
        const val ARG_CUSTOM_BUTTON_ID = "custom_button_id"
        const val ARG_CUSTOM_BUTTON_STATE_TRANSITION_ID = "stateTransitionId"
        const val TAG = "CUSTOM_BUTTON_BOTTOM_SHEET"
        const val SUMMARY_REFRESH_CODE = 2027
        const val CUSTOM_BUTTON_REQ_CODE = 6
        const val FORM = "Form"
        const val SUMMARY = "Summary"
        const val ID = "id"
        const val CREATE = "CREATE"
        const val UPDATE = "Update"

        /**
         * Builds the sheet without arguments, so the caller must set them before onCreate runs or
         * its !! checks throw.
         */
        @JvmStatic
        fun newInstance() =
            CustomButtonBottomSheet()
    }

    /**
     * Starts StateflowFormActivity for the button's form with this record's id, using the host
     * activity, so the result goes to the activity and not to this fragment; work orders use their
     * own request code.
     */
    override fun updateRecord(customButton: CustomButton) {
        Intent(activity, StateflowFormActivity::class.java).apply {
            putExtra("formId", customButton.formId)
            putExtra(ARG_CUSTOM_BUTTON_ID, customButton.id)
            putExtra("moduleName", customButton.form?.module?.name)
            putExtra("moduleNameTxt", customButton.form?.module?.displayName)
            putExtra("isSummaryResponse", summaryResponse)
            putExtra("recordId", recordId)
            putExtra("formName", customButton.form?.displayName)
            putExtra("buttonName", UPDATE)
            putExtra("isClose", false)
            if (isWorkOrder) {
                // isV2 is true unless the app list contains "vendor".
                putExtra("isV2", !WO_SUMMARY_BRIEF.APPLIST.contains("vendor"))
                activity?.startActivityForResult(
                    this,
                    WOOverViewFragment.CUSTOM_BUTTON_REQ_CODE_WO
                )
            } else {
                activity?.startActivityForResult(this, CUSTOM_BUTTON_REQ_CODE)
            }
        }
        dismiss()
    }

    /**
     * Builds the patch body, hands it to the shared view model and closes the sheet at once,
     * without waiting for the request.
     */
    override fun updateAction(customButtonId: Long) {
        val customBtnRequest = getCustomBtnRequest(customButtonId)
        customButtonViewModel.customButtonPatchClick(customBtnRequest)
        dismiss()
    }

    /**
     * With recordId 42, moduleName "asset", siteId 7 and button 5 this gives
     * {"id":42,"customButtonId":5,"asset":{"siteId":7},"moduleName":"asset","data":{}}; for module
     * "workorder" with the work-order flag set, id becomes [42]. A null moduleName leaves out both
     * the module key and "moduleName", since org.json skips or removes null entries.
     */
    private fun getCustomBtnRequest(customButtonId: Long): JSONObject =
        JSONObject().apply {
            if (moduleName == "workorder" && isWorkOrder) {
                val ids = arrayListOf<Long>()
                ids.add(recordId)
                putOpt(ID, JSONArray(ids))
            } else {
                putOpt(ID, recordId)
            }

            put("customButtonId", customButtonId)
            putOpt(moduleName, JSONObject().put("siteId", siteId))
            put("moduleName", moduleName)
            put("data", JSONObject())
        }

    /**
     * Holds the config of the last button passed to configAction.
     */
    var config = Config()

    override fun configAction(customButton: CustomButton) {
        // A button without a config does nothing.
        customButton.config?.let {
            this.config = it
            // The toast appears only when there is no actionType and navigateTo is neither "Form"
            // nor "Summary" (ignoring case); a null navigateTo counts as neither.
            if (this.config.actionType == null &&
                !this.config.navigateTo.equals(FORM, true) &&
                !this.config.navigateTo.equals(SUMMARY, true)
            ) {
                Toast.makeText(
                    requireActivity(),
                    activity?.getString(R.string.unsupported_configuration),
                    Toast.LENGTH_LONG
                ).show()
                // need to support for other button types
            } else {
                executeRedirectNavigation(customButton)
            }
        }
    }

    override fun createRecord(customButton: CustomButton) {
        // Creation uses the redirect path directly, without the configuration check done in
        // configAction.
        executeRedirectNavigation(customButton)
    }

    private fun executeRedirectNavigation(customButton: CustomButton) {
        // Gson writes a null config as the text "null", which is then stored like any other
        // string.
        val formattedString = Gson().toJson(customButton.config)
        JSONObject().apply {
            put("moduleName", moduleName)
            put("recordId", recordId)
            putOpt("formattedString", formattedString)
        }.run {
            // The sheet stays open until replacePlaceHolderData emits and attachObserver closes
            // it.
            customButtonViewModel.replacePlaceHolder(this, customButton)
        }
    }

    override fun dismiss() {
        // Hides the sheet through its behavior instead of calling the default dismissal; if the
        // dialog has not been shown yet, the behavior is null and nothing happens.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }
}
