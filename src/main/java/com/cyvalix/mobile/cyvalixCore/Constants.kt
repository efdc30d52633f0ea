/*
 * Holds the app's shared string keys, numeric codes and enums in one object, along with a few
 * helpers that turn raw values into enum entries, keys or display text. Most members are
 * compile-time constants. The exceptions hold state that every caller shares: WebViewUrl reads its
 * URLs from CyvalixUtil preferences on first access, RelatedTabs.relatedTabs and
 * IsCreationDisabled.moduleList can be changed, and TriggerType entries carry var fields. On
 * unknown input the lookup helpers fall back to an empty string, STRING, a title-cased name,
 * false, the Default filter entry, or null in the case of SourceType.
 */
package com.cyvalix.mobile.cyvalixCore

import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import java.util.Collections
import java.util.Locale

/**
 * Nested objects compile to their own classes, so reading a top-level member here does not
 * initialize WebViewUrl or any other nested object; each one initializes on its own first use.
 */
object Constants {

    const val USER_NAME: String = "userName"
    const val SEARCH_PAGE: String = "SEARCH_PAGE"
    const val WEB_GROUP_VS_TABS: String = "webGroupVsTabs"
    const val WEB_TAB: String = "web-tabs"
    const val ARG_PARAMS: String = "params"
    const val WEB_TAB_ITEM: String = "webTabItem"
    const val CONFIG: String = "CONFIG"
    const val DASH = "---"
    const val FIELD_LIMIT_COUNT = 3
    const val HAS_UNSEEN: String = "hasUnseen"
    const val NETWORK_UNAVAILABLE = "Network Unavailable"
    const val MOBILE = "MOBILE"
    const val DATA_TYPE_ENUM: String = "dataTypeEnum"
    const val MODULE_NAME: String = "moduleName"
    /**
     * Same number as SourceType.PREVENTIVE_MAINTENANCE.intVal, whose label is "Planned
     * Maintenance".
     */
    const val PLANNED_MAINTENANCE = 5
    const val CHANNEL_ID: String = "VERBOSE_NOTIFICATION"
    const val error = "Something went wrong"
    /**
     * This is typed as CharSequence, which a const val cannot have, so it is an ordinary val
     * rather than a const.
     */
    val VERBOSE_NOTIFICATION_CHANNEL_NAME: CharSequence = "Account Notifications"
    const val VERBOSE_NOTIFICATION_CHANNEL_DESCRIPTION =
        "Shows configured notifications"
    const val KEY_NAVIGATOR = "NAVIGATOR"
    const val PATH = "path"
    const val PENDING_APPROVAL: String = "pendingapproval"
    const val SUMMARY_ID: String = "summaryId"
    const val MOBILE_INSTANCE_ID: String = "mobileInstanceId"
    const val APPROVAL_NAME = "APPROVAL"
    const val FIELD_NAME: String = "fieldName"
    const val DASHBOARD = "Dashboard"
    const val APP_LINK_NAME = "appLinkName"
    const val BUNDLE = "bundle"

    fun localV3Check(): Boolean {
        return true
    }

    fun isPageBuilder(): Boolean {
        return true
    }

    enum class ApproverTypes {
        USER, ROLE, TEAM, FIELD, TENANT, VENDOR, GROUP
    }

    enum class DataTypeEnum {
        STRING, DECIMAL, DATE_TIME, BOOLEAN, ENUM,
        BIG_STRING, DATE, ID, LOOKUP, MULTI_ENUM,
        MULTI_LOOKUP, NUMBER, STRING_SYSTEM_ENUM,
        SYSTEM_ENUM, LARGE_TEXT, URL_FIELD, SIGNATURE, FILE, CURRENCY_FIELD, MULTI_CURRENCY_FIELD
    }

    /**
     * Matches the exact, case-sensitive name. Any other string, such as "decimal" in lower case,
     * falls back to STRING instead of throwing as DataTypeEnum.valueOf would.
     */
    fun getDataTypeEnum(type: String): DataTypeEnum {
        return when (type) {
            "DECIMAL" -> DataTypeEnum.DECIMAL
            "NUMBER" -> DataTypeEnum.NUMBER
            "BIG_STRING" -> DataTypeEnum.BIG_STRING
            "STRING" -> DataTypeEnum.STRING
            "DATE_TIME" -> DataTypeEnum.DATE_TIME
            "ENUM" -> DataTypeEnum.ENUM
            "MULTI_ENUM" -> DataTypeEnum.MULTI_ENUM
            "ID" -> DataTypeEnum.ID
            "LOOKUP" -> DataTypeEnum.LOOKUP
            "MULTI_LOOKUP" -> DataTypeEnum.MULTI_LOOKUP
            "SYSTEM_ENUM" -> DataTypeEnum.SYSTEM_ENUM
            "STRING_SYSTEM_ENUM" -> DataTypeEnum.STRING_SYSTEM_ENUM
            "LARGE_TEXT" -> DataTypeEnum.LARGE_TEXT
            "URL_FIELD" -> DataTypeEnum.URL_FIELD
            "SIGNATURE" -> DataTypeEnum.SIGNATURE
            "FILE" -> DataTypeEnum.FILE
            else -> DataTypeEnum.STRING
        }
    }

    /** The data of an event a widget hands its host (e.g. the message of SHOW_MESSAGE). */
    const val EVENT_DATA = "EVENT_DATA"

    /** Events a widget hands its host. */
    object Actions {
        const val SHOW_MESSAGE = "SHOW_MESSAGE"
    }

    /**
     * Property names differ from their string values: WorkQ is "maintenance", Occupant is
     * "service" and Visitor is "visitorKiosk".
     */
    object AppTypes {
        const val WorkQ = "maintenance"
        const val FSM = "fsm"
        const val Tenant = "tenant"
        const val Occupant = "service"
        const val Vendor = "vendor"
        const val Visitor = "visitorKiosk"
        const val Client = "client"
        /**
         * Holds four of the seven app types. WorkQ, FSM and Visitor are left out, so a membership
         * check is false for "maintenance", "fsm" and "visitorKiosk".
         */
        val portalApps: List<String> = listOf(Tenant, Occupant, Vendor, Client)
    }

    enum class ApiType {
        RELATED_LIST, UNRELATED_LIST, DEFAULT, V2_LIST, UNRELATED_SUMMARY, RELATED_SUMMARY, RELATIONSHIP_LIST
    }

