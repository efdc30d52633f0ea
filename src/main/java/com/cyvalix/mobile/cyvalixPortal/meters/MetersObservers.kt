package com.cyvalix.mobile.cyvalixPortal.meters

import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.fc_base.fcWidget.CacheDataWrapper
import com.google.gson.JsonParser

/** The meter's first summary tells a virtual meter from a physical one; then its page is built. */
internal val MetersFragment.dashboardDataObserver: suspend (CacheDataWrapper<String, String>) -> Unit
    get() = { summary ->
        if (summary is CacheDataWrapper.Success && isVirtual == null) {
            isVirtual = JsonParser.parseString(summary.body).getString("meterTypeEnum") == MetersFragment.VIRTUAL
            getPageData()
        }
    }

internal suspend fun MetersFragment.attachObserverBlock(observer: suspend (CacheDataWrapper<String, String>) -> Unit) =
    fcSummaryVM.getSummaryAsFlow.collect { observer(it) }
