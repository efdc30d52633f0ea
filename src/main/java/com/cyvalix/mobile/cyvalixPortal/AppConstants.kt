/*
 * Gathers the portal app's shared constants and small lookup helpers in one object: string keys
 * for work names, output tags, widget types, attachment modules and app links, plus enums that
 * carry numeric or string codes. The three URL properties are rebuilt on every read from
 * portalAppType in CyvalixUtil's preference, so they follow that value rather than fixing it once.
 * TaskTypeHelper and WidgetTypeHelper turn a raw code back into an enum value, with a fallback
 * value for anything unmatched. AttachmentsName maps a module name to its attachment module name,
 * falling back to DEFAULT. Apart from these constants, nothing here holds state.
 */
package com.cyvalix.mobile.cyvalixPortal

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil

object AppConstants {

    const val APPLICATION_DATABASE = "application-database"
    const val AUTH_TOKEN_TYPE = "READ_WRITE"
    /**
     * Three seconds, kept as a Long so it can be passed straight to millisecond APIs.
     */
    const val DELAY_TIME_MILLIS = 3000L

    const val TAG_LOGIN_OUTPUT = "LOGIN_OUTPUT"
    const val TAG_LOGOUT_OUTPUT = "LOGOUT_OUTPUT"
    const val TAG_RELOAD_OUTPUT = "RELOAD_OUTPUT"
    const val TAG_FETCH_DETAILS_OUTPUT = "FETCH_DETAILS_OUTPUT"
    const val TAG_APP_UPDATE = "APP_UPDATE"
    const val LOGOUT_SYNC_WORK_NAME = "logout_sync_work"
    const val RELOAD_SYNC_WORK_NAME = "reload_sync_work"
    const val INITIALS_SYNC_WORK_NAME = "initial_sync_work"
    const val FETCH_DETAILS_SYNC_WORK_NAME = "fetch_details_sync_work"
    const val PERIODIC_SYNC_WORK_NAME = "periodic_sync_work"

    /**
     * A getter, not a stored value, so CyvalixUtil.getInstance() must be ready whenever this is
     * read; with portalAppType "abc" the result is "/abc/api/v2/fetchAccount".
     */
    val accountURL get () = "/" + CyvalixUtil.getInstance().preference.portalAppType + "/api/v2/fetchAccount"
    /**
     * Built the same way as accountURL; for "abc" it yields "/abc/api/v2/features".
     */
    val licenseURL get () = "/" + CyvalixUtil.getInstance().preference.portalAppType + "/api/v2/features"
    /**
     * Built the same way as accountURL; for "abc" it yields "/abc/api/v2/getReadingFieldUnits".
     */
    val readingFieldsURL get () = "/" + CyvalixUtil.getInstance().preference.portalAppType + "/api/v2/getReadingFieldUnits"

    /**
     * A plain object of const strings rather than an enum class, so callers compare against raw
     * strings.
     */
    object ResourceTypeEnum {
        const val SITE = "Site"
        const val ASSET = "Asset"
        const val SPACE = "Space"
    }

    object TaskTypeHelper {
        /**
         * Matches on the codes in TaskTypes: 1 gives OPEN and 2 gives CLOSED. Every other Int,
         * including 0, negatives and unknown codes, gives ALL_TASKS.
         */
        fun getTaskType (type: Int) =  when (type) {
            TaskTypes.OPEN.type -> TaskTypes.OPEN
            TaskTypes.CLOSED.type -> TaskTypes.CLOSED
            else -> TaskTypes.ALL_TASKS
        }
    }

    /**
     * Builds a new list on each call and checks for an exact, case-sensitive match, so "trip"
     * returns true while "Trip" returns false.
     */
    fun getActivitySupportedModules(moduleName:String):Boolean{
         val list = arrayListOf("inspectionTemplate", "flaggedEvent",
             "serviceAppointment","inductionResponse", "inductionTemplate",
             "inspectionResponse", "timeSheet", "trip", "meter")
            return list.contains(moduleName)
    }

    object SummaryType {
        const val FRAGMENT_SUMMARY = "FRAGMENT_SUMMARY"
        const val BOTTOM_SHEET_SUMMARY = "BOTTOM_SHEET_SUMMARY"
    }


