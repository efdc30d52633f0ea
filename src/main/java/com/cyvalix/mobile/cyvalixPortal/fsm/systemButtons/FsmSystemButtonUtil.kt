package com.cyvalix.mobile.cyvalixPortal.fsm.systemButtons

import android.os.Bundle
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

object FsmSystemButtonUtil {

    /** The record a button runs on: a list row's (recordId, moduleName in params), else the page's own. */
    fun getModuleData(params: Bundle, data: Navigator): Navigator {
        val id = params.getLong(FsmSystemButtonConstants.ParamsConstants.ARG_RECORD_ID, -1L)
        val moduleName = params.getString(FsmSystemButtonConstants.ParamsConstants.ARG_MODULE_NAME)
        return if (id > 0 && moduleName != null) Navigator(moduleName, id) else data
    }
}
