package com.cyvalix.mobile.cyvalixPortal.fsm.trip.list

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixSummaryWidget.util.SummaryWidgetUtil
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.activity.SummaryWidgetActivity
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Module field meta for summary pages: the primary field names a record's title. */
class MetaFieldVM : ViewModel() {

    private val primaryMeta = mutableMapOf<String, MetaModel?>()

    private val metaFieldsFlow = MutableSharedFlow<List<MetaModel>>(replay = 1)

    /** The field meta last asked for with getMetaFields. */
    val metaFields: SharedFlow<List<MetaModel>> = metaFieldsFlow

    /** The module's primary field (kept once read), or null when the module has none. */
    suspend fun getPrimaryMeta(moduleName: String): MetaModel? =
        primaryMeta[moduleName] ?: MetaUseCase.getPrimaryMetaModel(moduleName).first().also { primaryMeta[moduleName] = it }

    fun getMetaFields(moduleName: String, names: List<String>) {
        viewModelScope.launch { metaFieldsFlow.emit(MetaUseCase.getMetaFieldsByName(moduleName, names)) }
    }

    /** A summary card's "view more": every summary field of the record. */
    @Suppress("UNUSED_PARAMETER")
    fun showMorePopupView(context: Context, view: View, recordId: Long, moduleName: String, moduleDisplayName: String) =
        SummaryWidgetUtil.openSummaryWidget(context, SummaryWidgetActivity(), Navigator(moduleName, recordId))

    class MetaVMFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MetaFieldVM() as T
    }
}