    object ModuleDisplayNames {
        const val WORKORDER = "Work order"
        const val ASSET = "Asset"
        const val FACILITY = "Facilities"
        const val TRIP = "Trip"
        const val FACILITY_BOOKING = "Facility Booking"
        const val SERVICE_REQUEST = "Service Request"
        const val SERVICE_APPOINTMENT = "Service Appointment"
        const val NEWS_INFORMATION = "News and Information"
        const val ADMIN_DOCUMENTS = "Documents"
        const val INDUCTION_RESPONSE = "Induction"
        const val TIME_SHEET = "Time Sheet"
        const val INDUCTION_TP = "Induction Template"
        const val NEIGHBOURS = "Neighbourhood"
        const val INSPECTION_RESPONSE = "Inspection"
        const val INSPECTION_TP = "Inspection Template"
        const val DEALS_OFFERS = "Deals and Offers"
        const val ANNOUNCEMENTS = "Announcements"
        const val FLOORMAP = "FloorMap"
        const val QUOTE = "Quote"
        const val PPM = "PPM"
        const val SITE = "Site"
        /**
         * Maps a ModuleNames value to its label by exact match. Template and response modules
         * share a label: both "inductionTemplate" and "inductionResponse" give "Induction". Any
         * other name only has its first character title-cased, so "trip" gives "Trip" and
         * "serviceAppointment" gives "ServiceAppointment", not the spaced SERVICE_APPOINTMENT
         * label.
         */
        fun getDisplayNames(value: String): String {
            return when (value) {
                ModuleNames.WORKORDER -> WORKORDER
                ModuleNames.FACILITY -> FACILITY
                ModuleNames.FACILITY_BOOKING -> FACILITY_BOOKING
                ModuleNames.SERVICE_REQUEST -> SERVICE_REQUEST
                ModuleNames.NEWS_INFORMATION -> NEWS_INFORMATION
                ModuleNames.ADMIN_DOCUMENTS -> ADMIN_DOCUMENTS
                ModuleNames.INDUCTION_TP -> INDUCTION_RESPONSE
                ModuleNames.INDUCTION_RESPONSE -> INDUCTION_RESPONSE
                ModuleNames.INSPECTION_TP -> INSPECTION_RESPONSE
                ModuleNames.INSPECTION_RESPONSE -> INSPECTION_RESPONSE
                ModuleNames.NEIGHBOURS -> NEIGHBOURS
                ModuleNames.ANNOUNCEMENTS -> ANNOUNCEMENTS
                ModuleNames.DEALS_OFFERS -> DEALS_OFFERS
                ModuleNames.ASSET -> ASSET
                ModuleNames.SITE -> SITE
                ModuleNames.FLOORMAP -> FLOORMAP
                else -> value.replaceFirstChar { letter -> if (letter.isLowerCase()) letter.titlecase(Locale.getDefault()) else letter.toString() }
            }
        }
    }

    /**
     * The helpers in this file compare these values with exact string equality, so their mixed
     * casing must stay as it is, for example "workorder" beside "workOrderPlannedItems".
     */
    object ModuleNames {
        const val WORKORDER = "workorder"
        const val INDUCTION_RESPONSE = "inductionResponse"
        const val INSPECTION_RESPONSE = "inspectionResponse"
        const val INVENTORY_REQUEST = "inventoryrequest"
        const val INVENTORY_REQUEST_LINE_ITEMS = "inventoryrequestlineitems"
        const val ANNOUNCEMENTS = "peopleannouncement"
        const val METER = "meter"
        const val ALARM_EVENT = "alarmEvent"
        const val TICKET_ATTACHMENTS = "ticketattachments"
        const val TASK_ATTACHMENTS = "taskattachments"
        const val VISITOR_LOGGING = "visitorlogging"

        // Actuals
        const val ACTUALS_ITEMS = "workorderItem"
        const val ACTUALS_TOOLS = "workorderTools"
        const val ACTUALS_SERVICES = "workorderService"
        const val ACTUALS_LABOUR = "workorderLabour"
        const val ACTUALS_MISC = "workOrderActualsMiscCost"
        const val SCOPED_LABOUR = "scopedLabour"

        // Plans
        const val PLANNED_ITEM = "PlannedItem"
        const val PLANNED_TOOL = "PlannedTool"
        const val PLANNED_ITEMS = "workOrderPlannedItems"
        const val PLANNED_TOOLS = "workOrderPlannedTools"
        const val PLANNED_SERVICE = "workOrderPlannedServices"
        const val PLANNED_LABOUR = "workorderLabourPlan"
        const val PLANNED_MISC = "workOrderPlannedMiscCost"
        const val WO_COST = "workorderCost"
        const val TASK = "task"
        const val SERVICE_ORDER_PLANNED_TOOLS = "serviceOrderPlannedTools"
        const val SERVICE_ORDER_PLANNED_ITEMS = "serviceOrderPlannedItems"
        const val SERVICE_ORDER_PLANNED_SERVICES = "serviceOrderPlannedServices"
        const val ISSUED_ITEMS = "itemTransactions"
        const val ISSUED_TOOLS = "toolTransactions"
        const val SERVICE_ORDER = "serviceOrder"
        const val SERVICE_ORDER_COST = "serviceOrderCost"
        const val SERVICE_ORDER_ITEMS = "serviceOrderItems"
        const val SERVICE_ORDER_TOOLS = "serviceOrderTools"
        const val SERVICE_ORDER_SERVICES = "serviceOrderServices"
        const val SERVICE_ORDER_ISSUED_ITEM = "serviceOrderItemFromIssuedItem"
        const val EMAIL_CONVERSATON_THREADING = "emailConversationThreading"
        const val FLOOR = "floor"
        /**
         * Same string as AppTypes.Occupant, InventoryTabs.Service and COST_TYPE.SERVICE. A bare
         * "service" value cannot tell these apart without knowing where it came from.
         */
        const val SERVICE = "service"
        const val SERVICE_TASK_STATUS = "serviceTaskStatus"
        const val SERVICE_TASK = "serviceTask"
        const val SERVICE_INVENTORY_RESERVATION = "serviceInventoryReservation"
        /**
         * Same string as AppTypes.Client.
         */
        const val CLIENT = "client"
        const val BMS = "bmsalarm"
        const val ASSET = "asset"
        const val FACILITY = "facility"
        const val FACILITY_BOOKING = "facilitybooking"
        const val FACILITY_SPECIAL_AVAILABILITY = "facilitySpecialAvailability"
        const val ITEM_TYPES = "itemTypes"
        const val ITEM = "item"
        const val STORE_ROOM = "storeRoom"
        const val TOOL_TYPES = "toolTypes"
        const val TOOL = "tool"
        const val SERVICE_REQUEST = "serviceRequest"
        const val SERVICE_APPOINTMENT = "serviceAppointment"
        const val SITE = "site"
        const val ADMIN_DOCUMENTS = "admindocuments"
        const val NEWS_INFORMATION = "newsandinformation"
        const val TIME_SHEET = "timeSheet"
        const val TIME_OFF = "timeOff"
        const val INDUCTION_TP = "inductionTemplate"
        const val NEIGHBOURS = "neighbourhood"
        const val INSPECTION_TP = "inspectionTemplate"
        const val DEALS_OFFERS = "dealsandoffers"
        const val SURVEY = "survey"
        const val FLOORMAP = "floormap"
        const val CONTRACTS = "custom_contracts"
        const val INVITE_VISITOR = "invitevisitor"
        const val DELIVERY = "deliveries"
        /**
         * MY_ATTENDANCE holds this same value. A when over strings with branches for both would
         * only ever reach the first one.
         */
        const val ATTENDANCE = "attendanceTransaction"
        const val FLAGGED_ALARM = "flaggedAlarm"
        const val FLAGGED_EVENT = "flaggedEvent"
        const val FLAGGED_EVENT_ACTIONS = "flaggedEventBureauActions"
        const val FILTERED_ALARM = "filteredAlarm"
        const val PEOPLE = "people"
        const val FAULT = "newreadingalarm"
        const val MY_ATTENDANCE = "attendanceTransaction"
        const val Q_AND_A = "qanda"
        const val Q_AND_A_PAGE = "qandaPage"
        const val CLASSIFICATION = "classification"
        const val SERVICE_CATALOG = "service-catalog"
        /**
         * The team module's value is "groups", not "team".
         */
        const val TEAM = "groups"
        const val CLIENT_CONTACT = "clientcontact"
        const val TENANT_CONTACT = "tenantcontact"
        const val TENANT = "tenant"
        const val TENANT_UNIT = "tenantunit"
        const val BUILDING = "building"
        const val QUOTE = "quote"
        const val NOTIFICATION = "usernotification"
        const val PREVENTIVE_MAINTENANCE = "preventiveMaintenance"
        const val PAYMENT_MILESTONES = "custom_payment"
        const val RECEIPTS = "custom_receipts"
        const val WORK_ASSET = "workAsset"
        const val WORKPERMIT = "workpermit"
        const val PRECAUTION = "precaution"
        const val CONTACT_DIRECTORY = "contactdirectory"
        const val WORKORDER_HAZARD = "workorderHazard"
        const val WORKORDER_PRECAUTION = "workorderHazardPrecaution"
        const val ASSET_SPACE = "resource"
        const val MULTI_RESOURCE = "multiResource"

