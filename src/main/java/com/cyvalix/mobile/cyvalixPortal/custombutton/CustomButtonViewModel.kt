package com.cyvalix.mobile.cyvalixPortal.custombutton

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.CoreDelegate
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.Config
import com.cyvalix.mobile.cyvalixCore.model.CustomButton
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A record's custom buttons: the list the server offers, the run of a button (handed to the
 * collector of patchUpdate, which patches), and the screen a navigating button opens once the
 * server has filled its config's placeholders from the record.
 */
class CustomButtonViewModel : ViewModel() {

    private val _customBtnList = MutableSharedFlow<List<CustomButton>>(replay = 1)
    val customBtnList: SharedFlow<List<CustomButton>> = _customBtnList

    private val _patchUpdate = MutableSharedFlow<JSONObject>(extraBufferCapacity = 1)
    val patchUpdate: SharedFlow<JSONObject> = _patchUpdate

    private val _replacePlaceHolderData = MutableSharedFlow<Intent?>(extraBufferCapacity = 1)
    val replacePlaceHolderData: SharedFlow<Intent?> = _replacePlaceHolderData

    /** request: {moduleName, id, positionType}. */
    fun getAvailableBtn(request: JSONObject) {
        viewModelScope.launch {
            val response = DataSourceRemote.getAvailableButtons(request)
            _customBtnList.emit((response as? ResponseWrapper.Success)?.body.orEmpty())
        }
    }

    fun customButtonPatchClick(request: JSONObject) {
        _patchUpdate.tryEmit(request)
    }

    /** The server's answer to the patch, or null when it failed. */
    suspend fun patchStateTransition(payload: JSONObject, actionType: String): JsonElement? =
        (FormList().patchStateTransition(payload, actionType) as? ResponseWrapper.Success)?.body?.string()?.let(JsonParser::parseString)

    /** request: {moduleName, recordId, formattedString (the button's config as JSON)}. */
    fun replacePlaceHolder(request: JSONObject, customButton: CustomButton) {
        viewModelScope.launch {
            val config = (DataSourceRemote.replacePlaceHolders(request) as? ResponseWrapper.Success)?.body
            _replacePlaceHolderData.emit(navigation(config ?: return@launch, customButton))
        }
    }

    /**
     * A create button opens its form; a configured one opens the form or summary its config
     * names, or its url; none otherwise.
     */
    private fun navigation(config: Config, customButton: CustomButton): Intent? {
        val context = CoreDelegate.context
        return when {
            customButton.isCreateRecord || config.navigateTo.equals("Form", true) ->
                Intent(context, ModuleCreateActivity::class.java)
                    .putExtra("moduleName", config.moduleName ?: customButton.form?.module?.name)
                    .putExtra("formId", config.formId ?: customButton.formId)
            config.navigateTo.equals("Summary", true) ->
                Intent(context, DrillDownActivity::class.java).putExtra("Bundle", bundleOf(
                    DrillDownActivity.ARG_MODULE_NAME to config.moduleName,
                    DrillDownActivity.ARG_NAVIGATE_TYPE to "summary",
                    DrillDownActivity.ARG_RECORD_ID to (config.recordId ?: -1L),
                ))
            !config.url.isNullOrEmpty() -> Intent(Intent.ACTION_VIEW, Uri.parse(config.url))
            else -> null
        }
    }

    class BaseVMFactory : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CustomButtonViewModel() as T
        }
    }
}
