/*
 * Shows the service appointment summary card: code, status, title and description taken from the
 * cached "SUMMARY_DATA" JSON, plus an embedded summary-fields widget and a system-button widget.
 * initialize must run first: it shows the loading shimmer, records the widget id, initialises both
 * child widgets, attaches their views and starts collecting the summary flow. Each flow emission
 * hides the shimmer, and a successful one also fills the card and starts an SLA status check.
 * Tapping "show more" asks the cache handler for meta fields for the recorded widget id.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.domain

import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.customSummary.FcSummaryFieldsWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.ui.ServiceAppointmentSummaryView
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain.FsmSystemButtonWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.list.MetaFieldVM
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonElement
import com.google.gson.JsonParser

import kotlinx.coroutines.launch

class ServiceAppointmentSummaryWidget(
    val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /**
     * Taken from the intent's "NAVIGATOR" parcelable, or an empty Navigator when the intent has
     * none.
     */
    val data: Navigator = getNavigator(intent)
    /**
     * One view is created per widget and used for the widget's whole life. getView, initialize,
     * refresh and the flow collector all act on this same instance.
     */
    private val view: ServiceAppointmentSummaryView = ServiceAppointmentSummaryView(contextFA)

    /**
     * This runs during construction and gets the four fixed field names from getHardcodedFields.
     */
    private val fcSummaryFieldsWidget = FcSummaryFieldsWidget(
        contextFA, intent, observer, actionHandler, cacheDataHandler, getHardcodedFields()
    )
    private val fcSystemButtonWidget =
        FsmSystemButtonWidget(contextFA, intent, observer, actionHandler, cacheDataHandler)
    /**
     * Obtained through this widget's viewModelStore, so repeated lookups from that store return
     * the same MetaFieldVM.
     */
    private val metaVm = ViewModelProvider(viewModelStore, MetaFieldVM.MetaVMFactory())[MetaFieldVM::class.java]

    override fun getView(): ServiceAppointmentSummaryView = view

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView = ComposeView(contextFA)
        // Detach the summary view from any previous parent before handing it to Compose
        AndroidView(factory = {
            if (view.parent is ViewGroup) {
                (view.parent as? ViewGroup)?.removeView(view)
            }
            view
        })
        return composeView
    }

    /**
     * The value -1 means no id has been recorded. It stays -1 when the modifier has no
     * widgetDetail or no id, and it is still passed to getMetaFileds in that case.
     */
    private var summaryWidgetId: Long = -1L
    /**
     * Changes only when the modifier has a widgetDetail. A null wrapper type then resets it to
     * "DEFAULT".
     */
    private var widgetWrapperType: String = "DEFAULT"

    // Initialize widget and observe data changes
    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // The shimmer is shown before any data arrives and is hidden only when the summary flow
        // emits.
        view.showShimmer(true)
        // The id must be recorded before observation starts, so the show-more listener installed
        // on success has it.
        setSummaryWidgetId(widgetModifier)
        // Both child widgets are initialised before their views are attached to the card.
        fcSummaryFieldsWidget.initialize(widgetModifier)
        fcSystemButtonWidget.initialize(widgetModifier)
        view.addFields(fcSummaryFieldsWidget.getView())
        view.addSystemButtons(fcSystemButtonWidget.getView())
        observeSummaryResponse()
    }

    // Refresh widget data
    override fun refresh() {
        // Refresh does not restart the summary flow. In this class the shimmer is turned off again
        // only by the next emission of the flow started in initialize.
        view.showShimmer(true)
        fcSummaryFieldsWidget.refresh()
        fcSystemButtonWidget.refresh()
    }

    private fun setSummaryWidgetId(widgetModifier: WidgetModifier) {
        // With no widgetDetail, both fields keep their previous values. For example, id 42 with a
        // null wrapper type gives summaryWidgetId 42 and widgetWrapperType "DEFAULT".
        widgetModifier.also {
            if (it.widgetDetail != null) {
                summaryWidgetId = it.id ?: summaryWidgetId
                widgetWrapperType = it.widgetWrapperType ?: "DEFAULT"
            }
        }
    }

    private fun observeSummaryResponse() {
        // If the intent has no extras, no flow is requested and the shimmer stays on.
        intent.extras?.let {
            // The flow arrives through a callback. It is collected in the activity's
            // lifecycleScope, so collection ends with the activity, not with this widget. Each
            // call to initialize starts one more collector.
            cacheDataHandler.getDataAsFlow("SUMMARY_DATA", it) { flow ->
                contextFA.lifecycleScope.launch {
                    flow.collect { summaryResponse ->
                        when (summaryResponse) {
                            is CacheDataWrapper.Success -> {
                                // The body is parsed into a JsonElement, which the helpers below
                                // read by key.
                                val data = JsonParser.parseString(summaryResponse.body)
                                view.apply {
                                    setCode(data.getString("code"))
                                    // Both status values come from the nested "status" object: its
                                    // "displayName" and its "color".
                                    setupStatus(
                                        data.getSubModuleValue("status", "displayName"),
                                        data.getSubModuleValue("status", "color")
                                    )
                                    setupTitle(data.getString("name"))
                                    setupDescription(data.getString("description"))
                                    showShimmer(false)
                                    // The listener is set again on every successful emission,
                                    // replacing the one set before.
                                    setShowMoreListener(showMoreClickListener)
                                }
                                // The SLA check runs only after the card has been filled and the
                                // shimmer hidden.
                                checkForSlaStatus(data)
                            }

                            is CacheDataWrapper.Error -> {
                                // On failure, only the shimmer is hidden, so any values from an
                                // earlier success stay on screen.
                                view.showShimmer(false)
                            }

                            else -> {
                                view.showShimmer(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call launches a new coroutine that passes the parsed response and this widget to
     * CheckForSlaStatus.
     */
    fun checkForSlaStatus(responseObject: JsonElement) {
        contextFA.lifecycleScope.launch {
            CheckForSlaStatus(responseObject, this@ServiceAppointmentSummaryWidget)
        }
    }

    private fun getNavigator(intent: Intent): Navigator {
        return intent.getParcelableExtra<Navigator>("NAVIGATOR") ?: Navigator()
    }

    /**
     * This property is initialised after the ones above. It is read only inside the flow
     * collector, which runs after construction has finished.
     */
    private val showMoreClickListener = object : FcViewClickListener {
        override fun onViewClicked(view: View?) {
            // Each tap launches its own request in the activity's lifecycleScope, using
            // MODULE_META and the id recorded during initialize.
            contextFA.lifecycleScope.launch {
                cacheDataHandler.getMetaFileds(reqId = MODULE_META, summaryWidgetId)
            }
        }
    }

    /**
     * Returns a new list on each call, in this display order: priority, scheduledStartTime,
     * scheduledEndTime, estimatedDuration.
     */
    private fun getHardcodedFields(): MutableList<FcSummaryFieldsWidget.SummaryHardCodedField> {
        fun hardcoded(fieldName: String) = FcSummaryFieldsWidget.SummaryHardCodedField(fieldName)

        return mutableListOf(
            hardcoded("priority"),
            hardcoded("scheduledStartTime"),
            hardcoded("scheduledEndTime"),
            hardcoded("estimatedDuration")
        )
    }
}
