/*
 * Lets the user pick the record that a new item, tool or service used is based on, then opens the
 * module's create form. onViewCreated builds one radio button per source from sources() and shows
 * the source named by callingIntent. show swaps the container between a single-select
 * FcModuleListWidget picker and, for reservations, a ChooseReservedItemWidget. In onClick, Next
 * reads the picker's selection. openForm then starts ModuleCreateActivity through observer, and
 * onActivityResult closes the activity only after a saved form. The fields widget, picker and
 * source are replaced on each switch of source.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.activities.AddInventoryActivity
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.data.model.AddInventoryIntentData
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.InventoryItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.InventoryTool
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.IssuedItem
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.model.IssuedTool
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types.InventoryItemList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types.InventoryItemTypeList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types.InventoryServiceList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types.InventoryToolList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types.InventoryToolTypeList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types.IssuedItemList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.list.types.IssuedToolsList
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.widgets.domain.ChooseReservedItemWidget
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.widgets.ui.AddInventoryView
import com.cyvalix.mobile.facilioutil.utilities.getAsJSONObject
import com.cyvalix.mobile.fc_base.fcList.data.model.FcList
import com.cyvalix.mobile.fc_base.fcList.util.FcListConstants
import com.cyvalix.mobile.fc_base.fcList.widget.data.FcBaseListItem
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_list.helper.FcModuleListType
import com.cyvalix.mobile.fc_module_list.model.ModuleListQueryParams
import com.cyvalix.mobile.fc_module_list.model.RelatedList
import com.cyvalix.mobile.fc_module_list.util.ModuleListConstants
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListData
import com.cyvalix.mobile.fc_module_list.widget.domain.FcModuleListWidget
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

/**
 * Picks what an item or tool used comes from: stock, the order's reservations or what was issued
 * for it (sources of the module; the intent's callingIntent is the first one shown). Next opens
 * the create form with the picked record filled in; a saved form closes the screen.
 */
@AndroidEntryPoint(Fragment::class)
class AddInventoryFragment : Hilt_AddInventoryFragment(), ActionHandler, CacheDataHandler, ActivityResultListener, View.OnClickListener {

    /** A source: its label, the module listed, the list type, and the new record's field for the picked row. */
    private class Source(val label: Int, val moduleName: String, val listType: FcModuleListType<*>?, val field: String, val issued: Boolean = false)

    /**
     * Read on first use. requireArguments and the !! both throw when the arguments do not carry
     * AddInventoryIntentData under ARG_DATA.
     */
    private val data: AddInventoryIntentData by lazy {
        BundleCompat.getParcelable(requireArguments(), AddInventoryActivity.ARG_DATA, AddInventoryIntentData::class.java)!!
    }
    /**
     * Registered with the lifecycle in onCreate, passed to every widget, and used to start the
     * create form for a result.
     */
    private val observer = BaseLifecycleObserver()
    /**
     * The widget of the source on screen. Its data is cleared before another source replaces it
     * and when the view is destroyed.
     */
    private var widget: FcWidget<*>? = null
    /**
     * Set only when a list source is built; Next reads its selection.
     */
    private var picker: FcModuleListWidget<*>? = null
    /**
     * The source on screen. Its field names the missing choice in the toast and becomes the key of
     * the form's summary.
     */
    private var source: Source? = null
    private lateinit var container: FrameLayout

