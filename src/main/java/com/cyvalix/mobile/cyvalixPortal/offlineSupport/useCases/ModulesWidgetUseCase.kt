package com.cyvalix.mobile.cyvalixPortal.offlineSupport.useCases

import android.content.Context
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.AppConstants.OfflineWidgetTypes
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.OfflineUtil
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineHelper
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.util.offlineSupportDb
import com.mobile.facilio.facilio_offline.db.entities.ModuleRecord
import com.mobile.facilio.facilio_offline.db.entities.OfflineActionLog

/** The module's entry in the offline modules list, with how many of its records are kept offline. */
class ModulesWidgetUseCase : AppWidgetUseCase(OfflineWidgetTypes.MODULES_WIDGET) {
    override suspend fun fetchRecord(context: Context, record: ModuleRecord) {
        val offlineUtil = OfflineUtil.getInstance()
        val count = offlineUtil.offlineHelper.getModuleRecordCount(record.moduleName, CyvalixUtil.getInstance().orgPreference.orgId)
        offlineUtil.offlineSupportDb.moduleItemDao().insert(
            offlineUtil.createModuleItem(record.moduleName, Constants.ModuleDisplayNames.getDisplayNames(record.moduleName), count)
        )
    }

    /** The modules list is local only: it has no actions to replay. */
    override suspend fun syncAction(context: Context, log: OfflineActionLog): Boolean = false
}
