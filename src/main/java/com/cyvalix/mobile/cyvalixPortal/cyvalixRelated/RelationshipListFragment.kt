/*
 * Lists the records related to one parent record and lets the user associate or dissociate them.
 * onCreate reads the related module, the parent id and the associate permission from the
 * arguments. The + button opens LookUpActivity with a prefilter on the reverse link to the parent,
 * and the records picked there come back through onActivityResult and are sent as "associate"
 * through linkRecordBlock. A long press stores the pressed record's id and opens a bottom sheet:
 * Dissociate leads through a confirm dialog to a "dissociate" call with that id, and Open Summary
 * drills into the record. That stored id must be set by the long press before either action runs.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixRelated

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.ViewWithViewGroup
import com.cyvalix.mobile.cyvalixCore.model.PickList
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomBottomSheet.CustomBottomSheet
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomBottomSheet.CustomBottomSheetListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomDialog.CustomDialogFragment
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixCustomDialog.CustomDialogListener
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedRecordModule
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseItem
import com.cyvalix.mobile.cyvalixPortal.list.baseList.ModuleListFragment
import com.cyvalix.mobile.cyvalixPortal.search.activities.SearchActivity
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.activities.LookUpActivity

import java.io.Serializable

import kotlinx.coroutines.launch

import org.json.JSONArray

class RelationshipListFragment : ModuleListFragment(), OnItemLongClickListener,
    CustomBottomSheetListener, CustomDialogListener {
    /**
     * Used as the fragment tag when showing the bottom sheet.
     */
    val TAG = "RelationshipListFragment"
    private var customBottomSheet : CustomBottomSheet? = null
    private var relatedRecordModule: RelatedRecordModule? = null
    private var isAssociate : Boolean = false
    /**
     * Stays -1 when there are no arguments. Bundle.getLong gives 0 if arguments exist but the
     * "summaryId" key is missing.
     */
    internal var rrParentSummaryId : Long = -1
    private var baseItem : BaseItem? = null
    /**
     * Set by each long press and read by Open Summary.
     */
    private var childSummaryId : Long = -1
    /**
     * Holds only the most recently long-pressed id, which is what onClickOk dissociates.
     */
    private var jsonArray = JSONArray()
    /**
     * Matched in onActivityResult to recognize the lookup result.
     */
    private val requestCode = 1012


    /**
     * Without arguments the defaults stay: no related module, parent id -1, and no associate
     * permission.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.let {
            arguments?.let {
                relatedRecordModule = it.getParcelable("item")
                rrParentSummaryId = it.getLong("summaryId")
                isAssociate = it.getBoolean("isAllow")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Removes the title's drawables and replaces its click handler with one that does nothing.
        titleTv.setCompoundDrawables(null, null, null, null)
        titleTv.setOnClickListener { }

        // The click handler is attached only when associating is allowed. setupCreateBtn still
        // decides visibility by connection state.
        if (isAssociate) {
            createModuleFb.visibility = View.VISIBLE
            createModuleFb.setOnClickListener {
                relatedRecordModule?.let {
                    val relType = it.relationTypeEnum
                    val linkName = it.reverseRelationLinkName
                    val moduleName = it.moduleName
                    val moduleDisplayName = it.moduleDisplayName
                    // Builds the lookup prefilter keyed by the reverse link name. For example,
                    // link "asset" and parent 55 give {"asset":{"operatorId":110,"value":["55"]}}.
                    val filter = "{\"$linkName\":{\"operatorId\":110,\"value\":[\"$rrParentSummaryId\"]}}"
                    // && binds tighter than ||, so this reads (non-empty and ONE_TO_ONE) or
                    // MANY_TO_ONE. Those two types open a single-select lookup; any other type,
                    // including null, opens a multi-select one.
                    if (!relType.isNullOrEmpty() && relType == Constants.RelationshipType.ONE_TO_ONE.name
                        || relType == Constants.RelationshipType.MANY_TO_ONE.name) {
                        invokeLookup(moduleName, moduleDisplayName, filter, true)
                    } else {
                        invokeLookup(moduleName, moduleDisplayName, filter, false)
                    }
                }
            }
        }
    }

    /**
     * The + here associates records rather than creating one: it follows the associate permission
     * and the connection alone, not the list's create rules (which hide it under a fixed view name).
     */
    override fun setupCreateBtn() {
        createModuleFb.visibility = if (isAssociate && CyvalixUtil.getInstance().isOnline) View.VISIBLE else View.GONE
    }

    override fun getFragment(): Fragment {
        // A missing module gives an empty name.
        val moduleName = module?.name ?: ""
            // Each call appends another view, but only viewList[0] is used, so the first entry
            // added wins. webTabItem!! throws if it is null.
            viewList.add(
            ViewWithViewGroup(
                moduleName,
                "",
                "",
                ""
            )
        )

        return ModuleFragmentFactory
            .getFragmentType(viewList[0]?.moduleName!!)
            .getInstance(webTabItem!!, viewList[0]!!, "", "",preFilter, this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionSearch -> {
                // Search opens only when at least one view exists, yet the event is reported as
                // handled either way.
                if(viewList.size > 0) {
                    val bundle = Bundle()
                    bundle.putParcelableArrayList("type", viewList as ArrayList)
                    bundle.putParcelable("web-tab", webTabItem)
                    bundle.putString("module-name", moduleName)
                    bundle.putString("selected-view", "")
                    bundle.putString("group-name", groupName)
                    if(tabType == "APPROVAL"){
                        bundle.putString("tab-type", tabType)
                    }
                    bundle.putParcelable("primary-meta-datatype", primaryMeta)
                    // The prefilter is passed only when it holds at least one filter.
                    if (preFilter.size > 0) {
                        bundle.putParcelableArrayList("filter", ArrayList(preFilter))
                    }
                    val intent = Intent(requireActivity(), SearchActivity::class.java)
                    intent.putExtra("view-list-name", bundle)
                    intent.putExtra("module-name", moduleName)
                    startActivity(intent)
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun invokeLookup(moduleName: String, moduleDisplayName: String, filters: String, isSingleSelect: Boolean){
        // The lookup starts with nothing preselected.
        val selectedIdList = mutableListOf<PickList>()

        // The extras are gathered on a throwaway Intent, and only its extras Bundle is forwarded
        // under "bundle". multiSelect is always true, while singleSelectionAllowed carries the
        // relation-type choice.
        val bundle = Intent().apply {
            putExtra("labelName", "Choose $moduleDisplayName")
            putExtra("selectedSiteId", -1L)
            putExtra("multiSelect", true)
            putExtra("preFilters", filters)
            putExtra("moduleName", moduleName)
            putExtra("selectedIdList", selectedIdList as Serializable)
            putExtra("singleSelectionAllowed", isSingleSelect)
        }
        val intent = Intent(requireContext(), LookUpActivity::class.java)
        intent.putExtra("bundle", bundle.extras)
        // The selection returns through onActivityResult, matched by requestCode 1012.
        startActivityForResult(intent, requestCode)
    }

    private fun invokeLinkApi(jsonArray: JSONArray, linkName: String, item: RelatedRecordModule) {
        // Runs in lifecycleScope, so the call is cancelled when the fragment's lifecycle is
        // destroyed.
        lifecycleScope.launch {
            linkRecordBlock(item, jsonArray, this@RelationshipListFragment, linkName)
        }
    }

    override fun onItemLongClickListener(item: Any, position: Int) {
        // Throws ClassCastException if the list passes anything other than a BaseItem.
        baseItem = item as BaseItem
        childSummaryId = item.id
        // Replaced rather than appended, so a later dissociate affects only this record.
        jsonArray = JSONArray()
        jsonArray.put(childSummaryId)

        val moduleName = module?.name
        // The sheet title is null when the module is unknown.
        val objectName = moduleName?.let {
            ModuleFragmentFactory.getSubjectName(item, it)
        }

        val bundle = Bundle()
        val stringList = ArrayList<String>()
        // Labels and drawables must stay in the same order, because onClickItem treats position 0
        // as Dissociate and any other position as Open Summary.
        stringList.add("Dissociate")
        stringList.add("Open Summary")

        val intList = ArrayList<Int>()
        intList.add(R.drawable.ic_remove_circle_outline_black)
        intList.add(com.cyvalix.mobile.cyvalix_ui.R.drawable.open_summary)
        bundle.putString("title", objectName)
        bundle.putIntegerArrayList("drawable", intList)
        bundle.putStringArrayList("itemList", stringList)
        customBottomSheet = CustomBottomSheet()
        customBottomSheet?.registerListener(this)
        customBottomSheet?.arguments = bundle
        customBottomSheet?.show(childFragmentManager, TAG)

    }

    override fun onClickItem(position: Int) {
        // Without associate permission, Dissociate shows a message instead of the confirm dialog.
        // The sheet is dismissed in both branches.
        if(position == 0) {
            if (isAssociate) {
                showConfirmDialog()
            } else {
                Toast.makeText(requireContext(), getString(R.string.dissociate_permission_msg), Toast.LENGTH_SHORT).show()
            }
            customBottomSheet?.dismiss()
        }
        else{
            // Opens the summary only when the module name is known, using the id stored by the
            // last long press.
            module?.name?.let { invokeDrillDownSummary(it, childSummaryId) }
            customBottomSheet?.dismiss()
        }
    }

    private fun invokeDrillDownSummary(moduleName : String?, childSummaryId : Long) {
        val intent = Intent(requireContext(), DrillDownActivity::class.java)
        val bundle = Bundle()
        bundle.putString("moduleName", moduleName)
        bundle.putString("navigate", "summary")
        bundle.putString("viewName", "")
        bundle.putLong("recordId", childSummaryId)
        // NEW_TASK is added, and the activity is started from the context rather than the
        // fragment.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("Bundle", bundle)
        requireContext().startActivity(intent)
    }

    private fun showConfirmDialog() {
        val message = getString(R.string.dissociate_msg)
        val title = getString(R.string.dissociate)
        val confirmDialogView = CustomDialogFragment.newInstance(title,message, this)
        confirmDialogView.show(childFragmentManager, "ConfirmDialogView")
    }

    override fun onClickOk() {
        // Sends the single id stored by the last long press.
        relatedRecordModule?.let{ invokeLinkApi(jsonArray, "dissociate", it) }
    }

    /**
     * Cancel needs no action.
     */
    override fun onClickCancel() {

    }

    private fun associateRecord(arrayList: JSONArray) {
        relatedRecordModule?.let { invokeLinkApi(arrayList, "associate", it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Two result shapes are handled: a PickList list under "selectedIdList", or one long under
        // "selectedId".
        if (requestCode == this.requestCode && data != null) {
            if (data.hasExtra("selectedIdList")) {
                val selectedIds =
                    data.getSerializableExtra("selectedIdList") as ArrayList<PickList>
                val jsonArray = JSONArray()
                // An empty selection sends nothing. For example, picks with values 3 and 9 produce
                // [3,9], which is then associated.
                if (selectedIds.isNotEmpty()) {
                    for (selectedId in selectedIds) {
                        jsonArray.put(selectedId.value)
                    }
                    associateRecord(jsonArray)
                }
            } else if (data.hasExtra("selectedId")) {
                // -1 is the default if the extra is not a long.
                val recordId = data.getLongExtra("selectedId", -1)
                val jsonArray = JSONArray()
                jsonArray.put(recordId)
                associateRecord(jsonArray)
            }
        }
    }
}
