package com.cyvalix.mobile.cyvalixCore.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A custom button of a record: it creates or updates a record, runs other actions, or follows config. */
@Parcelize
data class CustomButton(
    var id: Long = -1,
    var name: String? = null,
    var formId: Long = -1,
    var form: Form? = null,
    var isCreateRecord: Boolean = false,
    var isUpdateRecord: Boolean = false,
    var isOtherActions: Boolean = false,
    var config: Config? = null
) : Parcelable

/** The reply of custombutton/getAvailableButtons. */
data class CustomButtonResponse(var result: Result? = null) {
    data class Result(var workflowRuleList: List<CustomButton>? = null)
}
