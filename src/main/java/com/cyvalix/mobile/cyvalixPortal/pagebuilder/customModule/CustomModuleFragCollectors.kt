package com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule

import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/** Each summary of the page's record titles the page with its primary field. */
internal fun summaryFlowCollector(fragment: CustomModuleFrag): suspend (CacheDataWrapper<String, String>) -> Unit = { summary ->
    if (summary is CacheDataWrapper.Success) fragment.setPrimaryField(JsonParser.parseString(summary.body))
}

/** While the page is started, a summary that fails to load is told to the user. */
internal fun attachObserverCollector(fragment: CustomModuleFrag): suspend CoroutineScope.() -> Unit = {
    fragment.fcSummaryVM.getSummaryAsFlow.collect { summary ->
        if (summary is CacheDataWrapper.Error && summary.error.isNotEmpty())
            Toast.makeText(fragment.requireContext(), summary.error, Toast.LENGTH_SHORT).show()
    }
}

@Composable
internal fun errorContent(message: String) {
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) { Text(message) }
}

/** The page's own record comes from its summary view model; any other record from the server. */
internal suspend fun getDataRequest(
    function: (CacheDataWrapper<String, String>) -> Unit,
    fragment: CustomModuleFrag,
    navigator: Navigator,
) {
    val own = navigator.moduleName == fragment.navigator.moduleName && navigator.id == fragment.navigator.id
    function(if (own) fragment.fcSummaryVM.getSummaryAsFlow.first() else FcSummaryRepo.getInstance().getSummary(navigator))
}

@Suppress("UNUSED_PARAMETER")
internal suspend fun deleteDataRequest(
    function: (CacheDataWrapper<String, String>) -> Unit,
    fragment: CustomModuleFrag,
    navigator: Navigator,
) {
    function(FcSummaryRepo.getInstance().deleteSummary(navigator))
}
