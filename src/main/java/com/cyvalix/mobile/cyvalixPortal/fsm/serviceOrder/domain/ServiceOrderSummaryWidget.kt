/*
 * Builds the service order summary section from a native summary view, a fields sub-widget seeded
 * with four fixed field names, and a system-buttons sub-widget. initialize must run first: it
 * shows a shimmer, records the widget id and wrapper type, initializes both children, puts their
 * views into the summary view, and starts observing cached "SUMMARY_DATA". Each successful
 * emission is parsed as JSON to fill the id, status chip, title and description, hide the shimmer,
 * attach the show-more popup and start an SLA status check. refresh shows the shimmer again and
 * refreshes the two children without starting a new observation.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.domain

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
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.ui.ServiceOrderSummaryView
import com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons.domain.FsmSystemButtonWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.list.MetaFieldVM
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

class ServiceOrderSummaryWidget(
  private val contextFA: FragmentActivity,
  private val intent: Intent,
  private val observer: BaseLifecycleObserver,
  private val actionHandler: ActionHandler,
  private val cacheDataHandler: CacheDataHandler,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

  /**
   * Read once at construction from the "NAVIGATOR" extra, falling back to an empty Navigator, so
   * the show-more listener always has an object to read record fields from.
   */
  private val data = getNavigator(intent)
  private val view: ServiceOrderSummaryView = ServiceOrderSummaryView(contextFA)
  private val fcSummaryFieldsWidget: FcSummaryFieldsWidget = FcSummaryFieldsWidget(
    contextFA,
    intent,
    observer,
    actionHandler,
    cacheDataHandler,
    getHardcodedFields()
  )

  private val fcSystemButtonWidget: FsmSystemButtonWidget = FsmSystemButtonWidget(
    contextFA,
    intent,
    observer,
    actionHandler,
    cacheDataHandler
  )
  private val metaVm: MetaFieldVM = ViewModelProvider(
    viewModelStore,
    MetaFieldVM.MetaVMFactory()
  ).get(MetaFieldVM::class.java)
  /**
   * Stays -1 until initialize receives a modifier that has widgetDetail and a non-null id.
   */
  private var summaryWidgetId: Long = -1L
  private var widgetWrapperType: String = "DEFAULT"
  /**
   * Opens the show-more popup for the record named by the navigator's record id, module name and
   * module display name.
   */
  private val showMoreClickListener = object : FcViewClickListener {
    override fun onClick(view: View) {
      metaVm.showMorePopupView(
        contextFA,
        view,
        data.recordId,
        data.moduleName,
        data.moduleDisplayName
      )
    }
  }

  private fun getNavigator(intent: Intent): Navigator {
    return intent.getParcelableExtra<Navigator>("NAVIGATOR") ?: Navigator()
  }

  override fun getView(): ServiceOrderSummaryView {
    return view
  }

  @Composable
  override fun getComposeView(): ComposeView {
    val composeView = ComposeView(contextFA)
    composeView.apply {
      // Detach the summary view from any previous parent before handing it to Compose
      AndroidView({
        (getView().parent as? ViewGroup)?.removeView(getView())
        getView()
      })
    }
    return composeView
  }

  override fun initialize(widgetModifier: WidgetModifier) {
    super.initialize(widgetModifier)
    // The shimmer stays visible until the summary observation emits a result of any kind.
    getView().showShimmer(true)
    setSummaryWidgetId(widgetModifier)
    fcSummaryFieldsWidget.initialize(widgetModifier)
    fcSystemButtonWidget.initialize(widgetModifier)
    // The child views are added only after each child has been initialized with the same modifier.
    view.addFields(fcSummaryFieldsWidget.getView())
    view.addSystemButtons(fcSystemButtonWidget.getView())
    observeSummaryResponse()
  }

  private fun setSummaryWidgetId(widgetModifier: WidgetModifier) {
    // Both fields change only when widgetDetail is present. Otherwise the id stays -1 and the type
    // stays "DEFAULT". A null wrapper type resets the type to "DEFAULT" even if an earlier call
    // set another value.
    if (widgetModifier.widgetDetail != null) {
      summaryWidgetId = widgetModifier.id ?: summaryWidgetId
      widgetWrapperType = widgetModifier.widgetWrapperType ?: "DEFAULT"
    }
  }

  override fun refresh() {
    getView().showShimmer(true)
    fcSummaryFieldsWidget.refresh()
    fcSystemButtonWidget.refresh()
  }

  private fun observeSummaryResponse() {

    val bundle = intent.extras
    // Without intent extras nothing is observed, and the shimmer shown by initialize is never
    // hidden.
    if (bundle != null) {
      cacheDataHandler.getDataAsFlow("SUMMARY_DATA", bundle) { wrapper ->
        contextFA.lifecycleScope.launch {
          wrapper.collect { result ->
            when (result) {
              is CacheDataWrapper.Success -> {
                // The success body must be a String that holds JSON, because the cast fails for
                // any other type.
                val responseObject = JsonParser.parseString(result.body as String)
                getView().apply {
                  // The id is shown with a '#' prefix, for example id 42 becomes "#42".
                  setId("#${responseObject.getString("id")}")
                  setupStatus(
                    title = responseObject.getSubModuleValue("status", "displayName"),
                    chipColor = responseObject.getSubModuleValue("status", "color")
                  )
                  setupTitle(title = responseObject.getString("name"))
                  setupDescription(description = responseObject.getString("description"))
                  showShimmer(false)
                }
                // The listener is attached only after a successful load, so before that the
                // show-more control has no listener from this widget.
                getView().setShowMoreListener(showMoreClickListener)
                checkForSlaStatus(responseObject)
              }
              is CacheDataWrapper.Error -> {
                // Errors and any other result only hide the shimmer, leaving whatever content the
                // view already shows.
                getView().showShimmer(false)
              }
              else -> {
                getView().showShimmer(false)
              }
            }
          }
        }
      }
    }
  }

  private fun checkForSlaStatus(responseObject: JsonElement?) {
    // SlaStatusCheck receives the parsed response and this widget, and runs in its own coroutine
    // on the activity scope.
    contextFA.lifecycleScope.launch {
      SlaStatusCheck(
        summaryData = responseObject,
        widget = this@ServiceOrderSummaryWidget
      )
    }
  }

  /**
   * These four field names are given to the fields sub-widget once, at construction, in the order
   * listed.
   */
  private fun getHardcodedFields(): MutableList<FcSummaryFieldsWidget.SummaryHardCodedField> {
    val list: MutableList<FcSummaryFieldsWidget.SummaryHardCodedField> = mutableListOf()
    list.add(FcSummaryFieldsWidget.SummaryHardCodedField("priority"))
    list.add(FcSummaryFieldsWidget.SummaryHardCodedField("preferredStartTime"))
    list.add(FcSummaryFieldsWidget.SummaryHardCodedField("preferredEndTime"))
    list.add(FcSummaryFieldsWidget.SummaryHardCodedField("estimatedDuration"))
    return list

  }


}