        const val SPACE = "space"
        const val TRIP = "trip"
        const val SAFETY_PLAN = "safetyPlan"
    }

    object NavigationTypes {
        const val LIST = "list"
        const val SUMMARY = "summary"
        const val FORM = "form"
        const val OFFLINE_SYNC = "offlineSync"
        const val CONNECTED_APP = "connectedApps"
        const val WEB_VIEW = "webView"
        const val FLOOR_MAP = "floorMap"
        const val OFFLINE_RECORD = "offlineRecord"
        const val RELATIONSHIP = "relationship"
        const val NOTIFICATION = "notification"
    }

    object BaseTabList {
        //tabs in original case
        const val ASSET_MAINTENANCE = "Asset_Maintenance"
        const val ASSET_SUMMARY = "Asset_Summary"
        const val FACILITY_SUMMARY = "Facility_Summary"
        const val INSPECTION_SUMMARY = "Inspection_Summary"
        const val INDUCTION_SUMMARY = "Induction_Summary"
        const val INDUCTION_HISTORY = "Induction_History"
        const val INDUCTION_NOTES_INFO = "Induction_NotesAndInfo"
        const val INDUCTION_TP_SUMMARY = "Induction_Tp_Summary"
        const val NEIGHBOUR_SUMMARY = "neighbout_summary"
        const val INDUCTION_TP_HISTORY = "Induction_Tp_History"
        const val INSPECTION_HISTORY = "Inspection_History"
        const val INSPECTION_TP_HISTORY = "Inspection_Tp_History"
        const val INSPECTION_TP_SUMMARY = "Inspection_Tp_Summary"
        const val CLASSIFICATIONS = "Classifications"
        const val WQ_SUMMARY = "Wq_Summary"
        const val WQ_HISTORY = "Wq_History"
        const val INSPECTION_NOTES_INFO = "Inspection_NotesAndInfo"
        const val FAULT_SUMMARY = "Fault_Summary"
        const val FAILURE_REPORT = "Failure_Report"
        const val TELEMETRY_DATA = "telemetry_data"
        const val READINGS = "Readings"
        const val FACILITY_SLOTS = "Facility_Slots"
        const val BOOKING_SUMMARY = "Booking_summary"
        const val SAFETY_PLAN = "Safety_Plan"
        /**
         * TEAM and STAFF hold the same strings as TeamStaffTabs.Team and TeamStaffTabs.Staff.
         */
        const val TEAM = "Team"
        const val STAFF = "Staff"
        const val OFFLINE_TASK = "offline_task"
        const val OFFLINE_SUMMARY = "offline_summary"
        const val DEALS_SUMMARY = "Deals_summary"
        const val SR_SUMMARY = "Sr_Summary"
        const val SR_ATTACHMENT = "Sr_Attachments"
        const val WO_SUMMARY = "Wo_Summary"
        const val WO_HISTORY = "Wo_History"
        const val WO_PLANS = "Wo_Plans"
        const val WO_TASK = "Wo_Tasks"
        const val WO_INVENTORY = "Wo_Inventory"
        const val WO_ACTUALS = "Wo_Actuals"
        const val INVENTORY_REQUEST_LINE_ITEM = "Ir_LineItem"
        const val INVENTORY_REQUEST_NOTES_AND_ATTACHMENT = "Ir_NotesAndAttachment"
        const val NOTES_AND_INFORMATION = "Quotation_NotesAndInfo"
        const val CUSTOM_SUMMARY = "Custom_Summary"
        const val RELATED = "Related"
        const val HISTORY = "Custom_History"
        const val SUMMARY = "Summary"
    }

    object RelatedTabs {
        /**
         * Builds a new list on every call, in the order RelatedList, then Relationship.
         */
        fun getRelatedTabs(): List<String> {
            val tabList = ArrayList<String>()
            tabList.add(RelatedList)
            tabList.add(Relationship)
            return tabList
        }

