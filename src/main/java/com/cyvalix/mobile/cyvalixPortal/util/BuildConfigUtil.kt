/*
 * Holds feature switches for this app build. Many switches return fixed values; the rest combine
 * permission checks from CyvalixListUtil.checkPermission, the revive state from AppUtil, the
 * current org ID compared against Constants.OrgIds, the user's role name, or the portal app type.
 * Nothing is cached, so every call reads CyvalixUtil afresh and reflects the current org and
 * session.
 */
package com.cyvalix.mobile.cyvalixPortal.util

import androidx.fragment.app.Fragment
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOOverViewFragment

object BuildConfigUtil {

    const val appType = "vendor"

    fun isReadingsTabSupported(): Boolean {
        return false
    }

    fun isMiscellaneousCostEnabled(): Boolean {
        // Needs both the MISC_COST permission and the revive version.
        return CyvalixListUtil.checkPermission("MISC_COST") && AppUtil.isRevive()
    }

    fun isManagePermissionAllowed(): Boolean {
        return false
    }

    fun isLocalForceReload(): Boolean {
        return false
    }

    fun getDefaultTaskPermissionValue(): Boolean {
        return true
    }

    fun isCommentsSharingPermissionEnabled(): Boolean {
        return false
    }

    fun isSummaryOverViewAttachmentsViewEnabled(parentModuleName: String): Boolean {
        return true
    }

    fun isShowAttachmentsEnabled(baseTabName: String): Boolean {
        // Exact, case-sensitive match; every other tab name shows attachments.
        return if (baseTabName == "Booking_summary") {
            false
        } else {
            true
        }
    }

    fun isPlannedInventoryTabEnabled(): Boolean {
        return false
    }

    fun isWoInventoryTabEnabled(): Boolean {
        // Shown only when PLANNED_INVENTORY is not granted and the org is not ASTER. For example,
        // an ASTER org without that permission still gets false.
        return CyvalixListUtil.checkPermission("PLANNED_INVENTORY").not() && CyvalixUtil.getInstance().orgPreference.orgId != Constants.OrgIds.ASTER
    }

    fun isInventoryTabEnabled(): Boolean {
        return true
    }

    fun getAboutAppDetails(): Int {
        // isAltayer and isSolutionsPlus both return false here, so this resolves to about_vendor.
        return when {
            isAltayer() -> {
                R.string.about_altayer
            }
            isSolutionsPlus() -> {
                R.string.about_solution_plus
            }
            else -> {
                R.string.about_vendor
            }
        }
    }

    fun canShowTelemetryTab(): Boolean {
        return AppUtil.isRevive()
    }

    fun getWOSummaryFragment(): Fragment {
        return WOOverViewFragment.newInstance()
    }

    fun isPeopleTypeFilterRequired(): Boolean {
        // True for any portal type except exactly "maintenance" or "fsm"; the comparison is
        // case-sensitive.
        return CyvalixUtil.getInstance().portalAppType != "maintenance" &&
                CyvalixUtil.getInstance().portalAppType != "fsm"
    }

    fun isInductionRespAssignToPeople(moduleName: String, assignedTo: String): Boolean {
        return true
    }

    fun isWorkReqSummaryHasHistory()  = true

    fun isAssetWoCreateBtnEnabled() = true

    fun isSettingsOrgLayoutEnabled() =  false

    private fun isSolutionsPlus() = false

    fun isSafetyPlanTabEnabled(): Boolean {
        return CyvalixListUtil.checkPermission("SAFETY_PLAN")
    }

    fun isHistoryTabEnabled(moduleName: String): Boolean {
        return moduleName == "asset"
    }

    fun canShowMarkup() = false

    fun canShowItemsAndToolsTab(): Boolean {
        return AppUtil.isRevive()
                && CyvalixListUtil.checkPermission("INVENTORY")
    }

    fun isNewsInfoCommentsViewEnabled(): Boolean {
        return false
    }

    fun canShowPlansActualsTab(): Boolean {
        // The tab is hidden only when both conditions hold: the role is Maintenance Technician or
        // Vendor Technician (ignoring case) and the org is AZURE. For example, a vendor technician
        // in any other org still sees it.
        return !(CyvalixUtil.getInstance().preference.roleName.equals("Maintenance Technician", ignoreCase = true)
                        || CyvalixUtil.getInstance().preference.roleName.equals("Vendor Technician", ignoreCase = true)
                        ) || CyvalixUtil.getInstance().orgPreference.orgId != Constants.OrgIds.AZURE
    }

    fun isFailureReportTabEnabled() = true

    fun canShowHistoryTab() = true

    fun isAssetRelatedTabHiddenInThisOrg(): Boolean {
        // With only an else branch, this returns false for every org, as does
        // isCostWidgetHiddenInThisOrg.
        return when (CyvalixUtil.getInstance().orgPreference.orgId) {
            else -> false
        }
    }
    fun isWoRelatedTabHiddenInThisOrg(): Boolean {
        return when (CyvalixUtil.getInstance().orgPreference.orgId) {
            // DUNNES_STORES is the only org that hides work-order related tabs.
            Constants.OrgIds.DUNNES_STORES -> true
            else -> false
        }
    }

    fun isWOInventoryTabsHiddenInThisOrg(): Boolean {
        return when (CyvalixUtil.getInstance().orgPreference.orgId) {
            // Inventory tabs are hidden for DUNNES_STORES and LIMBACH only.
            Constants.OrgIds.DUNNES_STORES,
            Constants.OrgIds.LIMBACH -> true
            else -> false
        }
    }

    private fun isCostWidgetHiddenInThisOrg(): Boolean {
        return when (CyvalixUtil.getInstance().orgPreference.orgId) {
            else -> false
        }
    }

    fun isClassificationLicenseEnabled(): Boolean {
        return CyvalixListUtil.checkPermission("CLASSIFICATION")
    }

    /**
     * Every org except ALTAYER gets the attachment tab.
     */
    fun isSRAttachmentTabEnabled() = CyvalixUtil.getInstance().orgPreference.orgId != Constants.OrgIds.ALTAYER


    /**
     * Because isCostWidgetHiddenInThisOrg is false for every org, ASTER is the only org that loses
     * the cost view.
     */
    fun isWOoverViewCostViewEnabled() =
        CyvalixUtil.getInstance().orgPreference.orgId != Constants.OrgIds.ASTER && !isCostWidgetHiddenInThisOrg()


    fun isSummaryOverViewCommentsViewEnabled(parentModuleName: String): Boolean {
        return true
    }

    fun isSettingsAppSwitchEnabled() = false

    fun isAltayer()  = false

}
