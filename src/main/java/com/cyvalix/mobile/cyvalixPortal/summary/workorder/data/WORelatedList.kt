/*
 * Forwards a work order's attachment requests to the shared remote data source, turning the record
 * id from text into a number first. Both calls suspend and return either the server's raw body or
 * an Error.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.data

import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import okhttp3.RequestBody
import okhttp3.ResponseBody

/** A work order's attachments: the list of one record (raw JSON with "attachments") and the upload. */
object WORelatedList {

    suspend fun getAttachments(attachmentModuleName: String, recordId: String, parentModuleName: String): ResponseWrapper<ResponseBody, Error> {
        // A record id that isn't a whole number, such as "12a", ends here with an UNKNOWN error
        // and no request is sent; "42" is sent as 42L.
        val id = recordId.toLongOrNull() ?: return ResponseWrapper.Error(Error(Type.UNKNOWN, "No record id"))
        return DataSourceRemote.getAttachmentData(attachmentModuleName, id, parentModuleName)
    }

    suspend fun postAttachments(requestBody: RequestBody): ResponseWrapper<ResponseBody, Error> =
        DataSourceRemote.postAttachmentData(requestBody)
}