        /**
         * These are const values and are inlined at compile time. That is why getRelatedTabs,
         * which runs while the object initializes relatedTabs, can use them even though they are
         * declared after it.
         */
        const val RelatedList = "Related List"
        /**
         * relatedTabs is a separate ArrayList copied once from getRelatedTabs. Edits to it are
         * seen by every reader of relatedTabs but not by later getRelatedTabs calls, which always
         * rebuild the two default titles.
         */
        const val Relationship = "Relationship"

        /** The related pager's titles, which the pager refills in its own order. */
        @JvmField val relatedTabs: MutableList<String> = ArrayList(getRelatedTabs())
    }

    object WorkRequestTabs {
        /**
         * Returns a new two-element list on each call: Summary, then History. Summary is the same
         * string as BaseTabList.SUMMARY.
         */
        fun getWorkRequestTabsList(): List<String> {
            val tabList = ArrayList<String>()
            tabList.add(Summary)
            tabList.add(History)
            return tabList
        }

        const val Summary = "Summary"
        const val History = "History"
    }

    object TeamStaffTabs {
        /**
         * Returns a new list on each call: Team, then Staff.
         */
        fun getTeamStaffTabs(): List<String> {
            val tabList = ArrayList<String>()
            tabList.add(Team)
            tabList.add(Staff)
            return tabList
        }

        const val Team = "Team"
        const val Staff = "Staff"
    }

    object InventoryTabs {
        /**
         * Returns a new five-element list in the order Items, Service, Labour, Tools, Misc. The
         * Items title "item" is singular, and COST_TYPE.getCostType turns it into COST_TYPE.ITEMS,
         * "items".
         */
        fun getInventoryList(): List<String> {
            val tabList = ArrayList<String>()
            tabList.add(Items)
            tabList.add(Service)
            tabList.add(Labour)
            tabList.add(Tools)
            tabList.add(Misc)
            return tabList
        }

        const val Items = "item"
        const val Service = "service"
        const val Labour = "labour"
        const val Tools = "tool"
        const val Misc = "Misc Cost"
    }

    object LookupTypes {
        const val BASE_ENTITY = 1
        const val PICK_LIST = 2
    }

    object CommentsName {
        const val DEFAULT = "cmdnotes"
        const val VISITOR_LOGGING = "visitorlognotes"
        const val WORK_ORDER = "ticketnotes"
        const val WORK_PERMIT = "workpermitnotes"
    }

    /**
     * Same string as ModuleNames.TICKET_ATTACHMENTS.
     */
    object ATTACHMENT_FIELD_NAME {
        const val ATTACHMENT = "ticketattachments"
    }

    object COMMENT_FIELD_NAME {
        const val COMMENT = "comment"
    }

    enum class RelationshipType {
        ONE_TO_ONE, ONE_TO_MANY, MANY_TO_MANY, MANY_TO_ONE
    }

    /**
     * Same values as ModuleNames.INVENTORY_REQUEST and ModuleNames.INVENTORY_REQUEST_LINE_ITEMS,
     * though the second constant's name is spelled LINEITEM here.
     */
    object InventoryRequestModule {
        const val INVENTORY_REQUEST = "inventoryrequest"
        const val INVENTORY_REQUEST_LINEITEM = "inventoryrequestlineitems"
    }

    /**
     * Each range operator has three id variants: plain, currency field and multi-currency field.
     * isBetween and isNotBetween each accept all three variants of their own kind.
     */
    object OperatorsSpecialCase {
        const val IS_BEFORE = 18
        const val IS_AFTER = 19
        const val BETWEEN = 81
        const val NOT_BETWEEN = 82
        const val CUSTOM = 20
        const val CURRENCY_FIELD_BETWEEN = 122
        const val CURRENCY_FIELD_NOT_BETWEEN = 123
        const val MULTI_CURRENCY_FIELD_BETWEEN = 140
        const val MULTI_CURRENCY_FIELD_NOT_BETWEEN = 141

        /**
         * isBetween(81) is true and isBetween(82) is false, while isNotBetween(82) is true. No id
         * is true for both helpers, and IS_BEFORE, IS_AFTER and CUSTOM are false for both.
         */
        fun isBetween(id: Int): Boolean {
            return when (id) {
                BETWEEN -> true
                CURRENCY_FIELD_BETWEEN -> true
                MULTI_CURRENCY_FIELD_BETWEEN -> true
                else -> false
            }
        }

        fun isNotBetween(id: Int): Boolean {
            return when (id) {
                NOT_BETWEEN -> true
                CURRENCY_FIELD_NOT_BETWEEN -> true
                MULTI_CURRENCY_FIELD_NOT_BETWEEN -> true
                else -> false
            }
        }
    }

    object OperatorID {
        const val EQUAL = 9
        const val NOT_EQUAL = 10
        const val GREATER_THAN = 13
        const val BOOLEAN_IS = 15
        const val ENUM_IS = 54
        const val LOOKUP_IS = 36
        const val LOOKUP_IS_NOT = 37
        const val NOT_NULL = 2
        const val CONTAINS = 5

    }

    object DateFilterPreferences {
        const val DATE_FILTER_DATE_VALUE = "date_value"
        const val HIDE_DATA_AGGREGATION = "hide_data_aggregation"
        const val ASSET_READING_TAB_OPTION = "assetReading_tab_option"
        const val ASSET_READING_GRAPH_PERIOD = "assetReading_graph_period"
        const val ASSET_READING_GRAPH_AGGREGATION = "assetReading_graph_aggr"
        const val ASSET_READING_FROM_DATE = "assetReading_From"
        const val ASSET_READING_TO_DATE = "assetReading_To"
        const val ASSET_READING_TAB = "assetReading_tab"
    }

    object DialogType {
        const val SITE_BUILDING = "site_building"
        const val TEAM_STAFF = "team_staff"
    }

    object ResourceTypes {
        const val SPACE = 1
        const val ASSET = 2
        const val PM = 3
        const val USER = 4
        const val CONTROLLER = 5
    }

    /**
     * Entries run ASSET, then SPACE, so their ordinals are 0 and 1. These do not line up with
     * ResourceTypes, where SPACE is 1 and ASSET is 2, so convert between the two by name, not by
     * number.
     */
    enum class ResourceTypeEnum {
        ASSET, SPACE
    }

    /**
     * ASSET_USAGE_LIST_DB is a Long (80L) while the other codes are Int, so it needs conversion
     * wherever an Int is expected.
     */
    object REQUEST_CODE_VALUES {
        const val LOOKUP_ASSET_FIELD = 15
        const val LOOKUP_SELECTED_FIELD = 288

