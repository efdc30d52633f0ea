/*
 * Shows a single-select list of reserved inventory items that belong to the parent record, then
 * turns the chosen item into a create form. The list comes from an FcModuleListWidget embedded in
 * AddInventoryView and always carries a default reservation-status filter, which user filters from
 * executeAction are merged with. Pressing next stores the selection and asks ReservedItemsVM for
 * the item's service order data. A collector started during construction receives that result and
 * opens ModuleCreateActivity. A successful result from that activity closes this one with
 * RESULT_OK.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.widgets.domain

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.ReservedItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types.ReservedItemList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.widgets.ui.AddInventoryView
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.widgets.viewModels.ReservedItemsVM
import com.cyvalix.mobile.facilioutil.utilities.getAsJSONObject
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcList.util.FcListConstants
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListWidget
import com.cyvalix.mobile.fc_module_list.widget.domain.LoadStateListener
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.json.JSONObject

class ChooseReservedItemWidget(
	private val contextFA: FragmentActivity,
	private val intent: Intent,
	private val observer: BaseLifecycleObserver,
	private val actionHandler: ActionHandler,
	private val cacheDataHandler: CacheDataHandler
):FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler),
	ActivityResultListener, LoadStateListener<ReservedItem>, ActionHandler, View.OnClickListener {

	/**
	 * Reads the parent record from the "parentData" extra, using the typed overload on API 33 and
	 * later; a missing extra falls back to an empty Navigator.
	 */
	private fun getNavigator(intent: Intent): Navigator {
		return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			intent.getParcelableExtra(
				"parentData",
				Navigator::class.java
			)
		} else {
			intent.getParcelableExtra<Navigator>("parentData")
		}) ?: Navigator()
	}

	private val data: Navigator = getNavigator(intent)

	/**
	 * Kotlin's toString on a null String gives the text "null", so both fields are non-null even
	 * when the extras are absent.
	 */
	private var createModuleName: String = intent.getStringExtra("moduleName").toString()
	private var additionalInfo: String = intent.getStringExtra("additionalInfo").toString()

	private val view: AddInventoryView = AddInventoryView(contextFA)
	override fun getView() = view

	// Read by the collector below, which starts while the widget is being built.
	private val moduleName = "serviceInventoryReservation"

	/**
	 * Launched at construction and kept so clearData can cancel it.
	 */
	private val summaryJob = contextFA.lifecycleScope.launch {
		onSummaryObserver()
	}

	@Composable
	override fun getComposeView(): ComposeView {
		return ComposeView(contextFA).apply {
			// Detach the widget view from any previous parent before handing it to Compose
			AndroidView(factory = {
				(this@ChooseReservedItemWidget.view.parent as? ViewGroup)?.removeView(this@ChooseReservedItemWidget.view)
				this@ChooseReservedItemWidget.view
			})
		}
	}

	/**
	 * The same instance is handed to both FcList and the list widget, cast to
	 * FcModuleListType<ReservedItem>.
	 */
	val listType = ReservedItemList()

	/**
	 * Passed to observer.startActivity in invokeForm and matched in onActivityResult to recognise
	 * results from the create form.
	 */
	private val createRequestCode = 201

	/**
	 * The store is keyed by module name and parent id, and ViewModelProvider returns the existing
	 * instance for that store and class. onClick and the collector therefore share one
	 * ReservedItemsVM even though each calls this method separately.
	 */
	private fun getReservedItemsVM(): ReservedItemsVM {
		val viewModelStoreData = ViewModelStoreData(
			name = moduleName,
			id = data.id,
			type = moduleName
		)

		return ViewModelProvider(
			observer.getViewModelStore(viewModelStoreData),
			ReservedItemsVM.BaseVMFactory()
		)[ReservedItemsVM::class.java]
	}

	/**
	 * Only the first entry of the "relatedList" extra is used; a missing or empty extra yields
	 * null.
	 */
	private fun getRelatedList(intent: Intent): RelatedList? {
		return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			intent.getParcelableArrayListExtra(
				"relatedList",
				RelatedList::class.java
			)
		} else {
			@Suppress("DEPRECATION")
			intent.getParcelableArrayListExtra<RelatedList>("relatedList")
		} ?: emptyList()).firstOrNull()
	}

	private val relatedList: RelatedList? = getRelatedList(intent = intent)

	private val moduleParams = ModuleListQueryParams(
		moduleName = moduleName,
		viewName = "all",
		filters = getDefaultFilters(),
		queryParams = hashMapOf()
	)
	/**
	 * Its id starts as the parent id but is overwritten by setupList with the widget modifier's
	 * id.
	 */
	var moduleData = FcModuleListData(
		listApiType = ModuleListConstants.ListApiType.RELATED_LIST,
		queryParams = moduleParams,
		relatedList = relatedList,
		id = data.id,
		moduleName = moduleName,
		fragmentCaching = true
	)

	private var fcModuleListWidget: FcModuleListWidget<ReservedItem>? = null

	/**
	 * The click listener is registered before the list is built; a modifier without an id makes
	 * the list use -1.
	 */
	override fun initialize(widgetModifier: WidgetModifier) {
		super.initialize(widgetModifier)
		view.setListener(this)
		setupList(widgetModifier.id ?: -1L)
	}

	private fun setupList(id: Long) {
		moduleData.id = id
		val list1 = FcList(
			type = listType,
			id = moduleData.id,
			moduleName = moduleData.moduleName,
			selectionMode = FcListConstants.SelectionMode.SINGLE_SELECT
		)
		// The embedded list gets an empty Intent, so it reads nothing from this activity's extras;
		// all its inputs come from moduleData and list1.
		val moduleListWidget = FcModuleListWidget(
			context = contextFA,
			intent = Intent(),
			data = moduleData,
			listType = listType as FcModuleListType<ReservedItem>,
			fcList = list1,
			loadStateListener = this,
			observer = observer,
			actionHandler = actionHandler,
			cacheDataHandler = cacheDataHandler
		)
		fcModuleListWidget = moduleListWidget
		moduleListWidget.initialize(isListenerAdded = true)

		// The list view is attached only if the list widget produced one.
		moduleListWidget.view?.let {
			view.addListView(it)
		}
	}
	private suspend fun onSummaryObserver() {
		// Collection restarts each time the activity reaches STARTED and is cancelled when it
		// drops below, so a result emitted while stopped is handled after restart.
		contextFA.repeatOnLifecycle(Lifecycle.State.STARTED) {
			getReservedItemsVM().serviceOrderItem.collect { result ->
				progressDialog.dismiss()
				if (result is ResultWrapper.Success) {
					invokeForm(result.body.toString())
				}
			}
		}
	}

	override fun executeAction(params: Bundle) {
		super.executeAction(params)
		// User filters replace the current set, with the default filters appended. For example,
		// two applied filters become three, with the reserved-status filter last. A missing list
		// leaves only the defaults.
		if (params.containsKey("appliedFilter")) {
			val filters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				params.getParcelableArrayList(
					"appliedFilter",
					MetaFields::class.java
				)
			} else {
				@Suppress("DEPRECATION")
				params.getParcelableArrayList<MetaFields>("appliedFilter")
			} ?: arrayListOf<MetaFields>()
			filters.addAll(getDefaultFilters())
			fcModuleListWidget?.updateFilters(filters.toList())
		}
	}

	private fun getDefaultFilters(): List<MetaFields> {
		val defaultFilters = mutableListOf<MetaFields>()
		val value = arrayListOf<String>().apply { this.add("3") }
		defaultFilters.add(
			FilterFieldUtil.constructFilter(
				fieldDisplayName = "Reserved",
				fieldName = "reservationStatus",
				operatorId = 54,
				operatorName = "is",
				values = value,
				displayValues = value
			)
		)
		return defaultFilters
	}

	override fun onClick(value: ReservedItem) {
	}

	override fun onLongPress(value: ReservedItem) {
	}

	/**
	 * Any other request code or result code is ignored, so the picker stays open after the form is
	 * cancelled.
	 */
	override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
		if (requestCode == createRequestCode && resultCode == Activity.RESULT_OK) {
			contextFA.setResult(Activity.RESULT_OK)
			contextFA.finish()
		}

	}

	override fun refresh() {
		fcModuleListWidget?.refresh()
	}

	/**
	 * Next uses the first selected row. Cancel closes the activity with RESULT_CANCELED.
	 */
	override fun onClick(view: View?) {
		when (view?.id) {
			R.id.next -> {
				val selected = fcModuleListWidget?.selectedListData
				if (!selected.isNullOrEmpty()) {
					// Stored so getAdditionalInfoObject can add its id when the form is launched
					// after the asynchronous fetch.
					selectItem = selected[0]
					progressDialog.show()
					selectItem?.let {
						getReservedItemsVM().getServiceOrderItem(it.id)
					}
				} else {
					// Cleared so a later form launch does not carry a stale item, then "item" is
					// formatted into the no-selection message.
					selectItem = null
					showError(contextFA.getString(R.string.no_inventory_selected_msg, "item"))
				}
			}
			R.id.cancel -> {
				contextFA.setResult(Activity.RESULT_CANCELED)
				contextFA.finish()
			}
		}
	}

	/**
	 * Set only by the next button and read by getAdditionalInfoObject.
	 */
	private var selectItem: ReservedItem? = null

	internal fun invokeForm(summaryData: String) {
		// Forwards the caller's hard-coded form rules to the create form; an absent extra becomes
		// an empty list.
		val hardCodeRules =if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			intent.getParcelableArrayListExtra("hardCodeFormRules", HardCodedFormAction::class.java)
		} else {
			@Suppress("DEPRECATION")
			intent.getParcelableArrayListExtra<HardCodedFormAction>("hardCodeFormRules")
		} ?: emptyList()

		val createIntent = Intent(contextFA, ModuleCreateActivity::class.java).apply {
			putExtra("moduleName", createModuleName)
			putExtra("additionalInfo", getAdditionalInfoObject())
			// putParcelableArrayListExtra needs an ArrayList, so the rules are copied into one.
			putParcelableArrayListExtra("hardCodeFormRules", arrayListOf<HardCodedFormAction>().apply { addAll(hardCodeRules) })
			putExtra("hardCodedSummary", summaryData)
		}
		// Passing this as listener routes the form's result back to onActivityResult.
		observer.startActivity(createIntent, createRequestCode, this)
	}

	/**
	 * Adds the selected item under "serviceInventoryReservation". For example, an additionalInfo
	 * of {"a":1} and item id 42 give {"a":1,"serviceInventoryReservation":{"id":42}}. If parsing
	 * yields null, nothing is added and the result is the text "null".
	 */
	private fun getAdditionalInfoObject(): String {
		val additionalObj = additionalInfo.getAsJSONObject()

		selectItem?.let {
			additionalObj?.put("serviceInventoryReservation", JSONObject().apply {
				this.put("id", it.id)
			})
		}

		return additionalObj.toString()
	}

	override fun clearData() {
		// Stops the summary collector before the base widget's cleanup runs.
		summaryJob.cancel()
		super.clearData()
	}
}
