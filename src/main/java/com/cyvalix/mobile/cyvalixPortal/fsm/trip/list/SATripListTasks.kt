package com.cyvalix.mobile.cyvalixPortal.fsm.trip.list

import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_base.fcWidget.model.FloatingActionButtonData
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/** The trip fields' meta (tripDistance's unit) that the list's rows are parsed with. */
internal class OnMetaFieldsFlowCollector(private val widget: SATripListWidget) : FlowCollector<List<MetaModel>> {
    override suspend fun emit(value: List<MetaModel>) {
        if (value.isNotEmpty()) widget.moduleData.metaModels = value
    }
}

/** The page's "+" for this list opens the trip create form, once the appointment's summary is loaded. */
internal class OnFabClickFlowCollector(private val widget: SATripListWidget) : FlowCollector<FloatingActionButtonData> {
    override suspend fun emit(value: FloatingActionButtonData) {
        if (value.id == widget.localWidgetId) widget.getDefaultSummary { summary -> widget.invokeForm(summary) }
    }
}

/** The opened trip's summary: loaded or changed, the list shows the trip's state; a failure is told. */
internal fun CacheDataWrapper<String, String>.showSummaryWrapper(widget: SATripListWidget) {
    when (this) {
        is CacheDataWrapper.Success -> widget.refresh()
        is CacheDataWrapper.Error -> Toast.makeText(widget.getView().context, error, Toast.LENGTH_SHORT).show()
    }
}

@Suppress("DEPRECATION")
private fun Bundle.navigator(): Navigator =
    (if (Build.VERSION.SDK_INT >= 33) getParcelable("NAVIGATOR", Navigator::class.java) else getParcelable("NAVIGATOR")) ?: Navigator()

/** SUMMARY_DATA of the trip that params name: the one the list holds, or the one being loaded. */
internal suspend fun SATripListWidget.getDataTask(function: (CacheDataWrapper<String, String>) -> Unit, params: Bundle) {
    function(fcSummaryVM.initSummaryFlow(params.navigator(), false).first())
}

/** A trip's SUMMARY_DATA is dropped by loading it again. */
internal fun SATripListWidget.deleteDataTask(function: (CacheDataWrapper<String, String>) -> Unit, params: Bundle) {
    fcSummaryVM.refreshSummary(params.navigator())
    function(CacheDataWrapper.Success(""))
}