        const val CUSTOM_LOOKUP_FIELDS_ITEM_TYPE = 28
        const val CUSTOM_LOOKUP_FIELDS_STORE_ROOM = 27
        const val ASSET_USAGE_LIST_DB = 80L

    }

    enum class LoadTypes {
        FRESH, REFRESH, LOADMORE, UPDATE
    }

    enum class LOOKUP_MODULE {
        PRIORITY, CATEGORY, URGENCY, SITE, ASSETTYPE, ASSETDEPARTMENT, TICKETTYPE, CUSTOM, NONE
    }

    /**
     * There is no code 5 here; DATE_TIME is 6.
     */
    object ClassificationFieldTypes {
        const val UNKNOWN = 0
        const val STRING = 1
        const val NUMBER = 2
        const val DECIMAL = 3
        const val BOOLEAN = 4
        const val DATE_TIME = 6
    }

    /**
     * Both values are computed once, when this object is first accessed, from the preferences held
     * by CyvalixUtil. That instance and its preference must be ready by then. A later change to
     * the base URL, portal app type or time zone does not change F_URL.
     */
    object WebViewUrl {
        /**
         * Built by plain string concatenation, so baseUrl is used exactly as stored, scheme
         * included.
         */
        val F_URL = "${CyvalixUtil.getInstance().preference.baseUrl}/api/integ/loadWebView"
        /**
         * Unlike F_URL this is a var and can be reassigned. Until then it keeps the portal app
         * type and time zone read at first access. It is a path with no host, and the time zone
         * sits inside literal double-quote characters, giving ...overview?timezone="<zone>".
         */
        var CONFIG__URL =
            "/webview/${CyvalixUtil.getInstance().preference.portalAppType}/dashboard/overview?timezone=\"${CyvalixUtil.getInstance().preference.orgTimeZone}\""
    }

    object WebTabItemType {
        const val APPS = "APPS"
    }

    object COST_TYPE {
        const val MISC = "misc"
        const val LABOUR = "labour"
        const val SERVICE = "service"
        const val ITEMS = "items"
        const val TOOLS = "tools"

        /**
         * The numeric type ids do not follow the order of the string keys above: ITEM is 1, TOOL
         * 2, LABOUR 3, SERVICES 4, CUSTOM 5 and MISC 6.
         */
        const val LABOUR_TYPE_ID = 3
        const val SERVICES_TYPE_ID = 4
        const val TOOL_TYPE_ID = 2
        const val ITEM_TYPE_ID = 1
        const val MISC_COST_ID = 6
        const val CUSTOM_TYPE = 5

        /**
         * "item" becomes "items", while "labour", "tools", "misc" and "service" map to themselves.
         * Null or any other value, such as "Item", gives an empty string.
         */
        fun getCostType(type: String?): String {
            return when (type) {
                "labour" -> LABOUR
                "item" -> ITEMS
                "tools" -> TOOLS
                "misc" -> MISC
                "service" -> SERVICE
                else -> ""
            }
        }
    }

    object IsCreationDisabled {

        /**
         * An exact, case-sensitive membership test on moduleList, so "asset" matches but "Asset"
         * does not.
         */
        fun contains(moduleName: String): Boolean {
            if (moduleList.contains(moduleName))
                return true

            return false
        }

        /**
         * This is a var, so assigning a new list changes the result of every later contains call.
         * The initial list holds ten module names.
         */
        var moduleList: List<String> = listOf(
            ModuleNames.INDUCTION_RESPONSE,
            ModuleNames.INDUCTION_TP,
            ModuleNames.INSPECTION_RESPONSE,
            ModuleNames.INSPECTION_TP,
            ModuleNames.ASSET,
            ModuleNames.QUOTE,
            ModuleNames.FLAGGED_ALARM,
            ModuleNames.FILTERED_ALARM,
            ModuleNames.ALARM_EVENT,
            ModuleNames.METER
        )
    }

    object AppUpdateKeys {
        const val REGULAR_UPDATE = "can_show_regular_update"
        const val FORCE_UPDATE = "can_show_force_update"
        const val STALENESS_DAYS = "staleness_days"
        const val CURRENT_REMOTE_VERSION = "android_minimum_supported_version"
    }

    /**
     * Some names differ from their values: CONTRACT_LICENSE is "CONTRACT", CLASSIFICATIONS_LICENSE
     * is "CLASSIFICATION" and INVENTORY_LICENSE is "INVENTORY".
     */
    object LICENSE_NAMES {
        const val CALENDAR_VIEW = "CALENDAR_VIEW"
        const val CONTRACT_LICENSE = "CONTRACT"
        const val QUOTATION = "QUOTATION"
        const val SURVEY = "SURVEY"
        const val SAFETY_PLAN = "SAFETY_PLAN"
        const val WO_STATE_TRANSITION_V3 = "WO_STATE_TRANSITION_V3"
        const val WORK_ORDER_FEATURE_SETTINGS = "WORK_ORDER_FEATURE_SETTINGS"
        const val SCOPE_VARIABLE = "SCOPE_VARIABLE"
        const val FAILURE_CODES = "FAILURE_CODES"
        const val NEW_TAB_PERMISSIONS = "NEW_TAB_PERMISSIONS"
        const val CLASSIFICATIONS_LICENSE = "CLASSIFICATION"
        const val CONTROL_ACTIONS = "CONTROL_ACTIONS"
        const val PLANNED_INVENTORY = "PLANNED_INVENTORY"
        const val INVENTORY_LICENSE = "INVENTORY"
        const val OFFLINE_SUPPORT = "OFFLINE_SUPPORT"
        const val MISC_COST = "MISC_COST"
        const val PENDO_WORKQ = "PENDO"
        const val PENDO_TENANT_OCCUPANT = "PENDO_TENANT"
        const val PENDO_VENDOR = "PENDO_VENDOR"
        const val ROUTES_AND_MULTI_RESOURCE = "ROUTES_AND_MULTI_RESOURCE"
        const val NEW_COMMENTS = "NEW_COMMENTS"
        const val PICKLIST_LOOKUP_WIZARD = "PICKLIST_LOOKUP_WIZARD"
    }

    object TaskTypeEnum {
        const val OPEN_TASKS = "Open Tasks"
        const val CLOSED_TASKS = "Closed Tasks"
        const val ALL_TASKS = "All Tasks"

        /**
         * Turns a label into its key: "Open Tasks" gives "OPEN". Null or any other text, including
         * "open tasks" in lower case, gives an empty string.
         */
        fun getTaskTypeKey(taskTypeEnum: String?): String {
            return when (taskTypeEnum) {
                OPEN_TASKS -> "OPEN"
                CLOSED_TASKS -> "CLOSED"
                ALL_TASKS -> "ALL"
                else -> ""
            }
        }
    }

