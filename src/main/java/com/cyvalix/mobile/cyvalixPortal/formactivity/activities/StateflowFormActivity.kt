package com.cyvalix.mobile.cyvalixPortal.formactivity.activities

import android.app.Activity
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import org.json.JSONObject

/**
 * The form a custom button or transition asks to be filled: the filled values are not saved here
 * but handed back as the result ("data", with the "customButtonId", or the approval's "approvalBtnId"
 * and "approvalType", that the form was opened for).
 */
@AndroidEntryPoint(ModuleCreateActivity::class)
class StateflowFormActivity : Hilt_StateflowFormActivity() {

    override fun save(body: JSONObject) {
        setResult(Activity.RESULT_OK, Intent()
            .putExtra("data", body.getJSONObject("data").toString())
            .putExtra("customButtonId", intent.getLongExtra("custom_button_id", 0))
            .putExtra("approvalBtnId", intent.getLongExtra("approval_transition_id", 0))
            .putExtra("approvalType", intent.getIntExtra("approval_id", 0)))
        finish()
    }
}
