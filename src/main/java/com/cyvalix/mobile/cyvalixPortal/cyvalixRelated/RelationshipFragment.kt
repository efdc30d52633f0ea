/*
 * Reads the relationship list from the view model scoped to the parent fragment and adds a header
 * and a row container for each relationship to one LinearLayout. Each header then loads on its own
 * coroutine: the UPDATE permission for the related module, its primary meta, and the first
 * ROWS_SHOWN records that pass the link filter; the count and rows are filled in after that. All
 * headers are added at once in list order, so a slow or failed load leaves its header without
 * count or rows while the order stays fixed. Returning from DrillDownActivity with
 * RELATIONSHIP_REQUEST rebuilds the whole list.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixRelated

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.ModuleFilter
import com.cyvalix.mobile.cyvalixCore.util.PermissionCheckUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.ModuleSource
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.RelatedRecordFragment
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.RelatedRecordViewModel
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedRecordModule
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.list.ModuleFragmentFactory
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListViewModel
import kotlinx.coroutines.launch

/**
 * The Relationship page of a record's Related tab: each relationship of the parent record (from the
 * parent fragment's RelatedRecordViewModel) with the number of records linked through it and the
 * first of them as list rows; a row opens its record, the relationship's title opens all of them
 * (DrillDownActivity "relationship", where they are associated and dissociated).
 */
class RelationshipFragment : BaseFragment() {
    /**
     * requireParentFragment throws if this fragment has no parent fragment, so it must be hosted
     * inside one.
     */
    private val relatedRecordViewModel by viewModels<RelatedRecordViewModel>({ requireParentFragment() })
    /**
     * Scoped to this fragment; it only fetches meta and records for each relationship.
     */
    private val listViewModel by viewModels<BaseListViewModel>()
    private lateinit var container: LinearLayout
    private lateinit var messageTv: TextView

    companion object {
        const val RELATIONSHIP_REQUEST = 111
        /**
         * Caps the rows fetched per relationship, while the header count comes from totalCount.
         * Example: 10 linked records show 10 in the header and 3 rows.
         */
        const val ROWS_SHOWN = 3
        fun newInstance() = RelationshipFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.related_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = view.requireViewById(R.id.relationship_container)
        messageTv = view.requireViewById(R.id.relationship_message)
        showRelationships()
    }

    override fun updateAnalyticsTracker() {}

    private fun showRelationships() {
        // Cleared first so that a rebuild after onActivityResult does not append a second copy of
        // each relationship.
        container.removeAllViews()
        val relationships = relatedRecordViewModel.relationshipList.orEmpty()
        // A null relationshipList is treated as empty and shows the message.
        messageTv.visibility = if (relationships.isEmpty()) View.VISIBLE else View.GONE
        relationships.forEachIndexed { position, item -> showRelationship(item, position) }
    }

    /** The records of item.moduleName whose reverse link points at the parent record. */
    private fun linkFilter(item: RelatedRecordModule, parentId: Long) = MetaFields(
        name = item.reverseRelationLinkName, displayName = item.moduleDisplayName,
        appliedFilter = ModuleFilter(item.reverseRelationLinkName, RelatedRecordFragment.RELATEDRECORD_LIST_OPERATOR, values = listOf(parentId.toString())),
    )

    private fun showRelationship(item: RelatedRecordModule, position: Int) {
        // With no parent record, nothing is drawn for this relationship, yet the empty message
        // stays hidden.
        val parent = relatedRecordViewModel.getData() ?: return
        val header = layoutInflater.inflate(R.layout.related_record_item, container, false)
        header.requireViewById<TextView>(R.id.related_module_name).text = item.fieldDisplayName
        val rows = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        container.addView(header)
        container.addView(rows)
        // The parent id becomes a string value. Example: parent 42 filters the reverse link field
        // against "42" using RELATEDRECORD_LIST_OPERATOR.
        val filter = linkFilter(item, parent.id)
        viewLifecycleOwner.lifecycleScope.launch {
            // A null permission result counts as no permission.
            val isAllow = PermissionCheckUtil.checkPermissionByModuleName(item.moduleName, "UPDATE") == true
            // The header cannot be clicked until the permission check returns. After that it stays
            // clickable even if the record fetch fails.
            header.setOnClickListener { openRelationship(item, filter, parent.id, isAllow, position) }
            val primaryMeta = listViewModel.getPrimaryMeta(item.moduleName)
            // Requests page 1 of the "all" view, with the three string arguments empty, the link
            // filter applied and at most ROWS_SHOWN records.
            val page = listViewModel.getRecords(item.moduleName, "all", 1, "", "", "", listOf(filter), ROWS_SHOWN)
            if (page !is ResponseWrapper.Success) return@launch
            // Also stored on the item, so the item later passed to DrillDownActivity carries the
            // count.
            item.count = page.body.totalCount
            header.requireViewById<TextView>(R.id.related_module_count).text = item.count.toString()
            val moduleSource = ModuleSource(requireContext())
            val fragmentType = ModuleFragmentFactory.getFragmentType(item.moduleName)
            page.body.records.indices.forEach {
                // Each row is built from the whole page plus its index, so rows keep the order the
                // server returned.
                rows.addView(moduleSource.getItemView(item.moduleName, page.body.records, primaryMeta, null, fragmentType, it))
            }
        }
    }

    private fun openRelationship(item: RelatedRecordModule, filter: MetaFields, parentId: Long, isAllow: Boolean, position: Int) {
        val bundle = Bundle().apply {
            putString("moduleName", item.moduleName)
            putString("navigate", "relationship")
            putString("viewName", "All")
            putString(DrillDownActivity.RR_LINK_NAME, item.reverseRelationLinkName)
            putString(DrillDownActivity.RR_FORWARD_RELATION_NAME, item.forwardRelationLinkName)
            putParcelable(DrillDownActivity.RR_ITEM, item)
            putLong(DrillDownActivity.RR_PARENT_SUMMARY_ID, parentId)
            putBoolean(DrillDownActivity.RR_ASSOCIATE_PERMISSION, isAllow)
            putInt(DrillDownActivity.RR_POSITION, position)
            putParcelableArrayList(DrillDownActivity.ARG_PRE_FILTER, arrayListOf(filter))
        }
        // Uses the fragment's own startActivityForResult so that the result returns to this
        // fragment's onActivityResult.
        startActivityForResult(Intent(context, DrillDownActivity::class.java).putExtra("Bundle", bundle), RELATIONSHIP_REQUEST)
    }

    /** Back from a relationship's list, where records may have been linked or unlinked: show the counts and rows anew. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The view check skips the rebuild when no view exists, because container would otherwise
        // point at a layout no longer on screen.
        if (requestCode == RELATIONSHIP_REQUEST && view != null) showRelationships()
    }
}