    /**
     * Map order is the button order. fieldName, when given, replaces "tool" as the tool field. For
     * any module other than items and tools, only the entry keyed by callingIntent is kept. So
     * CHOOSE_SERVICE_LIST leaves just the service list, and an unmatched callingIntent leaves no
     * source at all.
     */
    private fun sources(): Map<String, Source> {
        val tool = data.fieldName.ifEmpty { "tool" }
        return when (data.moduleName) {
            "serviceOrderItems" -> linkedMapOf(
                AppConstants.WidgetType.CHOOSE_ITEM_LIST to Source(R.string.inventory_from_stock, "item", InventoryItemList(), "item"),
                AppConstants.WidgetType.CHOOSE_RESERVED_ITEM_LIST to Source(R.string.inventory_from_reserved, "serviceInventoryReservation", null, "itemType"),
                AppConstants.WidgetType.CHOOSE_ISSUED_ITEM_LIST to Source(R.string.inventory_from_issued, "itemTransactions", IssuedItemList(), "item", true),
            )
            "serviceOrderTools" -> linkedMapOf(
                AppConstants.WidgetType.CHOOSE_TOOL_LIST to Source(R.string.inventory_from_stock, "tool", InventoryToolList(), tool),
                AppConstants.WidgetType.CHOOSE_ISSUED_TOOL_LIST to Source(R.string.inventory_from_issued, "toolTransactions", IssuedToolsList(), tool, true),
            )
            else -> linkedMapOf(
                AppConstants.WidgetType.CHOOSE_ITEM_TYPE_LIST to Source(R.string.inventory_from_stock, "itemTypes", InventoryItemTypeList(), "itemType"),
                AppConstants.WidgetType.CHOOSE_TOOL_TYPE_LIST to Source(R.string.inventory_from_stock, "toolTypes", InventoryToolTypeList(), "toolType"),
                AppConstants.WidgetType.CHOOSE_SERVICE_LIST to Source(R.string.inventory_from_stock, "service", InventoryServiceList(), "service"),
            ).filterKeys { it == data.callingIntent }
        }
    }

    /** The service order whose reservations and issues are listed. */
    private fun serviceOrder(): RelatedList = data.relatedList ?: RelatedList(
        "serviceOrder", data.additionalInfo.getAsJSONObject().optJSONObject("serviceOrder")?.optLong("id") ?: data.parentData.id, "serviceOrder"
    )

    /**
     * Added before onViewCreated builds any widget, so each widget receives an observer that is
     * already attached to the lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(observer)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_inventory, parent, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = view.requireViewById(R.id.add_inventory_container)
        val group = view.requireViewById<RadioGroup>(R.id.add_inventory_sources)
        val sources = sources()
        sources.forEach { (key, source) ->
            group.addView(RadioButton(requireContext()).apply {
                // Each button gets its own id, which RadioGroup uses to keep one button checked.
                id = View.generateViewId()
                text = getString(source.label)
                tag = key
                setOnClickListener { show(source) }
            })
        }
        // indexOf gives -1 when callingIntent is not a key, and the coercion turns that into 0,
        // the first source. For items, an empty callingIntent selects stock (0) and
        // CHOOSE_ISSUED_ITEM_LIST selects issued (2).
        val first = sources.keys.indexOf(data.callingIntent).coerceAtLeast(0)
        (group.getChildAt(first) as? RadioButton)?.isChecked = true
        // Checking a button in code fires no click listener, so the first source is shown here.
        // elementAtOrNull leaves the screen empty when there are no sources.
        sources.values.elementAtOrNull(first)?.let { show(it) }
    }

    private fun show(source: Source) {
        this.source = source
        widget?.clearData()
        val activity = requireActivity()
        val type = source.listType
        // A source without a list type is the reservation source. ChooseReservedItemWidget gets
        // the form's extras on an Intent and is shown directly, without AddInventoryView.
        if (type == null) {
            val intent = Intent()
                .putExtra("parentData", data.parentData)
                .putExtra("moduleName", data.moduleName)
                .putExtra("additionalInfo", data.additionalInfo)
                .putParcelableArrayListExtra("relatedList", arrayListOf(serviceOrder()))
                .putParcelableArrayListExtra("hardCodeFormRules", ArrayList(data.hardCodedFormRules.ifEmpty { data.useCases }))
            widget = ChooseReservedItemWidget(activity, intent, observer, this, this).also {
                it.initialize(WidgetModifier(id = data.parentData.id))
                show(it.getView())
            }
            return
        }
        // Issued sources list the service order's related transactions. Stock sources list the
        // module, filtered by siteId only when it is above zero, so the default -1 lists every
        // site.
        val listData = if (source.issued) FcModuleListData(
            ModuleListConstants.ListApiType.RELATED_LIST, ModuleListQueryParams(source.moduleName), serviceOrder()
        ) else FcModuleListData(ModuleListQueryParams(source.moduleName, filters = listOfNotNull(
            FilterFieldUtil.getFilter("${data.siteId}", "siteId", "Site", 36).takeIf { data.siteId > 0 }
        )))
        // AddInventoryView reports its button clicks to this fragment, whose onClick handles next
        // and cancel.
        val pickView = AddInventoryView(activity).apply { setListener(this@AddInventoryFragment) }
        widget = picker(type, listData).also {
            it.initialize(true)
            pickView.addListView(it.view)
        }
        show(pickView)
    }

    /**
     * Generic, so the widget and its FcList share the row type. Single select means Next finds at
     * most one chosen row. The widget is also stored in picker.
     */
    private fun <T : FcBaseListItem> picker(type: FcModuleListType<T>, listData: FcModuleListData) = FcModuleListWidget(
        requireActivity(), Intent(), listData, type, FcList(type, listData.id, listData.moduleName, FcListConstants.SelectionMode.SINGLE_SELECT),
        null, observer, this, this
    ).also { picker = it }

