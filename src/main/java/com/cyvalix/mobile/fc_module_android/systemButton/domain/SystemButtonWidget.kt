package com.cyvalix.mobile.fc_module_android.systemButton.domain

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.model.SystemButton
import com.cyvalix.mobile.fc_module_android.systemButton.data.SystemButtonRepository
import com.cyvalix.mobile.fc_module_android.systemButton.ui.SystemButtonListener
import com.cyvalix.mobile.fc_module_android.systemButton.ui.SystemButtonView
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The system buttons of the record in the intent's NAVIGATOR. On initialize and refresh it asks
 * the server for the record's buttons, keeps those a subclass supports (when it filters), lets it
 * order and place them (when it sorts) and shows them; a tap goes to the subclass's listener.
 */
abstract class SystemButtonWidget(
    private val contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler,
    cacheDataHandler: CacheDataHandler,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /** The record whose buttons are shown. */
    protected val data: Navigator = intent.getParcelableExtra("NAVIGATOR") ?: Navigator()

    open val view: SystemButtonView by lazy { SystemButtonView(getSystemBtnListener(), contextFA) }

    abstract fun getSystemBtnListener(): SystemButtonListener

    /** Identifiers kept when filterIdentifiers() is true. */
    open suspend fun getSupportedIdentifiers(): List<String> = emptyList()

    open suspend fun filterIdentifiers(): Boolean = false

    open suspend fun sortIdentifiers(): Boolean = false

    /** Orders the buttons and sets each one's position; called when sortIdentifiers() is true. */
    open suspend fun getSortedButtons(values: List<SystemButton>): List<SystemButton> = values

    /** Builds the payload a button is run with and hands it on; none by default. */
    open fun getPayload(systemButton: SystemButton, function: (JSONObject) -> Unit) {
        function(JSONObject())
    }

    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        loadButtons()
    }

    override fun refresh() = loadButtons()

    private fun loadButtons() {
        contextFA.lifecycleScope.launch {
            when (val response = SystemButtonRepository.getAvailableButtons(data.moduleName, data.id)) {
                is ResultWrapper.Success -> {
                    var buttons: List<SystemButton> = response.body
                    if (filterIdentifiers()) {
                        val supported = getSupportedIdentifiers()
                        buttons = buttons.filter { it.identifier in supported }
                    }
                    if (sortIdentifiers()) buttons = getSortedButtons(ArrayList(buttons))
                    view.setButtons(buttons)
                }
                is ResultWrapper.Error ->
                    Toast.makeText(contextFA, response.error.message.orEmpty(), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
