package com.cyvalix.mobile.fc_module_android.systemButton.viewmodel

import org.json.JSONObject

/** One system button run on a record: the record, the button's identifier and its payload. */
data class SystemBtnSupportData(
    val moduleName: String,
    val id: Long,
    val identifier: String,
    val payload: JSONObject,
)
