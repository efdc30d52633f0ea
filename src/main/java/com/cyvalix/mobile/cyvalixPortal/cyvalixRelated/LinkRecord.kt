/*
 * Builds the v3 relationship endpoint from the portal app type, the related module and its reverse
 * link name, and posts the parent id together with the id array. On success it refreshes every
 * BaseListFragment among the fragment's child fragments. Any other response shows a generic error
 * toast, but only while the fragment is still added, since requireContext throws once it is
 * detached.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixRelated

import android.widget.Toast
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixRelatedRecord.model.RelatedRecordModule
import com.cyvalix.mobile.cyvalixPortal.list.baseList.BaseListFragment
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Links (linkName "associate") or unlinks ("dissociate") the records whose ids are given to the
 * fragment's parent record through the item's reverse link, then reloads the list.
 */
suspend fun linkRecordBlock(item: RelatedRecordModule, ids: JSONArray, fragment: RelationshipListFragment, linkName: String) {
    val url = "/${CyvalixUtil.getInstance().portalAppType}/api/v3/modules/${item.moduleName}/relationship/" +
        "${item.reverseRelationLinkName}/$linkName"
    // Example: parent 42 and ids [7, 9] post {"parentId":42,"data":[7,9]}.
    val body = JSONObject().put("parentId", fragment.rrParentSummaryId).put("data", ids).toString()
    when (API.newApiSource().post(url, body.toRequestBody("application/json".toMediaTypeOrNull()))) {
        is ResponseWrapper.Success -> fragment.childFragmentManager.fragments
            .filterIsInstance<BaseListFragment<*, *>>().forEach { it.refresh() }
        else -> if (fragment.isAdded) {
            Toast.makeText(fragment.requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
        }
    }
}