    object BottomListType {
        const val LIST_VIEW = 0
        const val GRID_VIEW = 1
    }

  object AppLinkNames {
      const val AGENT = "iot"
      const val MAINTENANCE = "maintenance"
      const val ENERGY = "energy"
      const val FIELD_SERVICE_MANAGEMENT = "fsm"
      const val REMOTE_MONITORING = "rm"
  }

    /**
     * These codes are what TaskTypeHelper.getTaskType reads; ALL_TASKS(0) is also its fallback, so
     * renumbering here changes that mapping.
     */
    enum class TaskTypes(val type: Int) {
        ALL_TASKS(0),
        OPEN(1),
        CLOSED(2)
    }

    object TabParamsKeys {
        const val SHOW_RELATIONSHIP = "showRelationship"
    }

    object AttachmentsName {
        /**
         * The private names are reachable only as return values of getAttachmentModuleName.
         */
        private const val SERVICE_TASK_ATTACHMENTS = "serviceTaskAttachments"
        private const val SERVICE_REQUEST_ATTACHMENTS = "servicerequestsattachments"
        const val WORK_ORDER = "ticketattachments"
        const val TASK_ATTACHMENTS = "taskattachments"
        private const val FACILITY_ATTACHMENTS = "facilityattachments"
        const val VISITOR_LOGGING = "visitorloggingattachments"
        const val WORK_PERMIT = "workpermitattachments"
        const val DEFAULT = "cmdattachments"

        /**
         * Exact, case-sensitive match on the module name. For example, "facility" gives
         * "facilityattachments" and "serviceRequest" gives "servicerequestsattachments". An
         * unlisted name such as "asset", or a different casing, gives DEFAULT, "cmdattachments".
         */
        fun getAttachmentModuleName(moduleName: String): String {
            return when (moduleName) {
                "workorder" -> WORK_ORDER
                "task" -> TASK_ATTACHMENTS
                "facility" -> FACILITY_ATTACHMENTS
                "visitorlogging" -> VISITOR_LOGGING
                "serviceRequest" -> SERVICE_REQUEST_ATTACHMENTS
                "workpermit" -> WORK_PERMIT
                "serviceTask" -> SERVICE_TASK_ATTACHMENTS
                else -> DEFAULT
            }
        }
    }

    object FsmSystemBtnIdentifiers {
        const val START_TRIP = "startTrip"
        const val END_TRIP = "endTrip"
        const val START_WORK = "startWork"
        const val COMPLETE = "complete"
        const val PAUSE_WORK = "pause"
        const val RESUME_WORK = "resume"
        const val STOP_TIME_SHEET = "stopTimeSheet"
    }

    object ServiceTaskStatus {
        const val Completed = "completed"
        const val Cancelled = "cancelled"
    }

    object WidgetTypeHelper {
        /**
         * Compares the input with each enum's value string, checking only five of the eight types.
         * "commentWidget" and "listWidget" have no branch, so like any unmatched string they
         * return UNKNOWN_WIDGET. The match is case-sensitive, so "SummaryWidget" also returns
         * UNKNOWN_WIDGET.
         */
        fun getWidgetType(value: String): OfflineWidgetTypes {
            when (value) {
                OfflineWidgetTypes.SUMMARY_WIDGET.value -> {
                    return OfflineWidgetTypes.SUMMARY_WIDGET
                }
                OfflineWidgetTypes.ATTACHMENT_WIDGET.value -> {
                    return OfflineWidgetTypes.ATTACHMENT_WIDGET
                }
                OfflineWidgetTypes.TASK_WIDGET.value -> {
                    return OfflineWidgetTypes.TASK_WIDGET
                }
                OfflineWidgetTypes.MODULES_WIDGET.value -> {
                    return OfflineWidgetTypes.MODULES_WIDGET
                }
                OfflineWidgetTypes.STATEFLOW_WIDGET.value -> {
                    return OfflineWidgetTypes.STATEFLOW_WIDGET
                }
                else -> {
                    return OfflineWidgetTypes.UNKNOWN_WIDGET
                }
            }
        }
    }

