/*
 * Builds the Dagger component tree that Hilt uses to inject the application, its activities,
 * fragments, views, view models and services. SingletonC is the root. Each builder module names
 * the subcomponent that its host may create, which gives the chain SingletonC, ActivityRetainedC,
 * ActivityC, FragmentC, ViewWithFragmentC, with ViewC under ActivityC, ViewModelC under
 * ActivityRetainedC and ServiceC under SingletonC. A child graph sees every binding of its
 * ancestors but none of a sibling's. Where a class's injector or entry-point interface is
 * implemented decides which modules can satisfy it, so moving one changes what it can receive.
 */
package com.cyvalix.mobile.cyvalixPortal;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.cyvalix.mobile.cyvalixCore.location.LocationResultObserverModule;
import com.cyvalix.mobile.cyvalixPortal.appSwitch.bottomSheet.AppSwitchBottomSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.approval.view.ApprovalSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.attendance.fragment.AttendanceBottomSheetFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.attendance.fragment.AttendanceFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.attendance.fragment.AttendanceMonthFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.attendance.fragment.AttendanceWeekListFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.attendance.viewmodel.AttendanceViewModelModule;
import com.cyvalix.mobile.cyvalixPortal.bottomList.ModuleSyncOptionsList_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.calendar.CalendarFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.calendar.CalendarListView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.calendar.CalendarListWidget;
import com.cyvalix.mobile.cyvalixPortal.comments.data.module.CommentsModule;
import com.cyvalix.mobile.cyvalixPortal.comments.data.module.PortalAppsModule;
import com.cyvalix.mobile.cyvalixPortal.comments.view.CommentEditorSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.comments.view.CommentsActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.comments.widget.CommentEditorWidget;
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixSummaryAnnouncementView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixSummaryView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixSummaryWorkRequestView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixAttachments.CyvalixAttachmentView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixFieldDetails.CyvalixFieldDetailsView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixInspection.cyvalixConfig.CyvalixConfigView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixOverview.CyvalixWOOverviewView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixSummaryWidget.di.SummaryViewModels;
import com.cyvalix.mobile.cyvalixPortal.customViews.facility.FacilitySlotView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.customViews.facility.FacilitySummaryView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.custombutton.CustomButtonBottomSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.custombutton.CustomButtonViewModule;
import com.cyvalix.mobile.cyvalixPortal.drillActivity.DrillDownActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixClassifications.ClassificationModule;
import com.cyvalix.mobile.cyvalixPortal.cyvalixClassifications.attributes.AttributesActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixClassifications.attributes.AttributesFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixClassifications.lookup.ClassificationLookupActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixClassifications.lookup.ClassificationLookupFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixClassifications.summary.ClassificationFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.activities.SelectInventoryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.di.InventoryViewModels;
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.di.SelectInventoryModule;
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.fragments.SelectInventoryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.fragments.ToolsModuleCreateFrag_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.MultiAssetListActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixMultiAsset.MultiAssetListFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixSafetyPlan.SafetyPlanFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixSafetyPlan.activity.PrecautionActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixSafetyPlan.fragment.PrecautionFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.activity.SummaryWidgetActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.fragment.SummaryWidgetFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fault.fragment.FaultSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fault.view.activity.FaultSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.FlaggedAlarmActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.FlaggedAlarmFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.inhibit.activity.InhibitActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.flaggedEvent.widgets.ui.AggrFilterSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ApprovalFormActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.BaseFormActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.CreateFormActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.CustomCreateFormActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.EditFormActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.InventoryRequestCreateFormActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.StateflowFormActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.fragment.CreateFormFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.fragment.CustomCreateFormFrag_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.fragment.ModuleCreateFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.ui.InvRequestLineItemSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.ui.FsmDashboardFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.dashboard.ui.FsmHomeListSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.activities.AddInventoryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.bottomLists.AddItemBottomList_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.bottomLists.AddToolBottomList_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.fragments.AddInventoryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.inventory.addInventory.viewModels.di.AddInventoryViewModels;
import com.cyvalix.mobile.cyvalixPortal.fsm.listActions.EditDeleteBottomList_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.ServiceAppointmentActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceAppointment.ServiceAppointmentFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceOrder.ServiceOrderActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.ServiceTaskSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.ui.ServiceTaskAttachmentSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.ui.ServiceTaskRemarkSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.TimeSheetActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.TimeSheetFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.timeSheet.summary.TSSummarySheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.TripActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.TripFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary.TripSummarySheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.globalModuleSwitch.GlobalSwitchView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.lookUpPage.activity.BaseLookupActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.lookUpPage.fragment.BaseLookupFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.lookUpPage.view.BaseLookUpView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.lookUpPage.viewmodel.AssetUsageViewModelModule;
import com.cyvalix.mobile.cyvalixPortal.meters.MetersActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.module.search.ui.FcModuleSearchActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.module.search.ui.FcModuleSearchFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.module.ui.FcModuleListFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.moreFragment.MoreActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.moreFragment.SettingsActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.ocr.OcrFormBottomSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.ocr.OcrScanActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.ModuleSyncActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineLogsActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.activities.OfflineSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.bottomSheet.OfflineRecordBottomSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.bottomSheet.OfflineRecordLogSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.fragments.BaseOfflineSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.fragments.ModuleSyncFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.fragments.OfflineLogsFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.fragments.OfflineSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.offlineSupport.ui.fragments.OfflineTaskFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.menuOptionBottomSheet.MenuOptionBottomSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.properties.CyvalixPropertiesView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.properties.PropertiesFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.serviceRequest.ServiceRequestSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.serviceRequest.ServiceRequestSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.sr.SRCommentsActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.sr.SRCreateCommentActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.stateflow.domain.OfflineStateFlowWidget;
import com.cyvalix.mobile.cyvalixPortal.stateflow.domain.OnlineStateFlowWidget;
import com.cyvalix.mobile.cyvalixPortal.stateflow.domain.StateFlowCreateWidget;
import com.cyvalix.mobile.cyvalixPortal.stateflow.domain.StateFlowUpdateWidget;
import com.cyvalix.mobile.cyvalixPortal.stateflow.view.StateflowCommentEditorSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.activities.BookingSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.activities.DealsSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.activities.FacilitySummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.activities.NeighbourSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.announcement.AnnouncementSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.announcement.AnnouncementSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.AssetSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.AssetSummaryOverviewFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.activity.AssetAnalyticsActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.activity.AssetAnalyticsAggregationActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.activity.AssetAnalyticsDateFilterActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.activity.AssetReadingsActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.fragment.AssetReadingsFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.fragment.aggregationFragment.PeriodTabFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.fragment.dateFilterFragments.CustomTabFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.fragment.dateFilterFragments.DayTabFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.fragment.dateFilterFragments.MonthTabFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.fragment.dateFilterFragments.QuarterTabFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.fragment.dateFilterFragments.WeekTabFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.assetReadings.fragment.dateFilterFragments.YearTabFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.asset.widget.AssetUsageListWidget;
import com.cyvalix.mobile.cyvalixPortal.summary.deals.DealsOverviewFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.fragments.SummaryOverviewFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.facility.activity.SpecialAvailabilityListActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.facility.fragment.SpecialAvailabilityListFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.induction.activities.InductionActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.induction.fragments.InductionSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inductionTemplate.activities.InductionTemplateActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inductionTemplate.fragment.InductionTpSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inspection.activities.InspectionActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inspection.fragments.InspectionNotesInfoFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inspection.fragments.InspectionSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.activities.InspectionTemplateActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inspectionTemplate.fragments.InspectionTpSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.activity.InventoryRequestSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments.InventoryRequestLineItemFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments.InventoryRequestNotesAndAttachmentFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments.InventoryRequestReserveItemsFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments.InventoryRequestSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.neighbourhood.NeighbourOverviewFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.quote.activity.QuoteListActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.quote.activity.QuoteSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.quote.fragment.QfmSummaryOverviewFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.quote.fragment.QuoteListFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.quote.fragment.QuoteNotesAndInfoFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.quote.fragment.QuoteSummaryOverviewFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.ShowTasksBasedOnAssetActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.TaskSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.activities.WOSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOOverViewFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOTaskFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.fragments.WOTelemetryDataFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.module.WoTaskVmModule;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel.module.WOTaskModule;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.widget.TaskAttachmentUpdateWidget;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.InventoryListFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.activities.ReserveItemsActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.activities.ReserveToolsActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.ReserveItemsFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.ReserveToolsFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.woInventory.woPlans.fragments.WOPlansFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workrequest.activities.WorkRequestSummaryActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.summary.workrequest.fragments.WorkRequestOverviewFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.survey.activity.SurveyListActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.survey.fragment.SurveyListFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.survey.widget.SurveyView_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.survey.widget.SurveyWidget;
import com.cyvalix.mobile.cyvalixPortal.v2Dashboard.V2DashboardFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.v3BaseList.V3BaseListFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.webtab.BookingSummaryFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.webtab.FacilitySummaryOverviewFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.webtab.FacilitySummarySlotFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalixPortal.widgets.di.AttachmentViewModule;
import com.cyvalix.mobile.cyvalixPortal.widgets.di.StateFlowViewModule;
import com.cyvalix.mobile.cyvalixPortal.widgets.di.SummaryViewModule;
import com.cyvalix.mobile.cyvalixPortal.widgets.di.TaskViewModule;
import com.cyvalix.mobile.cyvalixPortal.widgets.di.UseCasesModule;
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.SummaryAttachmentWidget;
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.base.BaseSummaryWidget;
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.base.BaseTaskSummaryWidget;
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.tasks.TaskSectionWidget;
import com.cyvalix.mobile.cyvalixPortal.widgets.usecases.AttachmentVMUseCases;
import com.cyvalix.mobile.cyvalixPortal.widgets.usecases.StateFlowVMUseCases;
import com.cyvalix.mobile.cyvalixPortal.widgets.usecases.SummaryVMUseCases;
import com.cyvalix.mobile.cyvalixPortal.widgets.usecases.TaskVMUseCases;
import com.cyvalix.mobile.cyvalixPortal.workpermit.view.WPCheckListActivity_GeneratedInjector;
import com.cyvalix.mobile.cyvalix_ui.attributes.AttributesModule;
import com.cyvalix.mobile.cyvalix_ui.attributes.AttributesView_GeneratedInjector;
import com.cyvalix.mobile.cyvalix_ui.calendar.module.CalendarStateViewModelModule;
import com.cyvalix.mobile.cyvalix_ui.calendar.view.BaseMonthViewWidget;
import com.cyvalix.mobile.cyvalix_ui.calendar.view.CalendarView_GeneratedInjector;
import com.cyvalix.mobile.cyvalix_ui.calendar.weekcalendar.WeekCalendarView_GeneratedInjector;
import com.cyvalix.mobile.cyvalix_ui.calendar.weekcalendar.WeekCalendarWidget;
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.formViewsKotlin.formView.CyvalixFormView_GeneratedInjector;
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.fragments.BaseFormFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.fragments.FormFragment_GeneratedInjector;
import com.cyvalix.mobile.cyvalix_ui.newform.di.FormModule;
import com.cyvalix.mobile.cyvalix_ui.newform.di.ResultObserverModule;
import com.cyvalix.mobile.cyvalix_ui.newform.di.ViewModels;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.AssetSpaceWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.AttachmentWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.CurrencyWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.FileWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.LineItemFieldWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.LookupBaseWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.LookupWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.MultiCurrencyWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.MultiLookupBaseWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.PhotoWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.SignatureWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.SiteWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.TeamStaffWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.TimeSlotWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.lineItems.BaseLineItemWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.domain.sections.SectionWidget;
import com.cyvalix.mobile.cyvalix_ui.newform.ui.LineItemBottomSheet_GeneratedInjector;
import com.cyvalix.mobile.cyvalix_ui.newform.ui.SectionBuilder;
import com.cyvalix.mobile.facilioframework.list.di.ListModule;
import com.cyvalix.mobile.facilioframework.list.di.ViewModelModule;
import com.cyvalix.mobile.facilioframework.list.domain.ListWidget;
import com.cyvalix.mobile.facilioframework.list.ui.views.CyvalixBaseListView_GeneratedInjector;
import com.cyvalix.mobile.fc_dashboard.dashboardFolder.DashboardFolderSheet_GeneratedInjector;
import com.cyvalix.mobile.fc_dashboard.dashboardTab.DashboardTabSheet_GeneratedInjector;
import com.cyvalix.mobile.fc_dashboard.timelineFilter.TimelineFilterSheet_GeneratedInjector;
import com.cyvalix.mobile.fc_dashboard.timelineFilter.quickAction.QuickActionSheet_GeneratedInjector;
import com.cyvalix.mobile.fc_module_list.widget.di.FcViewFolderModule;
import com.cyvalix.mobile.fc_module_list.widget.ui.FcViewFolderSheet_GeneratedInjector;
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkEngine;
import com.mobile.facilio.fc_network_android.fcNetwork.FcNetworkManager;
import com.mobile.facilio.fc_network_android.fcNetwork.keyStore.KeyStoreHelper;
import com.mobile.facilio.fc_network_android.fcNetwork.util.HeaderUtil;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Groups the component, subcomponent and builder-module types as nested members. The annotations
 * below refer to them by nested name, for example AppDelegate_HiltComponents.ActivityC.Builder, so
 * renaming or moving a nested type means updating every such reference. The class itself holds no
 * state and no behaviour. Everything Dagger needs is carried by the annotations and the interfaces
 * each nested component implements.
 */
