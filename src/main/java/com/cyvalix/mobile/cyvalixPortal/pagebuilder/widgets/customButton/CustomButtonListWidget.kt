/*
 * Shows a record's custom buttons in a bottom-sheet view and turns each tap into a form launch, a
 * placeholder-resolved navigation or a patch request. `initialize` starts three view-model
 * collectors before asking for the button list, and every request is built from the record id and
 * module name read from the launching intent. `configAction` stores the tapped button's config,
 * which the navigation collector later reads to pick a request code. Activities started here
 * report back through `onActivityResult`, which either sends a patch or refreshes the parent, and
 * each successful patch may also refresh a relations sibling widget.
 */
package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.customButton

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.base.AlertUtil
import com.cyvalix.mobile.cyvalixCore.model.Config
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomButton.CyvalixCustomButtonListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomButton.CyvalixCustomButtonView
import com.cyvalix.mobile.cyvalixPortal.custombutton.CustomButtonViewModel
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.StateflowFormActivity
import com.cyvalix.mobile.cyvalixPortal.list.WO_SUMMARY_BRIEF
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.menuOptionBottomSheet.MenuBottomSheetListener
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.menuOptionBottomSheet.MenuDataModel
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOOverViewFragment
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.google.gson.Gson
import com.google.gson.JsonElement

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class CustomButtonListWidget(
    private val bottomSheetListener: MenuBottomSheetListener,
    private val context: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler?,
    private val cacheDataHandler: CacheDataHandler?,
) : FcWidget<MenuDataModel>(context, intent, observer, actionHandler, cacheDataHandler), ActivityResultListener, CyvalixCustomButtonListener {
    /**
     * `menuDataModel` below is the same object, so both names read identical id, module name and
     * bundle.
     */
    private val data = getMenuDataModel(intent)
    private val view = CyvalixCustomButtonView(context)
    private val ARG_CUSTOM_BUTTON_ID = "custom_button_id"
    /**
     * `onActivityResult` only patches for this code, and only refreshes the parent for
     * SUMMARY_REFRESH_CODE.
     */
    private val CUSTOM_BUTTON_REQ_CODE = 6
    private val SUMMARY_REFRESH_CODE = 2027
    private val FORM = "Form"
    private val SUMMARY = "Summary"
    private val UPDATE = "Update"
    private val CREATE = "CREATE"
    private var isWorkOrder = false
    private var moduleDisplayName: String? = null
    private var summaryResponse = false

    /**
     * With no extra in the intent, the fallback makes later requests use id -1 and an empty module
     * name.
     */
    private fun getMenuDataModel(intent: Intent) = (
            intent.getParcelableExtra<MenuDataModel>(
                "MenuDataModel",
            ) ?: MenuDataModel(-1, "", Bundle())
            )

    override fun getView() = view
    /**
     * Each call asks ViewModelProvider on the widget's own store, which returns the same
     * CustomButtonViewModel instance while that store lives.
     */
    fun getViewModel() =
        ViewModelProvider(
            this@CustomButtonListWidget.viewModelStore,
            CustomButtonViewModel.BaseVMFactory(),
        )[CustomButtonViewModel::class.java]

    private val menuDataModel = data

    /**
     * Property initializers and init blocks run in declaration order, so this must stay below
     * `menuDataModel`, or `extractBundle` would read an uninitialized field.
     */
    init {
        extractBundle()
    }

    private fun extractBundle() {
        // A null bundle leaves all three flags at their defaults; a missing "isSummaryResponse"
        // key reads as false.
        menuDataModel.bundle?.apply {
            summaryResponse = getBoolean("isSummaryResponse")
            if (containsKey(WOOverViewFragment.WO)) {
                isWorkOrder = getBoolean(WOOverViewFragment.WO)
            }
            moduleDisplayName = getString("moduleNameTxt")
        }
    }

    @Composable
    override fun getComposeView(): ComposeView =
        ComposeView(context).apply {
            // The view is removed from any earlier parent first, because an Android view can have
            // only one parent and re-adding it would throw.
            AndroidView({ getView().apply { (parent as? ViewGroup)?.removeView(this) } })
        }

    private var customButtonList = arrayListOf<CustomButton>()
    /**
     * The listener and empty list are set and the collectors launched before `getCustomButtons`
     * sends the request; the shimmer stays on until the first list arrives.
     */
    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        view.showShimmer(true)
        view.setListener(this)
        view.setList(customButtonList)
        attachObserver()
        customBtnObserver()
        getCustomButtons()
    }

    /**
     * observes the view model's patch updates and custom button list
     *
     * @see CustomButtonViewModel.patchUpdate
     * @see CustomButtonViewModel.customBtnList
     */

    private fun customBtnObserver() {
        // Separate launches are needed because `collect` suspends for as long as its flow stays
        // active, so one coroutine could not collect both flows.
        context.lifecycleScope.launch {
            getViewModel().patchUpdate.collect { payload ->
                patchStateTransition(payload, "customButton")
            }
        }
        context.lifecycleScope.launch {
            getViewModel().customBtnList.collect { buttons ->
                customButtonList.clear()
                customButtonList.addAll(buttons)
                view.showShimmer(false)
                view.setList(customButtonList)
            }
        }
    }

    /**
     * get available button list
     */
    private fun getCustomButtons() {
        val request =
            JSONObject().apply {
                put("moduleName", data.moduleName)
                put("id", data.id)
                put("positionType", 1)
            }
        getViewModel().getAvailableBtn(request)
    }

    /**
     * make patch call
     *
     * @param payload
     * @param actionType
     */
    internal fun patchStateTransition(
        payload: JSONObject,
        actionType: String,
    ) {
        // The dialog is hidden after the suspending call returns, whether or not the response is
        // null.
        alertUtil.showProgressDialog(
            context,
            null,
            context.resources?.getString(R.string.updating_alert),
            false,
        )
        context.lifecycleScope.launch {
            val response = getViewModel().patchStateTransition(payload, actionType)
            alertUtil.hideProgressDialog()
            // A null response skips both the relations check and the parent refresh.
            if (response != null) {
                checkRelatedTabRefresh(response)
                actionHandler?.refreshParent()
            }
        }
    }

    /**
     * check if any tabs relations is available
     *
     * @param responseJson
     */
    internal fun checkRelatedTabRefresh(responseJson: JsonElement) {
        // For module "workorder", a response {"data":{"workorder":{"relations":...}}} refreshes
        // the sibling; a missing "data" or "relations" key does nothing.
        if (responseJson.contains("data")) {
            val data = responseJson.get("data")
            if (data.contains(this.data.moduleName) && data.get(this.data.moduleName).contains("relations")) {
                refreshRelatedTab()
            }
        }
    }
    private fun refreshRelatedTab() {
        actionHandler?.refreshSibling(listOf("BULK_RELATION_SHIP_WIDGET"))
    }
    /**
     * observes place holder data replaced with actual data
     *
     * @see [CustomButtonViewModel.replacePlaceHolderData]
     */

    private fun attachObserver() {
        context.lifecycleScope.launch {
            getViewModel().replacePlaceHolderData.collectLatest { navigationIntent ->
                if (navigationIntent != null) {
                    // Uses the config last stored by `configAction`; e.g. navigateTo "summary" in
                    // any case gives 2027, while "Form" or null gives 6, so only the summary case
                    // refreshes the parent on return.
                    val requestCode =
                        if (config.navigateTo.equals(SUMMARY, true)) SUMMARY_REFRESH_CODE else CUSTOM_BUTTON_REQ_CODE
                    // Every intent from this path is marked CREATE, unlike the UPDATE extra set in
                    // `updateRecord`.
                    navigationIntent.putExtra("buttonName", CREATE)
                    observer.startActivity(navigationIntent, requestCode, this@CustomButtonListWidget)
                    bottomSheetListener.dismiss()
                }
            }
        }
    }

    override fun refresh() {}

    private val alertUtil = AlertUtil
    private var siteId: Long = -1

    /**
     * Opens the button's form for the current record; the returned extras come back to
     * `onActivityResult`.
     */
    override fun updateRecord(customButton: CustomButton) {
        val intent =
            Intent(
                context,
                StateflowFormActivity::class.java,
            ).apply {
                putExtra("formId", customButton.formId)
                putExtra(ARG_CUSTOM_BUTTON_ID, customButton.id)
                putExtra("moduleName", customButton.form?.module?.name)
                putExtra("moduleNameTxt", customButton.form?.module?.displayName)
                putExtra("isSummaryResponse", summaryResponse)
                putExtra("recordId", this@CustomButtonListWidget.data.id)
                putExtra("formName", customButton.form?.displayName)
                putExtra("buttonName", UPDATE)
                putExtra("isClose", false)
            }
        if (isWorkOrder) {
            // isV2 is true only when APPLIST has no "vendor" entry.
            intent.putExtra("isV2", !WO_SUMMARY_BRIEF.APPLIST.contains("vendor"))
            // Work orders use WOOverViewFragment's request code, not CUSTOM_BUTTON_REQ_CODE.
            observer.startActivity(intent, WOOverViewFragment.CUSTOM_BUTTON_REQ_CODE_WO, this)
        } else {
            observer.startActivity(intent, CUSTOM_BUTTON_REQ_CODE, this)
        }
        bottomSheetListener.dismiss()
    }

    override fun createRecord(customButton: CustomButton) {
        executeRedirectNavigation(customButton = customButton)
    }

    override fun updateAction(id: Long) {
        val request = getCustomBtnRequest(id)
        getViewModel().customButtonPatchClick(request)
        bottomSheetListener.dismiss()
    }

    private fun getCustomBtnRequest(customButtonId: Long) =
        JSONObject().apply {
            // With id 42, a work order sends "id": [42]; any other record sends "id": 42.
            if (data.moduleName == "workorder" && isWorkOrder) {
                putOpt("id", JSONArray(listOf(data.id)))
            } else {
                putOpt("id", data.id)
            }
            put("customButtonId", customButtonId)
            // The site id is nested under the module-name key, e.g. {"workorder":{"siteId":-1}}
            // while siteId keeps its initial value.
            put(data.moduleName, JSONObject().put("siteId", siteId))
            put("moduleName", data.moduleName)
            put("data", JSONObject())
        }

    /**
     * Overwritten on each `configAction`; `createRecord` leaves it as is, so its navigation uses
     * the previous or default config.
     */
    var config = Config()

    override fun configAction(customButton: CustomButton) {
        // A button with no config does nothing: no navigation and no toast.
        customButton.config?.apply {
            this@CustomButtonListWidget.config = this
            // Accepted when any action type is set or navigateTo is "Form" or "Summary", ignoring
            // case; anything else only shows the toast.
            if (actionType != null || navigateTo.equals(FORM, true) || navigateTo.equals(SUMMARY, true)
            ) {
                executeRedirectNavigation(customButton = customButton)
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.unsupported_configuration),
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    private fun executeRedirectNavigation(customButton: CustomButton) {
        // The whole config is sent as a JSON string so the view model can substitute record values
        // into it.
        val formattedString = Gson().toJson(customButton.config)
        val request =
            JSONObject().apply {
                put("moduleName", data.moduleName)
                put("recordId", data.id)
                putOpt("formattedString", formattedString)
            }
        // The resolved intent, when emitted on `replacePlaceHolderData`, is consumed by the
        // collector set up in `attachObserver`.
        getViewModel().replacePlaceHolder(request, customButton)
    }

    override fun onActivityResult(
        data: Intent?,
        requestCode: Int,
        resultCode: Int,
    ) {
        // A null result intent sends nothing; a present one is turned into a patch for the current
        // record.
        if (requestCode == CUSTOM_BUTTON_REQ_CODE) {
            data?.let {
                val payload =
                    JSONObject().apply {
                        // JSONObject(String) throws JSONException on a malformed "data" extra; a
                        // missing extra just leaves "data" out.
                        putOpt("data", it.getStringExtra("data")?.let { JSONObject(it) })
                        put("id", this@CustomButtonListWidget.data.id)
                        // A missing "customButtonId" extra is sent as 0.
                        put("customButtonId", it.getLongExtra("customButtonId", 0))
                        put("moduleName", this@CustomButtonListWidget.data.moduleName)
                    }
                patchStateTransition(payload, "customButton")
            }
        }
        // Checked separately rather than with else, but the two codes (6 and 2027) cannot both
        // match.
        if (requestCode == SUMMARY_REFRESH_CODE) {
            actionHandler?.refreshParent()
        }
    }
}
