package com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.data.DataSourceRemote
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Shared by the plans or actuals tab and its lists: the work order (navigator), a refresh that a
 * list's change sends to the tab (which reloads its cost), and the labour buttons the server
 * offers for the work order's labour.
 */
class WOInventoryViewModel : ViewModel() {

    var navigator = Navigator()

    private val _refresh = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val refresh: SharedFlow<Unit> = _refresh

    private val _labourButtons = MutableSharedFlow<List<String>>(replay = 1)
    val labourButtons: SharedFlow<List<String>> = _labourButtons

    fun performRefresh() {
        _refresh.tryEmit(Unit)
    }

    /** Asks for the buttons of the work order's labour; labourButtons gets their names (none on an error). */
    fun getAvailableButtons() {
        viewModelScope.launch {
            val payload = JSONObject().put("moduleName", "workorderLabour").put("id", navigator.id)
            val names = when (val response = DataSourceRemote.getLabourAvailableButtons(payload)) {
                is ResponseWrapper.Success -> JsonParser.parseString(response.body.string()).asJsonObject
                    .getAsJsonObject("result")?.getAsJsonArray("systemButtons")
                    ?.map { it.asJsonObject.get("name").asString }.orEmpty()
                else -> emptyList()
            }
            _labourButtons.emit(names)
        }
    }
}
