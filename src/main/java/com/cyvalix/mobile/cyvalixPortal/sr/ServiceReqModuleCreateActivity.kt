/*
 * Extends the generic module create screen so that, before the form is built, the server converts
 * the service request into prefilled values for the target module. setupFormType calls
 * convertSrToWo and, on success, stores the mapped record in the intent as hardCodedSummary. Only
 * after that does it let the parent set up the form.
 */
package com.cyvalix.mobile.cyvalixPortal.sr

import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.sr.viewmodel.SRViewModel
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * "Convert to work order" through a form: the create form of "moduleName" (a work order), filled
 * with what the service request "recordId" maps to; the submitted record is the conversion.
 */
class ServiceReqModuleCreateActivity : ModuleCreateActivity() {

    override fun setupFormType() {
        val moduleName = intent.getStringExtra("moduleName") ?: "workorder"
        // A missing recordId extra is sent as -1.
        val body = JSONObject().put("recordId", intent.getLongExtra("recordId", -1))
            .put("targetModule", moduleName).put("templateName", "defaultTemplate").put("viewOnly", true)
        val viewModel = ViewModelProvider(this, SRViewModel.BaseVMFactory())[SRViewModel::class.java]
        lifecycleScope.launch {
            when (val response = viewModel.convertSrToWo(body)) {
                is ResultWrapper.Success -> {
                    // The mapped values sit under data, keyed by the target module name; for
                    // example, data.workorder.
                    val mapped = JSONObject(response.body.string()).getJSONObject("data").getJSONObject(moduleName)
                    intent.putExtra("hardCodedSummary", mapped.toString())
                }
                is ResultWrapper.Error -> Toast.makeText(this@ServiceReqModuleCreateActivity, response.error.message, Toast.LENGTH_SHORT).show()
                null -> {}
            }
            // The parent setup runs after a success, an error (after the toast) and a null result
            // alike. On failure, the form therefore opens without the hardCodedSummary extra.
            super.setupFormType()
        }
    }
}
