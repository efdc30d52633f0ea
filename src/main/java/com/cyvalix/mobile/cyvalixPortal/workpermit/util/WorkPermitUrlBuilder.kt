package com.cyvalix.mobile.cyvalixPortal.workpermit.util

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil

/** The work permit's PDF: where its file is made (answers data.fileID) and where that file downloads from. */
object WorkPermitUrlBuilder {

    fun getFileIdUrl(moduleName: String, id: Long) =
        "/${CyvalixUtil.getInstance().portalAppType}/api/v3/workpermit/pdf?moduleName=$moduleName&id=$id"

    /** Relative to the server; "" for no file (an id below 1). */
    fun getPdfDownloadUrl(fileId: Long) = if (fileId > 0) "/api/v2/files/download/$fileId" else ""
}