    enum class LoginStatus {
        NO_USER_LOGGED_IN,
        USER_LOGGED_IN_NOW,
        USER_LOGGED_IN_ALREADY
    }

    /**
     * The codes skip 2, so a raw value of 2 has no matching constant here.
     */
    enum class TaskItemTypes(val type: Int) {
        NONE(1),
        TEXT(3),
        NUMBER(4)
    }

    /**
     * BEFORE and AFTER carry the codes 1 and 2; callers that compare raw Ints must use these
     * numbers.
     */
    enum class TaskAttachmentType(val type: Int) {
        BEFORE(1),
        AFTER(2)
    }

    /**
     * These value strings are what WidgetTypeHelper matches against. Changing one changes which
     * input resolves to that constant, and "moduleWidget" differs from its constant name.
     */
    enum class OfflineWidgetTypes(val value: String) {
        SUMMARY_WIDGET("summaryWidget"),
        ATTACHMENT_WIDGET("attachmentWidget"),
        TASK_WIDGET("taskWidget"),
        MODULES_WIDGET("moduleWidget"),
        STATEFLOW_WIDGET("stateflowWidget"),
        COMMENT_WIDGET("commentWidget"),
        LIST_WIDGET("listWidget"),
        UNKNOWN_WIDGET("unKnownWidget")
    }