    enum class SELECT_INVENTORY_TYPE {
        DEFAULT, ITEM_TYPE, TOOL_TYPE, SERVICE, CRAFT, LABOUR, PLANNED_LABOUR, ITEM, RESERVED_ITEM, ISSUED_ITEM,
        TOOL, ISSUED_TOOL, RESERVED_TOOL, SCOPED_LABOUR
    }

    enum class SPECIAL_CASES {
        SITE, DURATION, URGENCY, ATTACHMENT
    }

    enum class ServicePaymentType {
        FIXED, DURATION_BASED
    }

    object InspectionScope {
        val SINGLE = "Single"
        val MULTIPLE = "Multiple"
    }

    object UrgencyTypes {
        private const val URGENT = "URGENT"
        private const val EMERGENCY = "EMERGENCY"
        private const val NOT_URGENT = "NOT URGENT"

        /**
         * Takes the code as a string: "1" gives "NOT URGENT", "2" gives "URGENT" and "3" gives
         * "EMERGENCY". Anything else, including "01" or " 1", gives an empty string. The labels
         * are private, so this function is the only way to read them from outside the object.
         */
        fun getUrgencyType(value: String): String {
            return when (value) {
                "1" -> NOT_URGENT
                "2" -> URGENT
                "3" -> EMERGENCY
                else -> ""
            }
        }
    }

    enum class MenuWidgetType {
        CUSTOM_BUTTON, OFFLINE_LIST
    }

    /**
     * Values differ from names: WARNING is "Reservable" and ERROR is "Non-reservable".
     */
    object ReservationErrorTypes {
        const val WARNING = "Reservable"
        const val ERROR = "Non-reservable"
    }

    object TICKET_TYPES {
        const val CLOSED = "CLOSED"
    }

    object QuoteModule {
        const val QUOTE = "quote"
        const val QUOTE_LIST = "quotelist"
    }

    object CustomButtonPositionType {
        const val summaryPosition = 1
    }

    object SystemButtonIdentifiers {
        const val START_TRIP = "startTrip"
        const val END_TRIP = "endTrip"
    }

    object TaskErrorModes {
        const val ERROR_MODE = 1
        const val SUGGESTION_MODE = 2
        const val METER_RESET_MODE = 3
    }

    /**
     * These are Long constants, so comparing one with an Int value using == does not compile
     * without a conversion.
     */
    object OrgIds {
        const val AZURE = 3L
        const val SOLUTION_PLUS = 86L
        const val DUNNES_STORES = 300000010L
        const val LIMBACH = 1584L
        const val ASTER = 583L
        const val ALTAYER = 418L
        const val JEDUNN = 545L
        const val QFM = 320L
    }

    enum class QAPageTypeEnum {
        QA_TEMPLATE, QA_RESPONSE
    }

    enum class QA_DATATYPE {
        HEADING, MULTIPLE_CHOICE_ONE, MULTIPLE_CHOICE_MANY, BOOLEAN, FILE_UPLOAD, MULTI_FILE_UPLOAD,
        SHORT_ANSWER, LONG_ANSWER, NUMBER, DECIMAL, DATE_TIME, STAR_RATING, MATRIX, MULTI_QUESTION,
        SMILEY_RATING, UNKNOWN,
    }

    enum class SubFormSheetTypes {
        ADD_LINE_ITEM_SHEET, EDIT_LINE_ITEM_SHEET
    }

    /**
     * Several names share a string. ALL_ALARM, ALL_PM and ASSET_ALL are all "all"; OPEN,
     * WORKREQUEST_OPEN and OPEN_WORKORDERS are "open"; ACTIVE_ALARM and ACTIVE_PM are "active". A
     * value read back cannot tell which of these was meant.
     */
    object Views {
        const val ALL_ALARM = "all"
        const val UNACKNOWLEDGED_ALARM = "unacknowledged"
        const val ACTIVE_ALARM = "active"
        const val CLEARED_ALARM = "cleared"
        const val CRITICAL_ALARM = "critical"
        const val MAJOR_ALARM = "major"
        const val MINOR_ALARM = "minor"
        const val HVAC_ALARM = "hvac"
        const val FIRE_ALARM = "fire"
        const val ENERGY_ALARM = "energy"

        const val ACTIVE_PM = "active"
        const val ALL_PM = "all"

        const val ALARM_WORKORDERS = "alarmworkorders"


        const val TYPE_SITE = "SITE"
        const val TYPE_BUILDING = "BUILDING"
        const val TYPE_FLOOR = "FLOOR"

        const val OPEN = "open"
        const val CLOSED = "closed"

        /**
         * The work request states are capitalised ("Approved"), unlike the lower-case approval
         * views below ("approved").
         */
        const val WORKREQUEST_APPROVED = "Approved"
        const val WORKREQUEST_REJECTED = "Rejected"
        const val WORKREQUEST_OPEN = "open"
        const val WORKREQUEST_WORKORDERS = "workrequestorders"

        const val APPROVALS_REJECTED = "rejected"
        const val APPROVAL_REQUESTED = "requested"
        const val APPROVAL_APPROVED = "approved"

        const val ANOMALIES = "anomalies"
        const val MY_OPEN = "myopen"
        const val MY_TEAM = "myteamopen"

        const val ASSET_ALL = "all"
        const val RESOLVED = "resolved"
        const val OPEN_WORKORDERS = "open"
        const val CREATED_WORKORDERS = "created_workorders"
        const val OVERDUE = "overdue"

    }

    /**
     * Eight DataTypeEnum names held as plain strings, spelled exactly like the enum entries.
     */
    object DataTypes {
        const val DECIMAL = "DECIMAL"
        const val STRING = "STRING"
        const val DATE_TIME = "DATE_TIME"
        const val BOOLEAN = "BOOLEAN"
        const val ENUM = "ENUM"
        const val BIG_STRING = "BIG_STRING"
        const val DATE = "DATE"
        const val NUMBER = "NUMBER"
    }

    /**
     * Two-letter ISO 639-1 language codes. Each pairs with the entry at the same position in
     * AppLanguageInWords, so en goes with English and hu with Hungarian.
     */
    object AppLanguage {
        const val ENGLISH = "en"
        const val PORTUGUESE = "pt"
        const val ITALIAN = "it"
        const val GERMAN = "de"
        const val HUNGARIAN = "hu"
    }

    object AppLanguageInWords {
        const val EN = "English"
        const val PT = "Portuguese"
        const val IT = "Italian"
        const val DE = "German"
        const val HU = "Hungarian"
    }