    /**
     * Replaces whatever was shown and fills the container.
     */
    private fun show(view: View) {
        container.removeAllViews()
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.next -> {
                // Only the first selected row is used. With none selected, the toast names the
                // source's field.
                val picked = picker?.selectedListData?.firstOrNull()
                if (picked == null) {
                    Toast.makeText(requireContext(), getString(R.string.no_inventory_selected_msg, source?.field), Toast.LENGTH_SHORT).show()
                } else openForm(picked)
            }
            // Cancel still finishes through AddInventoryActivity.finish, so the refresh broadcasts
            // are sent.
            R.id.cancel -> requireActivity().apply { setResult(Activity.RESULT_CANCELED); finish() }
        }
    }

    /** The create form of the module with the picked record (and, for an issue, the issue) on it. */
    private fun openForm(picked: FcBaseListItem) {
        // Does nothing if no source has been shown.
        val source = source ?: return
        // Stock and issued rows carry the record to link in refId. Any other row, such as an item
        // type or service, links itself by its own id.
        val refId = when (picked) {
            is InventoryItem -> picked.refId
            is InventoryTool -> picked.refId
            is IssuedItem -> picked.refId
            is IssuedTool -> picked.refId
            else -> picked.id
        }
        val additional = data.additionalInfo.getAsJSONObject()
        // For an issue, additionalInfo also names the transaction, keyed by the module name
        // without its trailing s. An IssuedItem with id 40 and refId 7 gives
        // {"itemTransaction":{"id":40}} here and {"item":{"id":7}} as the summary below.
        if (source.issued) additional.put(source.moduleName.removeSuffix("s"), JSONObject().put("id", picked.id))
        val form = Intent(requireContext(), ModuleCreateActivity::class.java)
            .putExtra("moduleName", data.moduleName)
            .putExtra("additionalInfo", additional.toString())
            .putExtra("hardCodedSummary", JSONObject().put(source.field, JSONObject().put("id", refId)).toString())
            .putParcelableArrayListExtra("hardCodeFormRules", ArrayList(data.hardCodedFormRules.ifEmpty { data.useCases }))
        // The result comes back through observer to onActivityResult, under FORM_REQUEST_CODE.
        observer.startActivity(form, FORM_REQUEST_CODE, this)
    }

    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        // Only a saved form closes the screen; a cancelled form returns to the picker.
        if (requestCode == FORM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            requireActivity().apply { setResult(Activity.RESULT_OK); finish() }
        }
    }

    /**
     * Clears the current widget's data before the view is torn down.
     */
    override fun onDestroyView() {
        widget?.clearData()
        super.onDestroyView()
    }

    private companion object {
        /**
         * Matched in onActivityResult to recognize the create form's result.
         */
        const val FORM_REQUEST_CODE = 202
    }
}
