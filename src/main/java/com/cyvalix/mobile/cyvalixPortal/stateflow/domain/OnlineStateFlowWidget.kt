/*
 * A FcWidget that loads and runs state transitions against the server. initialize resolves the
 * module and record; refresh then asks the cache-data handler for SUMMARY_DATA and passes the
 * answer to handleCacheData. getStates posts to the available-states URL and fills the view. A tap
 * either runs the transition at once or first collects a comment through
 * StateflowCommentEditorSheet. A successful patch reloads the states and asks sibling widgets to
 * refresh.
 */
package com.cyvalix.mobile.cyvalixPortal.stateflow.domain

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.stateflow.data.model.StateFlowState
import com.cyvalix.mobile.cyvalixPortal.stateflow.ui.StateFlowListener
import com.cyvalix.mobile.cyvalixPortal.stateflow.view.StateflowCommentEditorSheet
import com.cyvalix.mobile.cyvalixPortal.stateflow.ui.StateFlowView
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * State flow of the record named by initialize's WidgetModifier (moduleName, recordId or
 * currentRecordId), else by the intent's NAVIGATOR as on a page-builder page: reads the host's
 * SUMMARY_DATA (asking for the NAVIGATOR's record when that names it), shows the
 * transitions open from the record's state (none while an approval flow holds it) and runs the
 * tapped one on the server, then refreshes itself and its siblings.
 */
class OnlineStateFlowWidget(
    val context: FragmentActivity,
    private val intent: Intent,
    observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler? = null,
    private val cacheDataHandler: CacheDataHandler? = null,
) : FcWidget<Navigator>(context, intent, observer, actionHandler, cacheDataHandler), StateFlowListener {

    /**
     * These fields are filled by initialize; until then, moduleName is empty and recordId is -1.
     */
    private var moduleName = ""
    private var recordId = -1L
    /**
     * This stays empty unless the module comes from the intent; in that case, every intent extra,
     * including NAVIGATOR, goes with the SUMMARY_DATA request.
     */
    private var summaryParams = Bundle()
    private val view = StateFlowView(this, context)
    var isApprovalAvailable: Boolean? = null
    var moduleId: Long = -1

    override fun getView() = view

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(context)
        AndroidView({ view })
        return composeView
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        val navigator = intent.getParcelableExtra<Navigator>("NAVIGATOR")
        // For example, a modifier with no moduleName and a NAVIGATOR for workorder 42 gives
        // workorder and 42.
        moduleName = widgetModifier.moduleName ?: navigator?.moduleName.orEmpty()
        // Precedence is recordId, then currentRecordId, then the NAVIGATOR id, and finally -1.
        recordId = widgetModifier.recordId ?: widgetModifier.currentRecordId ?: navigator?.id ?: -1
        if (widgetModifier.moduleName == null) summaryParams = intent.extras ?: Bundle()
        refresh()
    }

    override fun refresh() {
        // Without a cache-data handler, nothing loads. Launching in lifecycleScope handles the
        // answer on the main thread and drops it once the activity is destroyed.
        cacheDataHandler?.getData("SUMMARY_DATA", summaryParams) { data ->
            context.lifecycleScope.launch { handleCacheData(data) }
        }
    }

    suspend fun getStates() {
        // Progress is hidden as soon as the call returns, before the body is parsed.
        view.showProgress()
        val response = API.newApiSource().post(UrlBuilder.getAvailableStatesUrl(moduleName, recordId))
        view.hideProgress()
        // A success whose body lacks result.states yields null just as an error does. Both cases
        // show a toast and clear the view to no states.
        val states = (response as? ResponseWrapper.Success)?.let {
            val json = JsonParser.parseString(it.body.string()).asJsonObject
            json["result"]?.asJsonObject?.get("states")?.asJsonArray?.map(StateFlowState::parse)
        }
        // For a success with an unusable body, the message is null, so toast falls back to the
        // generic error text.
        if (states == null) toast((response as? ResponseWrapper.Error)?.error?.message)
        view.updateStates(states.orEmpty())
    }

    override fun executeTransition(state: StateFlowState) {
        // A transition that needs no comment runs at once, with no comment field in the body.
        if (!state.commentRequired) return runTransition(state, null)
        // The transition runs once the comment sheet hands its comment back.
        val notesModule = if (moduleName == "workorder") "ticketnotes" else moduleName + "notes"
        // The listener is registered on the activity's fragment manager, where the sheet shown
        // below posts its result. A later registration for the same key replaces this one, so only
        // the most recently tapped transition runs.
        context.supportFragmentManager.setFragmentResultListener(StateflowCommentEditorSheet.RESULT_KEY, context) { _, result ->
            runTransition(state, result.getString("transitionCommentData")?.let(::JSONObject))
        }
        StateflowCommentEditorSheet.show(context.supportFragmentManager, moduleName, recordId, notesModule)
    }

    private fun runTransition(state: StateFlowState, comment: JSONObject?) {
        val body = JSONObject().apply {
            put("id", recordId)
            put("moduleName", moduleName)
            // This is the tapped state's id, which may be null.
            put("stateTransitionId", state.id)
            put("data", JSONObject())
            comment?.let { put("comment", it) }
        }
        context.lifecycleScope.launch {
            view.showProgress()
            val response = FormList().patchStateTransition(body)
            view.hideProgress()
            // Any response that is not a success leaves result null.
            val result = (response as? ResponseWrapper.Success)?.body?.string()?.let(JsonParser::parseString)
            // A non-zero code counts as failure. The server message, or else the network error's
            // message, is shown, and nothing is refreshed.
            if (result == null || result.getInt("code", 0) != 0) {
                toast(result?.getString("message") ?: (response as? ResponseWrapper.Error)?.error?.message)
                return@launch
            }
            // States are reloaded because the record's state has changed; sibling widgets refresh
            // after that.
            getStates()
            actionHandler?.refreshAllSibling()
        }
    }

    private fun toast(message: String?) {
        // A null or empty message falls back to the generic error string.
        Toast.makeText(context, message.takeUnless { it.isNullOrEmpty() } ?: context.getString(R.string.error), Toast.LENGTH_SHORT).show()
    }
}