    object CHILD_LOOKUP_MODULE_NAME {
        /**
         * The first four reuse ModuleNames constants and follow them if those change;
         * VENDOR_CONTACT and EMPLOYEE are literals.
         */
        const val ASSET = ModuleNames.ASSET
        const val BUILDING = ModuleNames.BUILDING
        const val TENANT_CONTACT = ModuleNames.TENANT_CONTACT
        const val CLIENT_CONTACT = ModuleNames.CLIENT_CONTACT
        const val VENDOR_CONTACT = "vendorcontact"
        const val EMPLOYEE = "employee"
        /**
         * Codes 1 to 6 give the same module names as the matching FILTER_MAP intVal, so 3 gives
         * "tenantcontact". Unlike FILTER_MAP.getFilterMap, an unknown code such as 0 or -1 gives
         * an empty string, not "basespace".
         */
        fun getModuleName(value: Int): String {
            return when (value) {
                1 -> BUILDING
                2 -> ASSET
                3 -> TENANT_CONTACT
                4 -> CLIENT_CONTACT
                5 -> VENDOR_CONTACT
                6 -> EMPLOYEE
                else -> ""
            }
        }
    }

    /**
     * Each entry pairs a numeric code with a module name. intVal values must stay unique, because
     * initTypeMap keys the lookup map by them and a repeated code would replace the entry stored
     * before it.
     */
    enum class FILTER_MAP(val intVal: Int, val moduleName: String) {
        Default(-1, "basespace"),
        Building(1, "building"),
        Asset(2, "asset"),
        TenantContact(3, "tenantcontact"),
        ClientContact(4, "clientcontact"),
        VendorContact(5, "vendorcontact"),
        Employee(6, "employee");

        companion object {
            /**
             * Built once when the companion initializes, which happens after all enum entries
             * exist, and then wrapped read-only.
             */
            private val typeMap: Map<Int, FILTER_MAP> = Collections.unmodifiableMap(initTypeMap())

            // Unknown values fall back to the Default entry
            fun getFilterMap(i: Int): FILTER_MAP? {
                // Default is stored under -1, so the result is never null: getFilterMap(2) gives
                // Asset and getFilterMap(7) gives Default.
                return if (typeMap.containsKey(i)) typeMap[i] else typeMap[-1]
            }

            private fun initTypeMap(): Map<Int, FILTER_MAP> {
                val typeMap = HashMap<Int, FILTER_MAP>()
                for (filterMap in values()) {
                    typeMap[filterMap.intVal] = filterMap
                }
                return typeMap
            }
        }
    }

    enum class FormExecutionType(val value: Int) {
        CREATE(1),
        EDIT(2)
    }

    /**
     * value holds each event's lower-camel string. SetLookupSite, SetLookupSiteRemove and
     * SetFacility share names with TriggerType entries, but the two enums are separate types.
     */
    enum class FormRuleEvents(val value: String) {
        Default("default"),
        Filter("filter"),
        Set("set"),
        Show("show"),
        Hide("hide"),
        Enable("enable"),
        Disable("disable"),
        SetMandatory("setMandatory"),
        RemoveMandatory("removeMandatory"),
        ShowSection("showSection"),
        HideSection("hideSection"),
        SetLookupSite("setLookupSite"),
        SetLookupSiteRemove("setLookupSiteRemove"),
        SetFacility("setFacility"),
        SetInvReqForm("setInvReqForm"),
        SetStoreRoom("setStoreRoom")
    }

    /**
     * value and subType are fixed per entry, but subFormId and index are vars on enum singletons.
     * Setting them on SubFormAdd, for example, changes them for every holder of SubFormAdd until
     * they are set again. They start at -1L and -1.
     */
    enum class TriggerType(
        val value: Int,
        val subType: String = "",
        var subFormId: Long = -1L,
        var index: Int = -1
    ) {
        Default(-1),
        OnLoad(1),
        OnField(2),
        /**
         * SubFormAdd and SubFormDelete share value 4 and differ only in subType, "ADD" or
         * "DELETE". A lookup by value alone cannot tell them apart.
         */
        SubFormAdd(4, "ADD"),
        SubFormDelete(4, "DELETE"),
        SetLookupSite(3),
        SetLookupSiteRemove(5),
        SetFacility(10),
        SetStoreRoom(11)
    }

    enum class NotificatonAction(val actionInt: Int, val actionEnum: String) {
        SUMMARY(1, "SUMMARY")
    }

    enum class NotificationStatus {
        UNSEEN, SEEN
    }

    enum class ItemAction {
        DEFAULT, EDIT, DELETE, ADD, SELECT, MAKE_OFFLINE, GO_TO_OFFLINE, GO_TO_OFFLINE_LOG, SYNC_ACTION, UPDATE_OFFLINE, VIEW_OFFLINE_RECORDS,
        REMOVE_OFFLINE, DISSOCIATE, OPEN_SUMMARY, CREATE, VIEW
    }

    enum class FieldTypes {
        ID, NAME, FIELD
    }

    object FieldNames {
        const val TRANSACTION_STATE = "transactionState"
        const val RESERVATION_TYPE = "reservationType"
    }

    object FileDownloadType {
        val OPEN = "Open"
        val SHARE = "Share"
        val DOWNLOAD = "Download"
        val DELETE = "Delete"
    }

    object UrlActionType {
        val OPEN_LINK = "Open Link"
        val SHARE = "Share"
        val COPY_LINK = "Copy Link"
    }

    /**
     * Statuses are the digit strings "1" to "4", not Ints, so they must be compared as strings.
     */
    object InspectionResponseStatus {
        const val DISABLED = "1"
        const val NOT_ANSWERED = "2"
        const val PARTIALLY_ANSWERED = "3"
        const val COMPLETED = "4"
    }

    enum class FORM_DISPLAYTYPE {
        TEXTBOX, TEXTAREA, NUMBER, DECIMAL, DATE, DATETIME, TICKETNOTES, NOTES, SELECTBOX, URGENCY,
        DECISION_BOX, RADIO, LOOKUP_SIMPLE, MULTI_LOOKUP_SIMPLE, WOASSETSPACECHOOSER, SPACECHOOSER, TEAMSTAFFASSIGNMENT,
        ATTACHMENT, FILE, IMAGE, PHOTO, SIGNATURE, FACILITY_BOOKING_SLOTS, LARGE_TEXT, DURATION, UNKNOWN, URL_FIELD, INVREQUEST_LINE_ITEMS, CURRENCY, MULTI_CURRENCY
    }

