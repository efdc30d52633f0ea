/*
 * Loads one record's summary JSON into summaryData and the value of its primary field into
 * primaryValue. setNavigator must be called before getSummary, because the default Navigator names
 * no record. Offline, the record comes from the offline store's summary table; online, it comes
 * from FcSummaryRepo, whose cache wrapper is mapped to a ResponseWrapper. primaryValue is set only
 * after a success, using the module's primary meta model.
 */
package com.cyvalix.mobile.cyvalixPortal.widgets.data.viewmodel.baseViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * A record's summary (JSON) for a summary screen, from the server or, offline, from the copy the
 * offline store keeps; primaryValue is the record's title (its primary field).
 */
class BaseSummaryVM(private val isOffline: Boolean) : ViewModel() {

    private var navigator = Navigator()
    private val _summaryData = MutableLiveData<ResponseWrapper<String, Error>>()
    val summaryData: LiveData<ResponseWrapper<String, Error>> = _summaryData
    /**
     * This starts empty and keeps the last title through later failed loads.
     */
    private val _primaryValue = MutableStateFlow("")
    val primaryValue: Flow<String> = _primaryValue

    fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
    }

    fun getSummary() {
        viewModelScope.launch {
            // Both branches yield the same ResponseWrapper type, so observers handle offline and
            // online results alike.
            val summary = if (isOffline) offlineSummary() else when (val online = FcSummaryRepo.getInstance().getSummary(navigator)) {
                is CacheDataWrapper.Success -> ResponseWrapper.Success(online.body)
                is CacheDataWrapper.Error -> ResponseWrapper.Error(Error(Type.API, online.error))
            }
            // viewModelScope runs on the main dispatcher, so assigning value directly is allowed
            // here.
            _summaryData.value = summary
            if (summary is ResponseWrapper.Success) {
                // When the module has no primary meta model, primaryValue is left unchanged.
                MetaUseCase.getPrimaryMetaModel(navigator.moduleName).firstOrNull()?.let {
                    _primaryValue.value = JsonParser.parseString(summary.body).getString(it.name)
                }
            }
        }
    }

    /**
     * Only the first emission of the DAO flow is taken; no row gives a DB_ERROR naming the module
     * and id, such as "No offline workorder record 12".
     */
    private suspend fun offlineSummary(): ResponseWrapper<String, Error> =
        OfflineUtil.getInstance().getOfflineSupportDb().summaryDao().getRecord(navigator.moduleName, navigator.id).firstOrNull()
            ?.let { ResponseWrapper.Success(it.response) }
            ?: ResponseWrapper.Error(Error(Type.DB_ERROR, "No offline ${navigator.moduleName} record ${navigator.id}"))

    /**
     * A custom factory is needed to pass isOffline, because the default factory requires a
     * no-argument constructor.
     */
    class Factory(private val isOffline: Boolean) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = BaseSummaryVM(isOffline) as T
    }
}
