/*
 * Gives a summary fragment its record actions: state-flow transitions or an approval card, plus
 * custom buttons as options-menu items. executeApprovalCard picks which of the two panels shows;
 * for the state flow it adds one StateFlowView on first use and fills it from the available-states
 * call. A transition and a menu tap both go through patch, which adds the record's id, module name
 * and an empty data object, sends it through summaryViewModel, toasts a message on failure and
 * calls refresh on success. The menu lists nothing until loadButtons has filled the buttons field,
 * because onCreateOptionsMenu reads only that field.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.base

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixCore.permission.PermissionBaseFragment
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixApprovals.CyvalixApprovalCardView
import com.cyvalix.mobile.cyvalixPortal.stateflow.data.model.StateFlowState
import com.cyvalix.mobile.cyvalixPortal.stateflow.ui.StateFlowListener
import com.cyvalix.mobile.cyvalixPortal.stateflow.ui.StateFlowView
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * What BaseQASummaryFragment and the inventory request's BaseSummaryFragment share: the record's
 * state-flow buttons (or its approval card while an approval flow holds it) and its custom buttons
 * in the options menu. A transition or custom button patches the record on the server, then refreshes.
 */
abstract class SummaryActionsFragment : PermissionBaseFragment(), StateFlowListener, CyvalixApprovalCardListener {

    /**
     * Module of the record: it goes into the states URL, the buttons request and every patch, and
     * it is also the key of the nested object a custom button sends.
     */
    abstract var parentModuleName: String
    abstract var siteId: Long
    /**
     * Record id sent with the states URL, the buttons request and every patch.
     */
    abstract var id: Long
    abstract val summaryViewModel: SummaryViewModel

    var isApprovalStatusAvailable = false

    /**
     * Created by the first loadStates and reused after that, so each later load updates the same
     * view instead of adding another one to the state-flow container.
     */
    private var stateFlowView: StateFlowView? = null
    /**
     * Item ids are offset by one from this list: button i becomes menu item i + 1, and
     * onOptionsItemSelected subtracts 1 to find it again.
     */
    protected var buttons: List<CustomButton> = emptyList()

    /**
     * Container the StateFlowView is added to; it is hidden while an approval flow holds the
     * record.
     */
    abstract fun getStateflowView(): LinearLayout

    abstract fun getApprovalView(): CyvalixApprovalCardView

    /** With an approval flow the approval card (its transitions) shows and the state flow hides; else the reverse. */
    fun executeApprovalCard(isApprovalAvailable: Boolean, listener: CyvalixApprovalCardListener) {
        if (isApprovalAvailable) {
            getStateflowView().visibility = View.GONE
            getApprovalView().setListener(listener)
            getApprovalView().loadApproval(parentModuleName, id)
        } else {
            getApprovalView().visibility = View.GONE
            getStateflowView().visibility = View.VISIBLE
            lifecycleScope.launch { loadStates() }
        }
    }

    private suspend fun loadStates() {
        val view = stateFlowView ?: StateFlowView(this, requireContext()).also {
            stateFlowView = it
            getStateflowView().addView(it)
        }
        view.showProgress()
        val response = API.newApiSource().post(UrlBuilder.getAvailableStatesUrl(parentModuleName, id))
        view.hideProgress()
        // Any non-success response, or a body without result.states, gives null, and null shows as
        // an empty state list rather than an error.
        val states = (response as? ResponseWrapper.Success)?.let {
            JsonParser.parseString(it.body.string()).asJsonObject["result"]?.asJsonObject?.get("states")?.asJsonArray?.map(StateFlowState::parse)
        }
        view.updateStates(states.orEmpty())
    }

    override fun executeTransition(state: StateFlowState) {
        // A state with no id sends -1 as its transition id.
        patch(JSONObject().put("stateTransitionId", state.id ?: -1), "default")
    }

    /** Asks the server for the custom buttons open for this record; the options menu shows them when they arrive. */
    protected fun loadButtons() {
        val request = JSONObject().put("moduleName", parentModuleName).put("id", id).put("positionType", 1)
        lifecycleScope.launch {
            // A failed request resets buttons to an empty list; invalidateOptionsMenu makes the
            // menu rebuild, so onCreateOptionsMenu reads the new list.
            buttons = (DataSourceRemote.getAvailableButtons(request) as? ResponseWrapper.Success)?.body.orEmpty()
            activity?.invalidateOptionsMenu()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Ids start at 1 and the order follows the list position, e.g. the third button gets id 3
        // and order 2.
        buttons.forEachIndexed { index, button -> menu.add(Menu.NONE, index + 1, index, button.name.orEmpty()) }
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // An id with no matching button, such as an item another class added, gets null here and
        // falls through to the default handling.
        val button = buttons.getOrNull(item.itemId - 1) ?: return super.onOptionsItemSelected(item)
        patch(JSONObject().put("customButtonId", button.id).put(parentModuleName, JSONObject().put("siteId", siteId)), "customButton")
        return true
    }

    private fun patch(payload: JSONObject, actionType: String) {
        // Added on top of the caller's payload, so every patch carries these keys; a caller's own
        // id or moduleName would be overwritten.
        payload.put("id", id).put("moduleName", parentModuleName).put("data", JSONObject())
        lifecycleScope.launch {
            val response = summaryViewModel.patchStateTransition(payload, actionType)
            val result = (response as? ResponseWrapper.Success<ResponseBody>)?.body?.string()?.let(JsonParser::parseString)
            // A failure is either a non-success response or a body whose code is not 0; a body
            // without a code reads the default 0 and counts as success.
            if (result == null || result.getInt("code", 0) != 0) {
                // The message comes from the body's message first, then from the error wrapper's
                // message, and falls back to R.string.error when both are null or empty.
                val message = result?.getString("message") ?: (response as? ResponseWrapper.Error)?.error?.message
                Toast.makeText(requireContext(), message.takeUnless { it.isNullOrEmpty() } ?: getString(R.string.error), Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Only a successful patch reloads the record.
            refresh()
        }
    }
}
