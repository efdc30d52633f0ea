/*
 * Gives a record's summary tab its shared parts: the navigator from the arguments or the activity
 * intent, and the activity-scoped SummaryViewModel. It also provides an FcSummaryVM kept in the
 * widget observer's store for this module and record, the approval card or state flow buttons, and
 * the options-menu custom buttons. The injected observer is added to the lifecycle in onCreate and
 * registered for component callbacks, which are unregistered in onDestroy. Subclasses set id,
 * parentModuleName and siteId before calling executeApprovalCard() or getCustomButtons(), since
 * both build requests from them. Subclasses also implement refresh(), which widget actions, a
 * successful custom button and the parent and sibling callbacks all call.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.base

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixCore.permission.PermissionBaseFragment
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardView
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.domain.OnlineStateFlowWidget
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.cyvalix.mobile.fc_module_android.fcSummary.viewmodel.FcSummaryVM
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import javax.inject.Inject

/**
 * Base of a record's summary tab inside its summary screen (the activity's "NAVIGATOR" record and
 * SummaryViewModel). It hosts the page widgets (their lifecycle observer, SUMMARY_DATA from
 * fcSummaryVM, refresh on their actions), the approval card or else the state flow buttons, and
 * the record's custom buttons in the options menu.
 */
abstract class BaseSummaryFragment : PermissionBaseFragment(), CacheDataHandler, ActionHandler,
    CyvalixApprovalCardListener {

    /** Its JVM getter name leaves getObserver() to the widgets' callers. */
    @Inject
    @get:JvmName("getInjectedObserver")
    lateinit var observer: BaseLifecycleObserver

    /**
     * Lazy, so the arguments and the activity are read on first use. The arguments win over the
     * intent, and a default Navigator is used when neither has one.
     */
    open val data: Navigator by lazy {
        arguments?.getParcelable("NAVIGATOR") ?: requireActivity().intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
    }

    /**
     * Looked up on each read. After the first read the activity's store returns the same instance,
     * so only the first caller's navigator reaches the factory.
     */
    val summaryViewModel: SummaryViewModel
        get() = ViewModelProvider(requireActivity(), SummaryViewModel.SummaryVMFactory(data))[SummaryViewModel::class.java]

    /**
     * The store is chosen by module name and record id, so tabs of the same record share one
     * FcSummaryVM.
     */
    val fcSummaryVM: FcSummaryVM
        get() = ViewModelProvider(
            observer.getViewModelStore(ViewModelStoreData(data.moduleName, data.id, data.moduleName)),
            FcSummaryVM.FcSummaryVMFactory(FcSummaryRepo.getInstance())
        )[FcSummaryVM::class.java]

    /**
     * Subclasses fill these from the record. The requests below read them at call time, so later
     * changes affect the next request.
     */
    open var id: Long = -1
    open var idArray = arrayListOf<Long>()
    open var siteId: Long = -1
    open var stateTransitionId: Long = 0
    open var parentModuleName = ""
    open var isClose = false
    open var requestPayLoad = JSONObject()
    var isApprovalStatusAvailable = false
    /**
     * Only setV3() writes it and isV3() reads it.
     */
    private var areAPIsV3 = false

    /** A tab without state buttons or approval card (deals) has none. */
    abstract val stateflowView: LinearLayout?
    abstract val approvalView: CyvalixApprovalCardView?

    private var stateFlowWidget: OnlineStateFlowWidget? = null
    /**
     * List order matches the menu: item i gets the id CUSTOM_BUTTON_MENU_ID + i.
     */
    private val customButtons = arrayListOf<CustomButton>()

    fun getObserver(): BaseLifecycleObserver = observer

    fun getNavigatorIntent(): Intent = Intent().putExtra("NAVIGATOR", data)

    open fun setV3(areAPIsV3: Boolean) {
        this.areAPIsV3 = areAPIsV3
    }

    open fun isV3(): Boolean = areAPIsV3

    /**
     * Called after widget actions and a successful custom button run, so it should reload the
     * record.
     */
    abstract override fun refresh()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer gets both lifecycle events and component callbacks such as low memory; the
        // callbacks registration is paired with onDestroy.
        lifecycle.addObserver(observer)
        requireContext().registerComponentCallbacks(observer)
    }

    override fun onDestroy() {
        // Unregistering here keeps the context from holding the observer after the fragment is
        // destroyed.
        requireContext().unregisterComponentCallbacks(observer)
        super.onDestroy()
    }

    /**
     * While an approval flow holds the record the approval card shows its open approval transitions
     * (a transition applied reloads through listener); otherwise the state flow buttons show.
     */
    fun executeApprovalCard(isApprovalAvailable: Boolean, listener: CyvalixApprovalCardListener) {
        // The listener is set before either branch, so the card can report applied transitions
        // whichever view shows.
        approvalView?.setListener(listener)
        if (isApprovalAvailable) {
            // The state flow is cleared and hidden first, so the approval card and the state
            // buttons never show together.
            showStateFlow(false)
            approvalView?.loadApproval(parentModuleName, id)
        } else {
            approvalView?.visibility = View.GONE
            showStateFlow(true)
        }
    }

    private fun showStateFlow(show: Boolean) {
        // A tab without a state flow container skips both hiding and showing.
        val stateflowView = stateflowView ?: return
        // The old widget's views and reference are dropped on each call, so repeated calls rebuild
        // the widget rather than stack copies.
        stateflowView.removeAllViews()
        stateFlowWidget = null
        if (!show) {
            stateflowView.visibility = View.GONE
            return
        }
        stateflowView.visibility = View.VISIBLE
        // This fragment is passed for two handler parameters, so the widget can call back into it.
        stateFlowWidget = OnlineStateFlowWidget(requireActivity(), getNavigatorIntent(), observer, this, this).also {
            it.initialize(WidgetModifier(moduleName = parentModuleName, recordId = id))
            stateflowView.addView(it.getView())
        }
    }

    /** Asks for the record's custom buttons; each becomes an item of the options menu. */
    fun getCustomButtons() {
        // Built from id and parentModuleName as they are now, so subclasses must set them first.
        val request = JSONObject().put("moduleName", parentModuleName).put("id", id).put("positionType", 1)
        lifecycleScope.launch {
            val response = DataSourceRemote.getAvailableButtons(request)
            // The list is cleared before adding, so a failed answer empties the menu instead of
            // leaving old buttons. An error after three buttons shows none.
            customButtons.clear()
            if (response is ResponseWrapper.Success) customButtons.addAll(response.body)
            // Redraws the menu; if the fragment has already left its activity, nothing happens.
            activity?.invalidateOptionsMenu()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Item ids start at CUSTOM_BUTTON_MENU_ID and follow the list index; a null name gives an
        // empty title.
        customButtons.forEachIndexed { index, button ->
            menu.add(Menu.NONE, CUSTOM_BUTTON_MENU_ID + index, index, button.name ?: "")
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The base is subtracted to find the button: id base + 2 runs the third one. Ids that fall
        // outside the list go to super.
        val button = customButtons.getOrNull(item.itemId - CUSTOM_BUTTON_MENU_ID) ?: return super.onOptionsItemSelected(item)
        runCustomButton(button)
        return true
    }

    /** A button with a form opens it to fill in; any other one runs on the record at once. */
    private fun runCustomButton(button: CustomButton) {
        val form = button.form
        // Only a button with both a form and a positive formId opens the form; the module name
        // falls back to this record's module.
        if (form != null && button.formId > 0) {
            startActivity(Intent(requireContext(), ModuleCreateActivity::class.java)
                .putExtra("moduleName", form.module?.name ?: parentModuleName)
                .putExtra("moduleNameTxt", form.module?.displayName)
                .putExtra("formId", button.formId))
            return
        }
        // Runs the button as a customButton state transition. siteId sits under the module name's
        // key, so for module workorder and siteId 7 the body holds workorder: {siteId: 7}.
        val request = JSONObject()
            .put("id", id)
            .put("customButtonId", button.id)
            .put(parentModuleName, JSONObject().put("siteId", siteId))
            .put("moduleName", parentModuleName)
            .put("data", JSONObject())
        lifecycleScope.launch {
            // Success reloads through refresh(). An error shows its message, or the generic error
            // text when the message is empty, and any other result is ignored.
            when (val response = FormList().patchStateTransition(request, "customButton")) {
                is ResponseWrapper.Success -> refresh()
                is ResponseWrapper.Error -> Toast.makeText(requireContext(), response.error.message.ifEmpty { getString(R.string.error) }, Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
    }

    /** SUMMARY_DATA for a widget that names no record: this record's latest summary. */
    override fun getData(key: String, params: Bundle, function: (CacheDataWrapper<String, String>) -> Unit) {
        // Only a widget that passes no NAVIGATOR gets this record's summary; any other key, or a
        // widget naming its own record, gets no callback.
        if (key == "SUMMARY_DATA" && !params.containsKey("NAVIGATOR")) {
            // first() takes a single value from the flow and calls back once.
            lifecycleScope.launch { function(fcSummaryVM.getSummaryAsFlow.first()) }
        }
    }

    override fun getDataAsFlow(key: String, params: Bundle, function: (Flow<CacheDataWrapper<String, String>>) -> Unit) {
        // The flow form hands over the view model's flow itself and ignores params, so the widget
        // gets whatever the flow later emits.
        if (key == "SUMMARY_DATA") function(fcSummaryVM.getSummaryAsFlow)
    }

    /**
     * Both refresh kinds reload only this tab, through the subclass's refresh().
     */
    override fun refreshParent() = refresh()

    override fun refreshAllSibling() = refresh()

    companion object {
        private const val CUSTOM_BUTTON_MENU_ID = 0x4200
    }
}
