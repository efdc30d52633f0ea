package com.cyvalix.mobile.cyvalixPortal.module

import com.cyvalix.mobile.cyvalixCore.db.util.DaoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The module data the app caches locally. */
class ModuleUtil private constructor() {

    /** Drops the cached module records (the numbered Module and CrossRef tables); views stay. */
    suspend fun clearModuleCache() = withContext(Dispatchers.IO) {
        for (i in 1..MAX_MODULE_TABLES) {
            DaoHelper.getDaoByName("Module$i").nukeTable()
            DaoHelper.getDaoByName("CrossRef$i").nukeTable()
        }
    }

    companion object {
        private const val MAX_MODULE_TABLES = 30
        private val instance = ModuleUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