    object FormActionTypes {
        const val FORM_RULE_RESULT = "formRuleResultJSON"
        const val SUB_FORM_RULE_RESULT = "subFormRuleResultJSON"
    }

    enum class FORM_INTENT_TYPES {
        ASSETSPACECHOOSER, LOOKUP_BASE, TEAM_STAFF, ATTACHMENT, SIGNATURE, SITE
    }

    enum class FORM_BUILDER_TYPE {
        WORKORDER_CREATE_FORM, WORKORDER_EDIT_FORM, APPROVAL_STATE_FORM, FACILITY_BOOKING_FORM
    }

    enum class SearchTypes {
        SORT, FILTER
    }

    /**
     * Each entry carries a numeric code, a label, and Android drawable and color resource ids from
     * R. Several entries share an icon and colour, for example ALARM and THRESHOLD_ALARM.
     */
    enum class SourceType(val intVal: Int, val stringVal: String, val icon: Int, val colorCode: Int) {
        WEB_ORDER(1, "Web", R.drawable.ic_video_call, R.color.web_request), EMAIL_REQUEST(
            2,
            "E Mail Request",
            R.drawable.ic_speech_bubble,
            R.color.e_mail
        ),
        SMS_REQUEST(3, "SMS Request", R.drawable.ic_speech_bubble, R.color.e_mail), ALARM(
            4,
            "Alarm",
            R.drawable.ic_alarm_clock,
            R.color.alarm
        ),
        PREVENTIVE_MAINTENANCE(
            5,
            "Planned Maintenance",
            R.drawable.ic_shedule_wo,
            R.color.schedule
        ),
        THRESHOLD_ALARM(6, "Threshold Alarm", R.drawable.ic_alarm_clock, R.color.alarm), WEB_REQUEST(
            7,
            "Web Request",
            R.drawable.ic_video_call,
            R.color.web_request
        ),
        TASK(8, "Task", R.drawable.ic_shedule_wo, R.color.schedule),
        SERVICE_PORTAL_REQUEST(
            10,
            "Service Portal Request",
            R.drawable.ic_video_call,
            R.color.web_request
        );

        companion object {
            private var intVal: Int = 0
            private var strVal: String = ""
            private var iconUrl: Int = 0
            private var colorCode: Int = 0
            /**
             * Keyed by intVal. Codes run from 1 to 8 and then 10, so no entry has code 9.
             */
            private val typeMap: Map<Int, SourceType>  = Collections.unmodifiableMap(initTypeMap())

            /**
             * Returns null for a code with no entry, such as 9 or 0. getSourceType(5) gives
             * PREVENTIVE_MAINTENANCE.
             */
            fun getSourceType(i: Int): SourceType? {
                return typeMap[i]
            }

            /**
             * As with FILTER_MAP, a repeated intVal would keep only the last entry with that code.
             */
            private fun initTypeMap(): Map<Int, SourceType> {
                val typeMap = HashMap<Int, SourceType>()
                for (type in values()) {
                    typeMap[type.intVal] = type
                }
                return typeMap
            }

            /**
             * Returns the same map every time. It is wrapped by Collections.unmodifiableMap, so
             * even after a cast to MutableMap a put throws UnsupportedOperationException.
             */
            fun getAllTypes(): Map<Int, SourceType> {
                return typeMap
            }
        }
    }

    object INVENTORY_APPROVAL_STATE {
        const val YET_TO_BE_REQUESTED = 1
        const val REQUESTED = 2
        const val APPROVED = 3
        const val REJECTED = 4
    }

    object ActionType {
        const val CUSTOM_BUTTON = "customButton"
        const val STATEFLOW = "transition"
        const val APPROVAL = "approval"
        const val DEFAULT = "default"
    }

    object PermissionActionName {
        const val READ = "READ"
        const val VIEW = "VIEW"
        const val CREATE = "CREATE"
        const val UPDATE = "UPDATE"
        const val UPDATE_OWN = "UPDATE_OWN"
        const val SHARE = "SHARE"
        const val EXPORT = "EXPORT"
        const val UPDATE_CHANGE_OWNERSHIP = "UPDATE_CHANGE_OWNERSHIP"

        const val DELETE = "DELETE"
        const val IMPORT = "IMPORT"
        const val CONTROL = "CONTROL"
        const val UPDATE_TEAM = "UPDATE_TEAM"
        const val READ_TEAM = "READ_TEAM"
        const val READ_OWN = "READ_OWN"
        const val RESERVE_INVENTORY = "RESERVE_INVENTORY"
        const val MANAGE_INVENTORY = "MANAGE_INVENTORY"
        const val MANAGE_INVENTORY_AND_SERVICE = "MANAGE_INVENTORY_AND_SERVICE"
        /**
         * The value is "UPDATE_TASK", not the constant's own name, and it differs from
         * UPDATE_WORKORDER_TASK below.
         */
        const val ADD_WORKORDER_TASK = "UPDATE_TASK"
        const val UPDATE_WORKORDER_TASK = "UPDATE_WORKORDER_TASK"
    }

    object UserRoles {
        const val VENDOR_TECHNICIAN = "Vendor Technician"
        const val MAINTENANCE_TECHNICIAN = "Maintenance Technician"
    }

    object WEBTABTYPE {
        const val DASHBOARD = 7
        const val MY_ATTENDANCE = 84
        const val INDOOR_FLOORPLAN = 14
        const val CONNECTED_APP = 9
        const val FSM_HOME = 15
        const val CUSTOM = 8
        const val MODULE = 1
        const val APPROVAL_TAB = 2
        const val WEBVIEW = 12
        const val SERVICE_CATALOG = 16
    }

    /**
     * Each list key is a WoInventory value with "List" appended, for example "workorderLabour"
     * becomes "workorderLabourList". costData has no WoInventory counterpart.
     */
    object WoSubModules {
        const val labourData = "workorderLabourList"
        const val itemsData = "workorderItemsList"
        const val costData = "workorderCostsList"
        const val toolsData = "workorderToolsList"
        const val serviceData = "workorderServiceList"
    }

    /**
     * items is "workorderItems", plural, unlike ModuleNames.ACTUALS_ITEMS, which is
     * "workorderItem".
     */
    object WoInventory {
        const val labour = "workorderLabour"
        const val items = "workorderItems"
        const val tools = "workorderTools"
        const val service = "workorderService"
    }

    /**
     * HOUR_24 is 1 and HOUR_12 is 2; DEFAULT is -1, outside both.
     */
    object OrgTimeFormat {
        const val DEFAULT = -1
        const val HOUR_12 = 2
        const val HOUR_24 = 1
    }
}
