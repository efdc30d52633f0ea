/*
 * Shows the line items of one inventory request in a list filtered by that request's id, and sends
 * taps, long presses and the create button to other screens. onCreate reads the request id from
 * the arguments, and onViewCreated wires the observers, the list and the click handlers. The
 * activity-scoped SummaryViewModel supplies the work order and store room ids. The shared
 * additionalInfo JSON gathers the request id, store room and inventory type, and it is sent as a
 * string with each form launch. Each activity started here reports back through one result
 * launcher, which refreshes the list only on RESULT_OK.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.model.Action
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.bottomList.DMLBottomList
import com.cyvalix.mobile.cyvalixPortal.bottomList.DMLBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.databinding.FragmentInventoryRequestLineItemBinding
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.util.InventoryUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.viewModels.SelectBottomViewModel
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.LineItem
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.LineItemList
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.bottomSheet.SelectTypeBottomSheet
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.activities.ReserveItemsActivity
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView
import com.cyvalix.mobile.facilioframework.list.viewmodel.ModuleListViewModel
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonParser

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

import org.json.JSONObject

import javax.inject.Inject

/**
 * Implements TypeSelectionListener so the type bottom sheet opened by the create button can hand
 * the user's choice back through onTypeSelected.
 */
@AndroidEntryPoint(BaseFragment::class)
class InventoryRequestLineItemFragment : Hilt_InventoryRequestLineItemFragment(), TypeSelectionListener {
    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("InventoryRequestLineItemFragment", "inventoryrequest")
    }
    /**
     * Scoped to the hosting activity, so summary data loaded for the whole inventory request
     * screen also reaches this fragment.
     */
    private val summaryViewModel: SummaryViewModel by activityViewModels()
    @Inject
    lateinit var viewModel: ModuleListViewModel

    lateinit var createBtn: FloatingActionButton
    private val parentModuleName = "inventoryrequestlineitems"
    /**
     * Stays -1 until onCreate reads "irId". Without arguments the list filter is built with the
     * value "-1".
     */
    private var id: Long = -1
    /**
     * Stays -1 until a successful summary response arrives, and callReserveItem sends whatever
     * value is current at that moment.
     */
    private var woId: Long = -1
    private var storeRoomId: Long = -1
    private var lineItemBinding: FragmentInventoryRequestLineItemBinding? = null
    lateinit var pb: ProgressBar
    private var listView: CyvalixBaseListView? = null
    lateinit var tvReservedItem: TextView
    private var srLView: SwipeRefreshLayout? = null
    /**
     * Written in onViewCreated, in the summary observer and in onTypeSelected. It is turned into a
     * string at each launch, so later puts do not change intents already sent.
     */
    val additionalInfo = JSONObject()
    /**
     * Empty until a line item is tapped or long-pressed. While it is empty, getHardCodeFormRules
     * returns no rules.
     */
    var inventoryType = ""
    /**
     * Created lazily on first use and scoped to this fragment rather than to the activity.
     */
    protected val dmlBottomViewModel by lazy {
        ViewModelProvider(this)[DMLBottomViewModel::class.java]
    }
    private val selectLineItemViewModel by lazy {
        ViewModelProvider(this)[SelectBottomViewModel::class.java]
    }
    /**
     * Registered while the fragment is being constructed, because registerForActivityResult must
     * be called before the fragment is created.
     */
    protected var getResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                listView?.performRefresh()
            }
        }

    companion object {
        @JvmStatic
        fun newInstance(data: Navigator) =
            InventoryRequestLineItemFragment().apply {
                arguments = Bundle().apply {
                    // Key read back in onCreate.
                    putLong("irId", data.id)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With null arguments the id keeps its default of -1.
        arguments?.let {
            id = it.getLong("irId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        lineItemBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_inventory_request_line_item,
            container,
            false
        )
        // Caches the bound views. pb, createBtn and tvReservedItem are lateinit, so using them
        // before onCreateView throws.
        lineItemBinding?.run {
            listView = irListview
            srLView = srlIr
            pb = progressbar
            createBtn = createLineitemInventory
            tvReservedItem = this.tvReserveItem
        }

        return lineItemBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachObserver()
        setupList()
        srLView?.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorPrimary
            )
        )
        srLView?.setColorSchemeColors(Color.WHITE)
        // The spinner is cleared at once after the refresh is requested, not when the list
        // finishes loading.
        srLView?.setOnRefreshListener {
            listView?.performRefresh()
            srLView?.isRefreshing = false
        }
        createBtn.setOnClickListener {
            createLineItemForm()
        }
        tvReservedItem.setOnClickListener {
            callReserveItem()
        }
        // For id 42 this stores {"inventoryRequestId":{"id":42}}.
        additionalInfo.put(
            "inventoryRequestId",
            JSONObject().apply {
                put("id", id)
            }
        )
    }

    /**
     * If the summary has not loaded yet, the work order id sent is -1.
     */
    private fun callReserveItem() {
        val intent = Intent(context, ReserveItemsActivity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("workorderId", woId)
        intent.putExtra("moduleName", "inventoryrequest")
        getResult.launch(intent)
    }

    /**
     * The list type and the request filter are set before setList names the module.
     */
    private fun setupList() {
        listView?.setListType(
            LineItemList()
        )
        listView?.setPreFilters(getListFilters(id.toString()))
        listView?.setList(parentModuleName)
    }

    private fun attachObserver() {
        // Bound to the view lifecycle, so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.onClick.collectLatest { onTouch ->
                if (onTouch.item is LineItem) {
                    // Stored before getHardCodeFormRules is called below, so the form rules match
                    // the tapped item.
                    inventoryType = (onTouch.item as LineItem).inventoryType
                }
                when (onTouch.moduleName) {
                    "inventoryrequestlineitems" -> {
                        val intent = Intent(context, PropertiesActivity::class.java)
                        intent.putExtra(
                            "moduleName",
                            "inventoryrequestlineitems"
                        )
                        // Defaults to editable. The value is only overwritten below when the
                        // tapped item is non-null, and then it is false for reserved items or for
                        // items that are not a LineItem.
                        intent.putExtra(
                            "enableEdit",
                            true
                        )
                        intent.putExtra("additionalInfo", additionalInfo.toString())
                        intent.putParcelableArrayListExtra(
                            "hardCodedRules",
                            ArrayList(getHardCodeFormRules())
                        )
                        // Reserved line items are opened read-only
                        onTouch.item?.let {
                            intent.putExtra(
                                "enableEdit",
                                if (onTouch.item is LineItem) {
                                    !(onTouch.item as LineItem).isReserved
                                } else {
                                    false
                                }
                            )
                        }
                        // recordId is only added when the click carries record data.
                        onTouch.data?.let {
                            intent.putExtra("recordId", it.id)
                        }
                        getResult.launch(intent)
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.onLongPress.collectLatest { item ->
                if (item.item != null && item.item is LineItem) {
                    if(!(item.item as LineItem).isReserved){
                        inventoryType = (item.item as LineItem).inventoryType
                        // The !! throws if a LineItem long press arrives without record data.
                        dmlBottomViewModel.data = Navigator(parentModuleName, item.data!!.id)
                        dmlBottomViewModel.title = (item.item as LineItem).itemName
                        dmlBottomViewModel.dialogCaption =
                            getString(R.string.inventory_delete_msg, "Item")
                        val reference = DMLBottomList()
                        dmlBottomViewModel.hardCodeFormRules = getHardCodeFormRules()
                        // The sheet gets its record, title, caption and rules through
                        // dmlBottomViewModel, which is filled in above before show.
                        reference.show(childFragmentManager, "")
                    }
                }

            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Any emitted result, whatever its value, refreshes the list.
            dmlBottomViewModel.result.collectLatest {
                listView?.performRefresh()
            }
        }
        summaryViewModel.summaryData.observe(viewLifecycleOwner) {
            when (it) {
                is ResponseWrapper.Success -> {
                    // The response must hold workorder.id and storeRoom.id. For example,
                    // {"workorder":{"id":7},"storeRoom":{"id":3}} gives woId 7, storeRoomId 3 and
                    // adds storeRoom {"id":3} to additionalInfo.
                    JsonParser.parseString((it.body as BaseModule).response).apply {
                        this.get("workorder").getLong("id").apply {
                            woId = this
                        }
                        this.get("storeRoom").getLong("id").apply {
                            storeRoomId = this
                        }
                        additionalInfo.put("storeRoom", JSONObject().apply {
                            put(
                                "id",
                                storeRoomId
                            )
                        })
                    }
                }
                else -> {}
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.observeState.collectLatest {
                // Comparing with true treats a null isSuccess as false. The create button is only
                // shown after a successful list state.
                if (it.isSuccess == true) {
                    createBtn.show()
                }
            }
        }
        checkReservePermission()
    }

    private fun checkReservePermission() {
        // Runs in the fragment's lifecycle scope, not the view's. The reserve link is only shown
        // when the check returns exactly true.
        lifecycleScope.launch{
            if (PermissionCheckUtil.checkPermissionByModuleName(
                    "inventoryrequest",
                    "RESERVE_INVENTORY"
                ) == true
            ) {
                tvReservedItem.show()
            }
        }
    }

    /**
     * For ITEM, toolType is hidden and itemType is disabled. TOOL does the reverse, and any other
     * value gives an empty list. Each pair is passed to HardCodedFormAction as (action, field
     * name).
     */
    fun getHardCodeFormRules(): List<HardCodedFormAction> = arrayListOf<HardCodedFormAction>().apply {
        if (inventoryType == "ITEM") {
            ("toolType" to Action(actionType = "hide")).apply {
                add(HardCodedFormAction(second, first))
            }
            ("itemType" to Action(actionType = "disable")).apply {
                add(HardCodedFormAction(second, first))
            }
        } else if (inventoryType == "TOOL") {
            ("itemType" to Action(actionType = "hide")).apply {
                add(HardCodedFormAction(second, first))
            }
            ("toolType" to Action(actionType = "disable")).apply {
                add(HardCodedFormAction(second, first))
            }
        }

    }

    /**
     * Enables the progress bar and makes it clickable before showing it.
     */
    fun showProgress() {
        pb.isEnabled = true
        pb.isClickable = true
        pb.show()
    }


    /**
     * Builds a single "is" filter on inventoryRequestId, with the same one-element list passed for
     * both value arguments.
     */
    private fun getListFilters(id: String): List<MetaFields> {
        val values = arrayListOf(id)
        return arrayListOf<MetaFields>().apply {
            add(
                FilterFieldUtil.constructFilter(
                    "inventoryrequest",
                    "inventoryRequestId",
                    9,
                    "is",
                    values,
                    values
                )
            )
        }
    }

    /**
     * The sheet's title and module name are placed in selectLineItemViewModel before it is shown.
     * The chosen type comes back through onTypeSelected.
     */
    private fun createLineItemForm() {
        val selectTypeBottomSheet = SelectTypeBottomSheet()
        selectTypeBottomSheet.regListener(this)
        selectLineItemViewModel.moduleName = parentModuleName
        selectLineItemViewModel.title = getString(R.string.line_items)
        selectTypeBottomSheet.show(childFragmentManager, "")
    }


    /**
     * The match is case-sensitive: only "Tool" (2) and "Item" (1) open the create form, and any
     * other string does nothing. The type is written into additionalInfo before setIntentExtras
     * turns it into a string.
     */
    override fun onTypeSelected(type: String) {
        if (type == "Tool") {
            additionalInfo.put("inventoryType", 2)
            val intent = Intent(requireActivity(), ModuleCreateActivity::class.java)
            getResult.launch(setIntentExtras(intent, Constants.SELECT_INVENTORY_TYPE.TOOL_TYPE))
        } else if (type == "Item") {
            additionalInfo.put("inventoryType", 1)
            val intent = Intent(requireActivity(), ModuleCreateActivity::class.java)
            getResult.launch(setIntentExtras(intent, Constants.SELECT_INVENTORY_TYPE.ITEM_TYPE))
        }
    }

    /**
     * Adds the module name, the current additionalInfo string, an empty hardCodedSummary and the
     * default form rules that InventoryUtil returns for the chosen type.
     */
    private fun setIntentExtras(
        intent: Intent,
        type: Constants.SELECT_INVENTORY_TYPE
    ): Intent {
        intent.putExtra(
            "moduleName",
            parentModuleName
        )
        intent.putExtra(
            "additionalInfo",
            additionalInfo.toString()
        )
        intent.putExtra("hardCodedSummary", "")
        intent.putParcelableArrayListExtra(
            "hardCodeFormRules",
            ArrayList(
                InventoryUtil.getDefaultRules(
                    parentModuleName,
                    type
                )
            )
        )
        return intent
    }

}
