/*
 * Keeps an ordered list of inventory request line items, each a chosen tool or item type with a
 * quantity, shows them as numbered rows and writes them into the form's JSON. When the type is
 * "includePlans" and the record has an id, initialize loads the saved line items through the
 * activity-scoped view model. Adding and editing go through a bottom sheet that reports back
 * through onRecordAdded. Before the sheet opens, the target index and, for edits, the current
 * record are placed in the view model's currentIndex and lookupValue. Every change to the list
 * ends with refresh, so row indexes always match list positions, and a form rule can set the store
 * room on the same view model.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.domain

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.IRBottomSheetVM
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data.RecordData
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.ui.InvRequestLineItemSheet
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.ui.InvRequestLineItemView
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.view.InvReqLineFieldView
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.SelectedLookup
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.lineItems.BaseLineItemListener
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.google.gson.Gson
import java.util.LinkedList
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class InvRequestLineItemWidget(
    private val context: FragmentActivity,
    private val recordId: Long,
    private val field: FormFieldWidget,
    private val isRuleField: Boolean,
    private val observer: LifeCycleResultObserver,
    private val type: String

) : BaseFieldWidget(context, field, isRuleField, observer), InvReqLineFieldView.RecordActionListener,
    BaseLineItemListener, InvRequestLineItemSheet.IRAddRecordListener {

    companion object {
        val TAG: String = this::class.java.simpleName
        const val TOOL_TYPES = "toolTypes"
        const val ITEM_TYPES = "itemTypes"
        /**
         * These type markers are kept in RecordData.type and are also used as the JSON keys for
         * the nested type object in getData.
         */
        const val ITEM_TYPE = "itemType"
        const val TOOL_TYPE = "toolType"
        const val QUANTITY = "quantity"
    }

    override val view: InvRequestLineItemView = InvRequestLineItemView(this, context)

    /**
     * List order is row order; each row's recordItemNumber is its index here, which edit and
     * delete callbacks use.
     */
    private val currentList: LinkedList<RecordData> = LinkedList()

    /**
     * The provider keeps one instance per activity, so every read returns the same view model and
     * its fields persist between calls.
     */
    private val invReqViewmodel: IRBottomSheetVM
        get() = ViewModelProvider(
            context, IRBottomSheetVM.IRBottomSheetVmFactory()
        )[IRBottomSheetVM::class.java]

    override fun initialize() {
        super.initialize()
        // Only "includePlans" preloads saved rows; any other type starts with an empty list.
        if (type == "includePlans") {
            getPlansLineItems()
        }
    }

    // Loads the existing line items of the record and shows them as rows
    private fun getPlansLineItems() {
        // An id of -1 marks a record with nothing saved yet, so there is nothing to fetch.
        if (this.recordId != -1L) {
            // Runs on the activity's lifecycle scope, so the suspend fetch is cancelled if the
            // activity is destroyed.
            context.lifecycleScope.launch {
                this@InvRequestLineItemWidget.invReqViewmodel.getLineItems(recordId)?.let {
                    it.forEach { lineItem ->
                        val id: Long
                        val name: String?
                        val type: String

                        // The enum is matched ignoring case, and its nested type must be present;
                        // for example "tool" with toolType id 5 gives id 5 and TOOL_TYPE.
                        when {
                            lineItem.inventoryTypeEnum.equals("TOOL", ignoreCase = true) && lineItem.toolType != null -> {
                                id = lineItem.toolType.id
                                name = lineItem.toolType.name
                                type = TOOL_TYPE
                            }

                            lineItem.inventoryTypeEnum.equals("ITEM", ignoreCase = true) && lineItem.itemType != null -> {
                                id = lineItem.itemType.id
                                name = lineItem.itemType.name
                                type = ITEM_TYPE
                            }

                            else -> {
                                // A row of any other kind gets id -1 and an empty type, so getData
                                // writes no inventory type for it, only its quantity.
                                id = -1L
                                name = ""
                                type = ""
                            }
                        }

                        val lookupDisplayData =
                            PickList(
                                id,
                                name
                            )
                        val quantity = lineItem.quantity
                        val lookup = SelectedLookup(lookupDisplayData, widgetId)
                        currentList.add(RecordData(lookup, quantity, type))
                    }
                    // Rows are redrawn once after the whole batch, and only when the fetch
                    // returned a list.
                    refresh()
                }

            }
        }
    }

    override fun getData(data: JSONObject): JSONObject {

        val invReqLineItemsLinkedList = JSONArray()

        currentList.forEach {
            val record = JSONObject()
            val valueObj = JSONObject().apply {
                // The chosen type's id comes from the pick list's value.
                put("id", it.lookup.pickList.value)
            }

            // Items are sent as inventoryType 1 with an itemType object, and tools as 2 with a
            // toolType object.
            when (it.type) {
                ITEM_TYPE -> {
                    record.put("inventoryType", 1)
                    record.put("toolType", null)
                    record.put(ITEM_TYPE, valueObj)
                }

                TOOL_TYPE -> {
                    record.put("inventoryType", 2)
                    record.put(TOOL_TYPE, valueObj)
                    record.put("itemType", null)
                }
            }
            record.put(QUANTITY, it.quantity)
            invReqLineItemsLinkedList.put(record)
        }

        // With an empty list, putOpt gets null and leaves the key in data as it was.
        if (!currentList.isEmpty()) {
            data.putOpt("inventoryrequestlineitems", invReqLineItemsLinkedList)
        } else {
            data.putOpt("inventoryrequestlineitems", null)
        }
        return data
    }

    override fun addRecord() {
        // A new record goes at the end, so with 3 rows the index is 3.
        invReqViewmodel.currentIndex = currentList.size
        val sheet = InvRequestLineItemSheet(observer, isEdit = false)
        sheet.registerListener(this)
        sheet.show(context.supportFragmentManager, TAG)
    }

    /**
     * All rows are rebuilt, which renumbers them after any insert or delete; the second row gets
     * title "2" and index 1.
     */
    private fun refresh() {
        view.removeAllView()
        for (i in currentList.indices) {
            val invReqLineFieldView = InvReqLineFieldView(context)
            invReqLineFieldView.title = (i + 1).toString()
            invReqLineFieldView.recordItemNumber = i
            invReqLineFieldView.registerListener(this)
            view.addChild(invReqLineFieldView)
        }
    }

    override fun onRecordAdded(
        lookupValue: SelectedLookup,
        quantity: String,
        type: String,
        isEdit: Boolean
    ) {
        // For an edit, the index comes from onEditClicked; removing and then inserting at that
        // index keeps the row in place.
        if (isEdit) {
            currentList.removeAt(invReqViewmodel.currentIndex)
            currentList.add(invReqViewmodel.currentIndex, RecordData(lookupValue, quantity, type))

        } else {
            currentList.add(RecordData(lookupValue, quantity, type))
        }
        refresh()
    }

    /**
     * Removing shifts later rows down one, and refresh gives them their new numbers.
     */
    override fun onDeleteClicked(index: Int) {
        if (currentList.size >= index) {
            currentList.removeAt(index)
            refresh()
        }
    }

    override fun onEditClicked(index: Int) {
        // The sheet opens after these fields are set, so it can prefill from the record being
        // edited.
        invReqViewmodel.apply {
            currentIndex = index
            lookupValue = currentList[index]
        }
        val sheet = InvRequestLineItemSheet(observer, isEdit = true)
        sheet.registerListener(this)
        sheet.setUpDeleteListener(this)
        sheet.show(context.supportFragmentManager, TAG)
    }

    override fun setFormRules(rule: FormAction) {

        // For SetStoreRoom, the rule's value is JSON parsed by Gson into a PickList and kept on
        // the view model; other rules go to the base widget.
        if (rule.action?.actionName == Constants.FormRuleEvents.SetStoreRoom.value) {
            rule.action?.let {
                it.value?.let { incomingValue ->
                    val jsonData = Gson().fromJson(incomingValue, PickList::class.java)
                    invReqViewmodel.storeRoom = jsonData
                }
            }
        } else {
            super.setFormRules(rule)
        }
    }

    override fun updateSiteId(value: String?, type: Constants.FormRuleEvents) {

    }
}
