/*
 * Shows the planned items of a parent record (a service order, a service task or another module)
 * by wrapping an FcModuleListWidget inside a SubModuleListView. The parent comes from the
 * "NAVIGATOR" intent extra. initialize registers a local broadcast receiver, then resolves the
 * service order id and builds the inner list. For a service order parent that id is the parent's
 * own id; for other parents it comes from cached summary data. A tap on a row's more icon opens an
 * edit/delete sheet, and the reserve button asks FsmInventoryUtil to reserve that item. Each
 * change updates costs and then sends a local broadcast, which every registered instance receives
 * to refresh its list or a single item. The FAB collection job starts at construction and is
 * cancelled in clearData, while the receiver is removed in onDestroy.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.widgets.domain

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.listeners.InventoryListener
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.model.ServiceOrderPlannedItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.plans.list.types.ServiceOrderPlannedItemList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.util.FsmInventoryUtil
import com.cyvalix.mobile.cyvalixPortal.fsm.listActions.EditDeleteBottomList
import com.cyvalix.mobile.cyvalixPortal.fsm.widgets.ui.SubModuleListView
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getObject
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.fc_base.fcList.data.model.ErrorDetails
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.cyvalix.mobile.fc_module_android.fcSummary.viewmodel.FcSummaryVM
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListWidget
import com.cyvalix.mobile.fc_module_list.widget.domain.LoadStateListener
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.viewmodel.PageBuilderVM
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import org.json.JSONObject

class ServiceOrderPlannedItemListWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler), ActivityResultListener,
	LoadStateListener<ServiceOrderPlannedItem>, ActionHandler, InventoryListener<ServiceOrderPlannedItem> {

	/**
	 * A missing extra gives an empty Navigator, so data is never null. It must be declared above
	 * moduleData, which reads it during construction.
	 */
	private val data: Navigator = getNavigator(intent)
	private val broadcastManager = LocalBroadcastManager.getInstance(contextFA)
	private val moduleName: String = "serviceOrderPlannedItems"
	/**
	 * -1 means no service order id has been resolved yet; getAdditionalInfoObject sends whatever
	 * value is held.
	 */
	private var serviceOrderId: Long = -1
	private val view = SubModuleListView(contextFA)
	val listType = ServiceOrderPlannedItemList(this)
	/**
	 * FAB clicks are collected from construction, not from initialize, and only clearData stops
	 * this job.
	 */
	private val fabActionJob = contextFA.lifecycleScope.launch {
		onFabClickObserver()
	}
	/**
	 * Only a RESULT_OK carrying this code triggers refreshList in onActivityResult.
	 */
	private val createRequestCode = 2001
	private val moduleParams = ModuleListQueryParams(
		moduleName, "all", false, listOf(),
		HashMap()
	)
    /**
     * The related list is keyed by the parent module name and id; setupList later overwrites its
     * id with the widget modifier id.
     */
    var moduleData: FcModuleListData = FcModuleListData(
        ModuleListConstants.ListApiType.RELATED_LIST, moduleParams,
        RelatedList(data.moduleName, data.id, data.moduleName),
        id = data.id, viewName = moduleName,
        isFilterEnabled = true
    )
	internal var fcModuleListWidget: FcModuleListWidget<ServiceOrderPlannedItem>? = null

    /**
     * Set when the more icon is tapped, so the later "updateItem" and "fetchAndUpdateItem" events
     * know which row to act on. While it is null, both events do nothing.
     */
    private var selectedItem: ServiceOrderPlannedItem? = null

	override fun executeParentAction(event: String, params: Bundle) {
		// The base ActionHandler handles every event first, and then the local cases run.
		super<ActionHandler>.executeParentAction(event, params)
		when (event) {
			"refresh" -> {
				refreshList()
			}
			"updateItem" -> {
				selectedItem?.let { fcModuleListWidget?.updateItem(it) }
            }
            "fetchAndUpdateItem" -> {
                selectedItem?.let {
                    refreshItem(it)
                }
            }
        }
	}

	private fun getNavigator(intent: Intent): Navigator {
		// From API 33 the class-typed overload is used, because the untyped getParcelableExtra is
		// deprecated there.
		return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			intent.getParcelableExtra("NAVIGATOR", Navigator::class.java)?: Navigator()
		} else {
			intent.getParcelableExtra("NAVIGATOR")?: Navigator()
		}
	}

	override fun getView(): SubModuleListView {
		return view
	}

	/**
	 * Uses the same store key (module name, id, module name) as getPageBuilderVM, so both
	 * viewmodels live in the parent record's store.
	 */
	internal fun getFcSummaryVM(): FcSummaryVM {
		return ViewModelProvider(
			observer.getViewModelStore(
				ViewModelStoreData(
					data.moduleName,
					data.id, data.moduleName
				)
			), FcSummaryVM.FcSummaryVMFactory(
				FcSummaryRepo.getInstance()
			)
		)[FcSummaryVM::class.java]
	}

	@Composable
	override fun getComposeView(): ComposeView {
		return ComposeView(contextFA).apply {
			// Detaches the view from any earlier parent before handing it to AndroidView, since a
			// View with a parent cannot be added again.
			AndroidView(
				factory = {
					(view.parent as? ViewGroup)?.removeView(view)
					view
				}
			)
		}
	}

	@Suppress("UNCHECKED_CAST")
	private fun getPageBuilderVM(): PageBuilderVM<Navigator> {
		return ViewModelProvider(
			observer.getViewModelStore(
				ViewModelStoreData(
					data.moduleName,
					data.id, data.moduleName
				)
			),
			PageBuilderVM.BaseVMFactory<Navigator>()
		)[PageBuilderVM::class.java] as PageBuilderVM<Navigator>
	}

	override fun initialize(widgetModifier: WidgetModifier) {
		super.initialize(widgetModifier)
		registerBroadcast()
		// A service order parent is its own service order, so its id is used directly; other
		// parents wait for the summary flow to supply one.
		if (data.moduleName != "serviceOrder")
			setSummaryObserver()
		else
			serviceOrderId = data.id

		// A null modifier id falls back to -1.
		setupList(widgetModifier.id?: -1)
	}

    private fun setupList(id: Long) {
        moduleData.id = id
        // Builds the inner list with a fresh empty Intent, not this widget's intent, and with this
        // as its load-state listener.
        fcModuleListWidget = FcModuleListWidget(
            contextFA, Intent(), moduleData, listType,
            FcList(
                listType, id = moduleData.id,
                moduleName = moduleData.moduleName,
                emptyData = ErrorDetails(
                    image = com.cyvalix.mobile.fc_base.R.drawable.ic_placeholder,
                    header = contextFA.getString(
                        R.string.no_inventory_items_found,
                        "Planned Items"
                    )
                )
            ), this, observer, actionHandler, cacheDataHandler
        )
        fcModuleListWidget?.initialize(true)
        // The inner list's view is added only if it exists after initialize.
        fcModuleListWidget?.view?.let { view.addChildView(it) }
    }

	private fun setSummaryObserver() {
        intent.extras?.apply {
            // Each emission either updates serviceOrderId from the response data or, when it
            // carries an exception, asks the parent to show that exception's message.
            cacheDataHandler.getDataAsFlow("SUMMARY_DATA", this) { summaryFlow ->
                contextFA.lifecycleScope.launch {
                    summaryFlow.collect { response ->
                        response?.apply {
                            if (exception == null)
                                response.data?.let { getServiceOrderData(it.toString()) }
                            else
                                actionHandler.executeParentAction(Constants.Actions.SHOW_MESSAGE, Bundle().apply { putString(Constants.EVENT_DATA, response.exception?.message) })
                        }
                    }
                }
            }
        }
	}

    /**
     * Example: {"serviceOrder":{"id":42}} sets serviceOrderId to 42. A missing or non-object
     * serviceOrder, or an id read as -1, keeps the previous value.
     */
    internal fun getServiceOrderData(moduleResponse: String) {
        val moduleObj = JsonParser.parseString(moduleResponse)
        if (moduleObj.isNotEmptyOrNull("serviceOrder") && moduleObj.getObject("serviceOrder").isJsonObject) {
            moduleObj.getObject("serviceOrder").apply {
                if (this.getLong("id") != -1L)
                    serviceOrderId = this.getLong("id")
            }
        }
    }

	override fun getFloatingButton(): FloatingActionButtonData {
		return FloatingActionButtonData(localWidgetId, "Add Item", com.cyvalix.mobile.cyvalix_ui.R.drawable.ic_add_24)
	}

	private suspend fun onFabClickObserver() {
		// repeatOnLifecycle restarts collection each time the activity reaches STARTED and cancels
		// it below that state. If onClickFAB is null, nothing is collected.
		contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
			getPageBuilderVM().onClickFAB?.collect(onFabClickCollector())
		}
	}

    internal fun getDefaultFormRules(): List<HardCodedFormAction> {
        // Service task parents get disable rules built from the task id; every other parent gets
        // filter rules built from the whole navigator.
        return if(data.moduleName == "serviceTask")
            FsmInventoryUtil.getServiceTaskDisableRules(data.id)
        else
            FsmInventoryUtil.getServiceTaskFilterRules(data)
    }

	override fun clearData() {
		// The FAB job is cancelled before the base cleanup runs.
		fabActionJob.cancel()
		super.clearData()
	}

	override fun onClick(value: ServiceOrderPlannedItem) {
        // Do nothing
	}

	override fun onLongPress(value: ServiceOrderPlannedItem) {
        // Do nothing
	}

	override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
		if (requestCode == createRequestCode && resultCode == Activity.RESULT_OK) {
			refreshList()
		}
	}

	override fun refresh() {
		fcModuleListWidget?.refresh()
	}

	override fun onViewClick(viewId: Int, item: ServiceOrderPlannedItem) {
		// more_iv opens the action sheet, and reserve_items_btn shows the inner list's progress
		// dialog before reserving. Any other view id is ignored.
		if (viewId == R.id.more_iv) {
            selectedItem = item
            val actionIntent = Intent().apply {
                putExtra("title", item.itemType)
                putStringArrayListExtra(
                    "actionList",
                    arrayListOf(Constants.ItemAction.EDIT.name, Constants.ItemAction.DELETE.name)
                )
                putParcelableArrayListExtra("hardCodedFormRules", ArrayList(getDefaultFormRules()))
            }
			// The sheet receives this widget as its handler, so its outcomes come back through
			// executeParentAction.
			EditDeleteBottomList.getInstance(
				Navigator(moduleName, item.id),
				actionIntent,
				this
			).show(contextFA.supportFragmentManager, "")
        } else if (viewId == R.id.reserve_items_btn) {
            fcModuleListWidget?.progressDialog?.show()
            reserveItem(item)
        }
    }

    private fun reserveItem(item: ServiceOrderPlannedItem) {
        // Runs in the activity's lifecycle scope, so the call is cancelled if the activity is
        // destroyed. Its outcome returns through this widget as the InventoryListener.
        contextFA.lifecycleScope.launch {
            FsmInventoryUtil
                .reserverItem(
                    arrayListOf(item.id), this@ServiceOrderPlannedItemListWidget
                )
        }
    }

	// region Utility methods
	private fun refreshList() {
		// Costs are updated first, then the list broadcast is sent. plannedItemReceiver in this
		// and any other registered instance answers it by calling refresh.
		updateCost()
        broadcastManager.sendBroadcast(getRefreshListIntent())
	}

	internal fun refreshItem(item: ServiceOrderPlannedItem) {
		updateCost()
		broadcastManager.sendBroadcast(getRefreshItemIntent(item))
	}

	/**
	 * "PLANNED_COST_REFRESH" is broadcast unconditionally. A service task parent then asks its
	 * parent to reload the summary, while other parents update the cached "SUMMARY_DATA" through
	 * updateCostCallback.
	 */
	private fun updateCost() {
		broadcastManager.sendBroadcast(Intent("PLANNED_COST_REFRESH"))
		if(data.moduleName == "serviceTask") {
			actionHandler.executeParentAction("UPDATE_PARENT_SUMMARY", Bundle())
		} else {
            intent.extras?.apply {
                cacheDataHandler.updateData("SUMMARY_DATA", this, updateCostCallback)
            }
		}
	}

	internal fun getAdditionalInfoObject(): String {
		// Example: a serviceTask parent with id 7 and serviceOrderId 42 gives
		// {"serviceOrder":{"id":42},"serviceTask":{"id":7}}. A serviceOrder parent with id 42
		// gives only {"serviceOrder":{"id":42}}.
		val jsonObject = JSONObject()
		val moduleId = JSONObject()
		val additionalInfoProperties = JSONObject()

		moduleId.putOpt("id", data.id)
		// For a service order parent, adding a separate serviceOrder entry is skipped, because the
		// parent entry below already holds that key.
		if (data.moduleName != "serviceOrder") {
			additionalInfoProperties.putOpt("id", serviceOrderId)
			jsonObject.putOpt("serviceOrder", additionalInfoProperties)
		}
		jsonObject.putOpt(data.moduleName, moduleId)

		return jsonObject.toString()
	}

	private fun getRefreshListIntent(): Intent {
		return Intent("PLANNED_ITEM_LIST_REFRESH")
			.putExtra("NAVIGATOR", data)
	}

	private fun getRefreshItemIntent(item: ServiceOrderPlannedItem): Intent {
		return Intent("PLANNED_ITEM_REFRESH")
			.putExtra("ARG_PLANNED_ITEM", item)
	}

	private val plannedItemReceiver: BroadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			when (intent?.action) {
				"PLANNED_ITEM_REFRESH" -> {
					// The item is null if the extra is missing, and it is passed on as is;
					// refreshPlannedItem runs inside a lifecycle-scoped coroutine.
					val item = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						intent.getParcelableExtra(
							"ARG_PLANNED_ITEM",
							ServiceOrderPlannedItem::class.java
						)
					} else {
						intent.getParcelableExtra("ARG_PLANNED_ITEM")
					}
					contextFA.lifecycleScope.launch {
                        refreshPlannedItem(item)
					}
				}
				"PLANNED_ITEM_LIST_REFRESH" -> {
					// A list refresh simply delegates to the inner list widget.
					refresh()
				}
			}
		}
	}

	private fun registerBroadcast() {
		// The receiver listens only on the app-local LocalBroadcastManager, for the two
		// planned-item actions sent by refreshList and refreshItem.
		broadcastManager.registerReceiver(
			plannedItemReceiver, IntentFilter().apply {
				addAction("PLANNED_ITEM_REFRESH")
				addAction("PLANNED_ITEM_LIST_REFRESH")
			}
		)
	}

	private fun unregisterBroadcast() {
		// getInstance returns the same singleton that broadcastManager holds, so this removes the
		// receiver registered in registerBroadcast.
		LocalBroadcastManager.getInstance(contextFA)
			.unregisterReceiver(plannedItemReceiver)
	}
	//endregion

	override fun onDestroy() {
		super.onDestroy()
		// The receiver is removed after the base destroy; without this, later broadcasts would
		// still reach a destroyed widget.
		unregisterBroadcast()
	}
}
