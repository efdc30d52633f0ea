/*
 * Deletes one attachment by asking the remote data source to remove the listed attachment id.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.adapters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import org.json.JSONArray
import org.json.JSONObject

/** Removes an attachment of a record, named by its attachment id. */
class AttachmentsViewModel : ViewModel() {

    /**
     * The body is {"attachmentId":[id]}. A non-numeric id throws NumberFormatException before any
     * request is sent.
     */
    suspend fun deleteAttachment(id: String) =
        DataSourceRemote.deleteTaskAttachment(JSONObject().put("attachmentId", JSONArray().put(id.toLong())))

    class BaseVMFactory : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AttachmentsViewModel() as T
        }
    }
}