    /**
     * Matching is done on the string values, and several differ from the constant names, so
     * compare against the value.
     */
    object WidgetType {
        const val UPCOMING_SERVICE_APPOINTMENTS_WIDGET = "UPCOMING_SERVICE_APPOINTMENTS_WIDGET"
        const val OVERDUE_SERVICE_APPOINTMENTS_WIDGET = "OVERDUE_SERVICE_APPOINTMENTS_WIDGET"
        const val TODAY_SERVICE_APPOINTMENTS_WIDGET = "TODAY_SERVICE_APPOINTMENTS_WIDGET"
        const val OPEN_SERVICE_APPOINTMENTS_WIDGET = "OPEN_SERVICE_APPOINTMENTS_WIDGET"
        const val ONGOING_WORK_WIDGET = "ONGOING_WORK_WIDGET"
        const val RESOURCE_WIDGET = "RESOURCE_WIDGET"
        const val SYSTEM_BUTTON = "SYSTEM_BUTTON"
        const val LOCATION_WIDGET = "LOCATION_WIDGET"
        const val STATE_FLOW = "STATE_FLOW"
        const val SERVICE_APPOINTMENT_CARD = "SERVICE_APPOINTMENT_CARD"
        const val SUMMARY_FIELDS_WIDGET = "SUMMARY_FIELDS_WIDGET"
        const val PEOPLE_STATUS_WIDGET = "PEOPLE_STATUS_WIDGET"
        const val WIDGET_GROUP = "WIDGET_GROUP"
        const val BULK_RELATED_LIST = "BULK_RELATED_LIST"
        const val MODULE_ATTACHMENTS = "MODULE_ATTACHMENTS"
        const val CHOOSE_ITEM_TYPE_LIST = "CHOOSE_ITEM_TYPE_LIST"
        const val CHOOSE_TOOL_TYPE_LIST = "CHOOSE_TOOL_TYPE_LIST"
        const val CHOOSE_ITEM_LIST = "CHOOSE_ITEM_LIST"
        const val CHOOSE_TOOL_LIST = "CHOOSE_TOOL_LIST"
        /**
         * The stored string is "CHOOSE_SERVICE_TYPE_LIST", not the constant's name.
         */
        const val CHOOSE_SERVICE_LIST = "CHOOSE_SERVICE_TYPE_LIST"
        const val CHOOSE_ISSUED_ITEM_LIST = "CHOOSE_ISSUED_ITEM_LIST"
        const val CHOOSE_ISSUED_TOOL_LIST = "CHOOSE_ISSUED_TOOL_LIST"
        const val PLANS_COST_WIDGET = "PLANS_COST_WIDGET"
        const val ACTUALS_COST = "ACTUALS_COST"
        const val PLANNED_ITEMS_LIST = "PLANNED_ITEMS_LIST"
        const val PLANNED_TOOLS_LIST = "PLANNED_TOOLS_LIST"
        const val PLANNED_SERVICES_LIST = "PLANNED_SERVICES_LIST"
        const val ACTUAL_ITEMS_LIST = "ACTUAL_ITEMS_LIST"
        const val ACTUAL_TOOLS_LIST = "ACTUAL_TOOLS_LIST"
        const val ACTUAL_SERVICES_LIST = "ACTUAL_SERVICES_LIST"
        const val CHOOSE_RESERVED_ITEM_LIST = "CHOOSE_RESERVED_ITEM_LIST"
        const val METERS_READING = "METERS_READING"
        const val SERVICE_TASK_LIST_WIDGET = "SERVICE_TASK_LIST_WIDGET"
        const val SERVICE_TASK_TITLE = "SERVICE_TASK_TITLE"
        /**
         * This holds "OVERDUE_SERVICE_APPOINTMENTS", which differs from
         * OVERDUE_SERVICE_APPOINTMENTS_WIDGET's value, so the two never compare equal.
         */
        const val SERVICE_TASK_REMARKS = "OVERDUE_SERVICE_APPOINTMENTS"
        const val BULK_RELATION_SHIP_WIDGET = "BULK_RELATION_SHIP_WIDGET"
        /**
         * The FLAGGED_ALARM_EVALUATION_DETAILS, _TIME and _LIST constants hold "EVALUATION_..."
         * strings. The filtered alarm list holds "FILTERED_ALARM_LIST_WIDGET".
         */
        const val FLAGGED_ALARM_EVALUATION_DETAILS = "EVALUATION_TEAM_WIDGET"
        const val FLAGGED_ALARM_EVALUATION_TIME = "EVALUATION_TIME_WIDGET"
        const val FLAGGED_ALARM_TELEMETRY_DATA = "FLAGGED_ALARM_TELEMETRY_DATA"
        const val FLAGGED_ALARM_EVALUATION_LIST = "EVALUATION_LIST_WIDGET"
        const val FLAGGED_ALARM_FILTERED_ALARM_LIST = "FILTERED_ALARM_LIST_WIDGET"
        const val CLASSIFICATION = "CLASSIFICATION"
        const val USER_WIDGET = "USER_WIDGET"
        const val COMMENT = "COMMENT"
        const val ATTACHMENT = "ATTACHMENT"
        /**
         * HISTORY is stored as "ACTIVITY".
         */
        const val HISTORY = "ACTIVITY"
        const val APPROVAL = "APPROVAL"
        const val WP_SUMMARY_OVER_VIEW = "WP_SUMMARY_OVER_VIEW"
        const val PDF_VIEW = "PDF_VIEW"
        const val ONGOING_TRIP_WIDGET = "ONGOING_TRIP_WIDGET"
        const val SR_DESCRIPTION_WIDGET = "SR_DESCRIPTION_WIDGET"
        const val SR_COMMENT_WIDGET = "SR_COMMENT_WIDGET"
        const val SURVEY_WIDGET = "SURVEY_WIDGET"
        const val METER_LOGGED_READING = "METER_LOGGED_READING"
        const val METER_CONNECTED_READING = "METER_CONNECTED_READING"
        const val METER_KPI_READING = "METER_KPI_READING"
        /**
         * METER_LOCATION_WIDGET is stored as "METER_SITE_WIDGET", and TRIP_MAP is stored as
         * "TRIP_MAP_WIDGET".
         */
        const val METER_LOCATION_WIDGET = "METER_SITE_WIDGET"
        const val TRIP_LIST = "TRIP_LIST"
        const val TRIP_OVERVIEW = "TRIP_OVERVIEW"
        const val TRIP_MAP = "TRIP_MAP_WIDGET"
        const val TIME_SHEET_LIST = "TIME_SHEET_LIST"
        const val TIME_SHEET_OVERVIEW = "TIME_SHEET_OVERVIEW"
        const val SERVICE_APPOINTMENT_LIST = "SERVICE_APPOINTMENT_LIST"
    }


    object ListWidgetHeight {
        const val LIST_WIDGET_HEIGHT = 100
    }

    /**
     * Only code 2 has a constant, so other trip status codes cannot be expressed through this
     * enum.
     */
    enum class TripStatus(val value: Int) {
        IN_PROGRESS(2)
    }
}