public final class AppDelegate_HiltComponents {
  /**
   * Private and empty, so the holder can never be instantiated from outside. Only its nested types
   * are ever used, and they are reached statically through the outer class name.
   */
  private AppDelegate_HiltComponents() {
  }

  /**
   * Listing ActivityRetainedC in subcomponents makes it a child of whichever component installs
   * this module, here SingletonC. It also lets Dagger supply ActivityRetainedC.Builder from the
   * parent graph. Without this module SingletonC could not create the activity-retained component,
   * and the builder entry point that SingletonC implements would have no binding to return.
   */
  @dagger.Module(
      subcomponents = AppDelegate_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        AppDelegate_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so every ActivityC is a child of an activity-retained
   * component rather than of the singleton component directly. An activity graph can therefore use
   * retained-scope bindings, such as those from the retained lifecycle module, alongside singleton
   * ones, without redeclaring them.
   */
  @dagger.Module(
      subcomponents = AppDelegate_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Aliases ActivityC.Builder to Hilt's ActivityComponentBuilder, the type returned through
     * ActivityComponentManager.ActivityComponentBuilderEntryPoint on ActivityRetainedC. The
     * subcomponent builder binding carries no scope, so each request yields a new builder, and
     * each build call produces a separate ActivityC.
     */
    @Binds
    ActivityComponentBuilder bind(AppDelegate_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, which places ViewModelC beside ActivityC rather than
   * beneath it. A view model can therefore depend on retained and singleton bindings. It cannot
   * depend on anything bound only in ActivityC, FragmentC or their descendants, including every
   * module listed on ActivityC.
   */
  @dagger.Module(
      subcomponents = AppDelegate_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Makes ViewModelC.Builder available as ViewModelComponentBuilder, the type Hilt's view model
     * factory uses to create a ViewModelC. Hilt builds a fresh ViewModelC for each view model it
     * constructs, so no state in this graph is shared between two view models unless it comes from
     * a scoped ancestor.
     */
    @Binds
    ViewModelComponentBuilder bind(AppDelegate_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so ViewC is a child of the activity graph. Views injected through
   * ViewC can use activity, retained and singleton bindings, but no fragment bindings, even when
   * the view sits inside a fragment's layout.
   */
  @dagger.Module(
      subcomponents = AppDelegate_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Binds ViewC.Builder as Hilt's ViewComponentBuilder. ViewComponentManager obtains that
     * builder through the ViewComponentBuilderEntryPoint that ActivityC implements, so the entry
     * point and this module must stay on the same component. The view instance must be set on the
     * builder before build is called.
     */
    @Binds
    ViewComponentBuilder bind(AppDelegate_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so each FragmentC hangs beneath the activity graph. Fragments
   * therefore reach every module listed on ActivityC as well as CalendarStateViewModelModule,
   * which FragmentC adds for itself and for the views below it.
   */
  @dagger.Module(
      subcomponents = AppDelegate_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Binds FragmentC.Builder as Hilt's FragmentComponentBuilder, which is returned through
     * FragmentComponentManager.FragmentComponentBuilderEntryPoint on ActivityC. The builder takes
     * the fragment instance, and Dagger's build rejects a builder whose required instance was
     * never set.
     */
    @Binds
    FragmentComponentBuilder bind(AppDelegate_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, so ViewWithFragmentC sits under a fragment graph, unlike ViewC, which
   * sits directly under the activity graph. A view obtained this way can reach fragment-level
   * bindings such as the calendar state module in addition to activity ones.
   */
  @dagger.Module(
      subcomponents = AppDelegate_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes ViewWithFragmentC.Builder as ViewWithFragmentComponentBuilder. ViewComponentManager
     * fetches it through the ViewWithFragmentComponentBuilderEntryPoint that FragmentC implements,
     * so this module and that entry point must remain on the same component.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(
        AppDelegate_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in SingletonC, making ServiceC a direct child of the root. Services therefore see
   * singleton bindings only, never activity-retained, activity or fragment ones, whatever modules
   * are added to those lower components.
   */
  @dagger.Module(
      subcomponents = AppDelegate_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Binds ServiceC.Builder as ServiceComponentBuilder. ServiceComponentManager obtains it
     * through the ServiceComponentBuilderEntryPoint on SingletonC. The service instance is set on
     * the builder before build, so each service gets its own ServiceC.
     */
    @Binds
    ServiceComponentBuilder bind(AppDelegate_HiltComponents.ServiceC.Builder builder);
  }

  @Component(
      modules = {
          AppDelegate_HiltComponents.ActivityRetainedCBuilderModule.class,
          AppDelegate_HiltComponents.ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements AppDelegate_GeneratedInjector,
      OnlineStateFlowWidget.IntentEntryPoint,
      StateFlowCreateWidget.IntentEntryPoint,
      StateFlowUpdateWidget.IntentEntryPoint,
      FcNetworkEngine.FcNetworkEntryPoint,
      FcNetworkManager.FcNetworkManagerEntryPoint,
      KeyStoreHelper.KeyStoreEntryPoint,
      HeaderUtil.HeaderEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Inherits the builder contract of Hilt's ActivityRetainedComponentBuilder, so the
    // retained-component manager can build this component through the interface alone. The
    // ActivityRetainedCBuilderModule binding above connects the interface to this concrete
    // builder; removing either breaks construction of the whole activity branch.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Created per activity, this graph makes every listed module visible to activities, fragments
   * and views, but not to ViewModelC, which is a sibling branch. Two modules share the simple name
   * ResultObserverModule; one is imported and the other is spelled with its full package, and
   * Dagger treats them as distinct classes. If two of these modules, or one here and one in an
   * ancestor, bind the same key, Dagger rejects the graph at build time. The widget and use-case
   * entry points implemented here resolve their dependencies against this activity graph.
   * MainActivity_GeneratedInjector needs no import because it shares this package.
   */
  @Subcomponent(
      modules = {
          AddInventoryViewModels.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          AssetUsageViewModelModule.class,
          AttachmentViewModule.class,
          AttendanceViewModelModule.class,
          AttributesModule.class,
          ClassificationModule.class,
          CommentsModule.class,
          CustomButtonViewModule.class,
          FcViewFolderModule.class,
          FormModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          InventoryViewModels.class,
          ListModule.class,
          LocationResultObserverModule.class,
          PortalAppsModule.class,
          ResultObserverModule.class,
          com.cyvalix.mobile.fc_base.fcWidget.ResultObserverModule.class,
          StateFlowViewModule.class,
          SummaryViewModels.class,
          SummaryViewModule.class,
          TaskViewModule.class,
          UseCasesModule.class,
          ViewModelModule.class,
          ViewModels.class,
          WOTaskModule.class,
          WoTaskVmModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ApprovalSummaryActivity_GeneratedInjector,
      CommentsActivity_GeneratedInjector,
      CommentEditorWidget.AttachmentEntryPoint,
      CommentEditorWidget.PortalAppsVMEntryPoint,
      DrillDownActivity_GeneratedInjector,
      AttributesActivity_GeneratedInjector,
      ClassificationLookupActivity_GeneratedInjector,
      SelectInventoryActivity_GeneratedInjector,
      SelectInventoryModule.SelectInventoryEntryPoint,
      MultiAssetListActivity_GeneratedInjector,
      PrecautionActivity_GeneratedInjector,
      SummaryWidgetActivity_GeneratedInjector,
      FaultSummaryActivity_GeneratedInjector,
      FlaggedAlarmActivity_GeneratedInjector,
      InhibitActivity_GeneratedInjector,
      ApprovalFormActivity_GeneratedInjector,
      BaseFormActivity_GeneratedInjector,
      CreateFormActivity_GeneratedInjector,
      CustomCreateFormActivity_GeneratedInjector,
      EditFormActivity_GeneratedInjector,
      InventoryRequestCreateFormActivity_GeneratedInjector,
      ModuleCreateActivity_GeneratedInjector,
      StateflowFormActivity_GeneratedInjector,
      AddInventoryActivity_GeneratedInjector,
      ServiceAppointmentActivity_GeneratedInjector,
      ServiceOrderActivity_GeneratedInjector,
      TimeSheetActivity_GeneratedInjector,
      TripActivity_GeneratedInjector,
      BaseLookupActivity_GeneratedInjector,
      MetersActivity_GeneratedInjector,
      FcModuleSearchActivity_GeneratedInjector,
      MoreActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector,
      OcrScanActivity_GeneratedInjector,
      ModuleSyncActivity_GeneratedInjector,
      OfflineLogsActivity_GeneratedInjector,
      OfflineSummaryActivity_GeneratedInjector,
      CustomModuleActivity_GeneratedInjector,
      PropertiesActivity_GeneratedInjector,
      ServiceRequestSummaryActivity_GeneratedInjector,
      SRCommentsActivity_GeneratedInjector,
      SRCreateCommentActivity_GeneratedInjector,
      OfflineStateFlowWidget.StateFlowUseCaseEntryPoint,
      BookingSummaryActivity_GeneratedInjector,
      DealsSummaryActivity_GeneratedInjector,
      FacilitySummaryActivity_GeneratedInjector,
      NeighbourSummaryActivity_GeneratedInjector,
      AnnouncementSummaryActivity_GeneratedInjector,
      AssetSummaryActivity_GeneratedInjector,
      AssetAnalyticsActivity_GeneratedInjector,
      AssetAnalyticsAggregationActivity_GeneratedInjector,
      AssetAnalyticsDateFilterActivity_GeneratedInjector,
      AssetReadingsActivity_GeneratedInjector,
      AssetUsageListWidget.ViewModelEntryPoint,
      SummaryActivity_GeneratedInjector,
      SpecialAvailabilityListActivity_GeneratedInjector,
      InductionActivity_GeneratedInjector,
      InductionTemplateActivity_GeneratedInjector,
      InspectionActivity_GeneratedInjector,
      InspectionTemplateActivity_GeneratedInjector,
      InventoryRequestSummaryActivity_GeneratedInjector,
      QuoteListActivity_GeneratedInjector,
      QuoteSummaryActivity_GeneratedInjector,
      ShowTasksBasedOnAssetActivity_GeneratedInjector,
      TaskSummaryActivity_GeneratedInjector,
      WOSummaryActivity_GeneratedInjector,
      TaskAttachmentUpdateWidget.WoTaskVMEntryPoint,
      ReserveItemsActivity_GeneratedInjector,
      ReserveToolsActivity_GeneratedInjector,
      WorkRequestSummaryActivity_GeneratedInjector,
      SurveyListActivity_GeneratedInjector,
      SurveyWidget.SurveyEntryPoint,
      SummaryAttachmentWidget.AttachmentUseCaseEntryPoint,
      BaseSummaryWidget.SummaryUseCaseEntryPoint,
      BaseTaskSummaryWidget.TaskVMUseCaseEntryPoint,
      TaskSectionWidget.TaskSectionEntryPoint,
      AttachmentVMUseCases.AttachmentVMEntryPoint,
      StateFlowVMUseCases.StateFlowVMEntryPoint,
      SummaryVMUseCases.SummaryVMEntryPoint,
      TaskVMUseCases.TaskVMEntryPoint,
      WPCheckListActivity_GeneratedInjector,
      AssetSpaceWidget.LookupEntryPoint,
      AttachmentWidget.AttachmentEntryPoint,
      CurrencyWidget.CurrencyEntryPoint,
      FileWidget.AttachmentEntryPoint,
      LineItemFieldWidget.LineItemBuilderEntryPoint,
      LookupBaseWidget.LookupEntryPoint,
      LookupWidget.LookupEntryPoint,
      MultiCurrencyWidget.MultiCurrencyEntryPoint,
      MultiLookupBaseWidget.LookupEntryPoint,
      PhotoWidget.AttachmentEntryPoint,
      SignatureWidget.AttachmentEntryPoint,
      SiteWidget.FormSiteEntryPoint,
      TeamStaffWidget.LookupEntryPoint,
      TimeSlotWidget.TimeSlotEntryPoint,
      BaseLineItemWidget.LineItemBuilderEntryPoint,
      SectionWidget.FormBuilderEntryPoint,
      SectionBuilder.ObserversEntryPoint,
      ListWidget.ViewModelEntryPoint,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Extends ActivityComponentBuilder, whose activity method binds the Activity instance into
    // this graph so modules can inject it. The instance has to be set before build, because
    // Dagger's build refuses a builder with a missing bound instance.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds the fragment and bottom-sheet injectors plus the calendar widget entry points.
   * CalendarListWidget, BaseMonthViewWidget and WeekCalendarWidget therefore resolve against
   * fragment-level bindings, including CalendarStateViewModelModule, which in this tree is
   * installed only here. Fragment classes injected here still see every activity module, because
   * FragmentC is a child of ActivityC. DefaultViewModelFactories.FragmentEntryPoint lets Hilt
   * supply the fragment's default view model factory. ViewWithFragmentComponentBuilderEntryPoint
   * lets views created under a fragment obtain a ViewWithFragmentC.
   */
  @Subcomponent(
      modules = {
          AppDelegate_HiltComponents.ViewWithFragmentCBuilderModule.class,
          CalendarStateViewModelModule.class
      }
  )
  public abstract static class FragmentC implements AppSwitchBottomSheet_GeneratedInjector,
      AttendanceBottomSheetFragment_GeneratedInjector,
      AttendanceFragment_GeneratedInjector,
      AttendanceMonthFragment_GeneratedInjector,
      AttendanceWeekListFragment_GeneratedInjector,
      ModuleSyncOptionsList_GeneratedInjector,
      CalendarFragment_GeneratedInjector,
      CalendarListWidget.CalendarEntryPoint,
      CommentEditorSheet_GeneratedInjector,
      CustomButtonBottomSheet_GeneratedInjector,
      AttributesFragment_GeneratedInjector,
      ClassificationLookupFragment_GeneratedInjector,
      ClassificationFragment_GeneratedInjector,
      SelectInventoryFragment_GeneratedInjector,
      ToolsModuleCreateFrag_GeneratedInjector,
      MultiAssetListFragment_GeneratedInjector,
      SafetyPlanFragment_GeneratedInjector,
      PrecautionFragment_GeneratedInjector,
      SummaryWidgetFragment_GeneratedInjector,
      FaultSummaryFragment_GeneratedInjector,
      FlaggedAlarmFragment_GeneratedInjector,
      AggrFilterSheet_GeneratedInjector,
      CreateFormFragment_GeneratedInjector,
      CustomCreateFormFrag_GeneratedInjector,
      ModuleCreateFragment_GeneratedInjector,
      InvRequestLineItemSheet_GeneratedInjector,
      FsmDashboardFragment_GeneratedInjector,
      FsmHomeListSheet_GeneratedInjector,
      AddItemBottomList_GeneratedInjector,
      AddToolBottomList_GeneratedInjector,
      AddInventoryFragment_GeneratedInjector,
      EditDeleteBottomList_GeneratedInjector,
      ServiceAppointmentFragment_GeneratedInjector,
      ServiceTaskSheet_GeneratedInjector,
      ServiceTaskAttachmentSheet_GeneratedInjector,
      ServiceTaskRemarkSheet_GeneratedInjector,
      TimeSheetFragment_GeneratedInjector,
      TSSummarySheet_GeneratedInjector,
      TripFragment_GeneratedInjector,
      TripSummarySheet_GeneratedInjector,
      BaseLookupFragment_GeneratedInjector,
      FcModuleSearchFragment_GeneratedInjector,
      FcModuleListFragment_GeneratedInjector,
      OcrFormBottomSheet_GeneratedInjector,
      OfflineRecordBottomSheet_GeneratedInjector,
      OfflineRecordLogSheet_GeneratedInjector,
      BaseOfflineSummaryFragment_GeneratedInjector,
      ModuleSyncFragment_GeneratedInjector,
      OfflineLogsFragment_GeneratedInjector,
      OfflineSummaryFragment_GeneratedInjector,
      OfflineTaskFragment_GeneratedInjector,
      CustomModuleFrag_GeneratedInjector,
      MenuOptionBottomSheet_GeneratedInjector,
      PropertiesFragment_GeneratedInjector,
      ServiceRequestSummaryFragment_GeneratedInjector,
      StateflowCommentEditorSheet_GeneratedInjector,
      AnnouncementSummaryFragment_GeneratedInjector,
      AssetSummaryOverviewFragment_GeneratedInjector,
      AssetReadingsFragment_GeneratedInjector,
      PeriodTabFragment_GeneratedInjector,
      CustomTabFragment_GeneratedInjector,
      DayTabFragment_GeneratedInjector,
      MonthTabFragment_GeneratedInjector,
      QuarterTabFragment_GeneratedInjector,
      WeekTabFragment_GeneratedInjector,
      YearTabFragment_GeneratedInjector,
      DealsOverviewFragment_GeneratedInjector,
      SummaryOverviewFragment_GeneratedInjector,
      SpecialAvailabilityListFragment_GeneratedInjector,
      InductionSummaryFragment_GeneratedInjector,
      InductionTpSummaryFragment_GeneratedInjector,
      InspectionNotesInfoFragment_GeneratedInjector,
      InspectionSummaryFragment_GeneratedInjector,
      InspectionTpSummaryFragment_GeneratedInjector,
      InventoryRequestLineItemFragment_GeneratedInjector,
      InventoryRequestNotesAndAttachmentFragment_GeneratedInjector,
      InventoryRequestReserveItemsFragment_GeneratedInjector,
      InventoryRequestSummaryFragment_GeneratedInjector,
      NeighbourOverviewFragment_GeneratedInjector,
      QfmSummaryOverviewFragment_GeneratedInjector,
      QuoteListFragment_GeneratedInjector,
      QuoteNotesAndInfoFragment_GeneratedInjector,
      QuoteSummaryOverviewFragment_GeneratedInjector,
      WOOverViewFragment_GeneratedInjector,
      WOTaskFragment_GeneratedInjector,
      WOTelemetryDataFragment_GeneratedInjector,
      InventoryListFragment_GeneratedInjector,
      ReserveItemsFragment_GeneratedInjector,
      ReserveToolsFragment_GeneratedInjector,
      WOPlansFragment_GeneratedInjector,
      WorkRequestOverviewFragment_GeneratedInjector,
      SurveyListFragment_GeneratedInjector,
      V2DashboardFragment_GeneratedInjector,
      V3BaseListFragment_GeneratedInjector,
      BookingSummaryFragment_GeneratedInjector,
      FacilitySummaryOverviewFragment_GeneratedInjector,
      FacilitySummarySlotFragment_GeneratedInjector,
      BaseMonthViewWidget.CalendarEntryPoint,
      WeekCalendarWidget.CalendarEntryPoint,
      BaseFormFragment_GeneratedInjector,
      FormFragment_GeneratedInjector,
      LineItemBottomSheet_GeneratedInjector,
      DashboardFolderSheet_GeneratedInjector,
      DashboardTabSheet_GeneratedInjector,
      TimelineFilterSheet_GeneratedInjector,
      QuickActionSheet_GeneratedInjector,
      FcViewFolderSheet_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // Extends FragmentComponentBuilder, which binds the Fragment instance before build. Each
    // FragmentC is thus tied to one fragment object, and any binding needing that Fragment reads
    // it from this builder's input.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Declares no modules and implements no injectors of its own, so it only passes through the
   * bindings of its FragmentC, ActivityC and higher ancestors. Any view obtained with fragment
   * context gets exactly those bindings.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Extends ViewWithFragmentComponentBuilder; the view being injected is bound through it before
     * build, and the resulting component serves that single view.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Injects the listed custom views, among them summary, attachment, calendar, form and list
   * views, from the activity graph, because ViewC is a child of ActivityC. It declares no modules,
   * so a new dependency of one of these views must come from a module on ActivityC or an ancestor.
   * A binding placed only on FragmentC, such as the calendar state module, is not visible here
   * even though CalendarView is injected here.
   */
  @Subcomponent
  public abstract static class ViewC implements CalendarListView_GeneratedInjector,
      CyvalixSummaryAnnouncementView_GeneratedInjector,
      CyvalixSummaryView_GeneratedInjector,
      CyvalixSummaryWorkRequestView_GeneratedInjector,
      CyvalixAttachmentView_GeneratedInjector,
      CyvalixFieldDetailsView_GeneratedInjector,
      CyvalixConfigView_GeneratedInjector,
      CyvalixWOOverviewView_GeneratedInjector,
      FacilitySlotView_GeneratedInjector,
      FacilitySummaryView_GeneratedInjector,
      GlobalSwitchView_GeneratedInjector,
      BaseLookUpView_GeneratedInjector,
      CyvalixPropertiesView_GeneratedInjector,
      SurveyView_GeneratedInjector,
      AttributesView_GeneratedInjector,
      CalendarView_GeneratedInjector,
      WeekCalendarView_GeneratedInjector,
      CyvalixFormView_GeneratedInjector,
      CyvalixBaseListView_GeneratedInjector,
      ViewComponent,
      GeneratedComponent {
    /**
     * Extends ViewComponentBuilder, which binds the View instance being injected. Build is called
     * only after that instance is set, and each resulting ViewC serves that one view.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Hilt's factory creates one ViewModelC per view model and places it under ActivityRetainedC, so
   * each ViewModelC sees retained and singleton bindings only.
   * HiltWrapper_HiltViewModelFactory_ViewModelModule and ViewModelFactoriesEntryPoint give the
   * factory the providers of Hilt view models. A view model whose constructor needs a binding that
   * exists only in an ActivityC module cannot be satisfied here, and Dagger reports it at build
   * time.
   */
  @Subcomponent(
      modules = HiltWrapper_HiltViewModelFactory_ViewModelModule.class
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    /**
     * Extends ViewModelComponentBuilder, whose setter methods supply the per-view-model inputs
     * that Hilt passes in before build.
     */
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no modules and no service injectors listed. A service that obtains it
   * receives only singleton bindings plus the Service instance bound by its builder.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Extends ServiceComponentBuilder, which binds the Service instance before build, so each
     * ServiceC belongs to one service object.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
