package com.cyvalix.mobile.fc_module_android.fcSummary.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.cyvalix.mobile.fc_module_android.data.repos.FcSummaryRepo
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** One record's summary, kept for the widgets of its page: each collector gets the latest one, then every reload, even one equal to the last. */
class FcSummaryVM(private val repo: FcSummaryRepo) : ViewModel() {

    private val summary = MutableSharedFlow<CacheDataWrapper<String, String>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val getSummaryAsFlow: Flow<CacheDataWrapper<String, String>> = summary

    /** The summary flow; with fetch, the record is (re)loaded from the server first. */
    fun initSummaryFlow(navigator: Navigator, fetch: Boolean): Flow<CacheDataWrapper<String, String>> {
        if (fetch) refreshSummary(navigator)
        return getSummaryAsFlow
    }

    fun refreshSummary(navigator: Navigator) {
        viewModelScope.launch { summary.emit(repo.getSummary(navigator)) }
    }

    /** A summary loaded elsewhere (e.g. by the page's own screen) handed to the widgets. */
    fun emitInFlow(wrapper: CacheDataWrapper<String, String>) {
        summary.tryEmit(wrapper)
    }

    class FcSummaryVMFactory(private val repo: FcSummaryRepo) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FcSummaryVM(repo) as T
    }
}
