/*
 * Prepares a module's list records by working out which fields hold references to other modules
 * and which fields a list should ask for, and by swapping those references in a record's JSON for
 * cached sub-module JSON. getListSubModuleFields builds the reference-field list for a module name
 * and appends the module's primary field, which it looks up on the IO dispatcher.
 * updateResponseWithSubModules walks that list over one record, and getSelectedFields extends the
 * same list with plain per-module fields. The object keeps no state of its own: the sub-module
 * cache comes from the caller, and the field lists are rebuilt on every call.
 */
package com.cyvalix.mobile.cyvalixCore.util

import com.cyvalix.mobile.cyvalixCore.db.model.SubModuleData
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.facilioutil.utilities.contains
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getID
import com.cyvalix.mobile.facilioutil.utilities.getInt
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both public functions suspend because each one calls getListSubModuleFields, which switches to
 * Dispatchers.IO for the primary-field lookup.
 */
object ModuleListUtil {
    /**
     * Replaces the sub-module references of the given record with the cached sub-module data,
     * looked up by the referenced id.
     */
    suspend fun updateResponseWithSubModules(
        jsonElement: JsonElement,
        moduleName: String,
        subModuleMap: LinkedHashMap<String, LinkedHashMap<String, SubModuleData>?>,
    ): String {
        // The raw text is kept as the fallback, so an array, a primitive or a JSON null comes back
        // unchanged in its string form and no lookup is made.
        var result = jsonElement.toString()
        if (jsonElement.isJsonObject.not()) return result
        // asJsonObject is a cast, not a copy, so every add below also changes the caller's
        // jsonElement as well as the returned string.
        val jsonObject: JsonObject = jsonElement.asJsonObject

       // The field list is rebuilt, with a new primary-field lookup, on every call. Fields the
       // record does not contain are skipped, and those stay as they were.
       getListSubModuleFields(moduleName).forEach { key ->
            if (jsonElement.contains(key)) {
                // "siteId" is the only key read as a plain integer from the record. For every
                // other key the field's value is passed to getID, and its result is used as the
                // id.
                val id = if (key == "siteId")
                    jsonElement.getInt(key)
                else
                    jsonElement[key].getID()
                // The cache is looked up in two steps: first by field name, then by the id as a
                // string. For example, field "storeRoom" with id 12 reads
                // subModuleMap["storeRoom"]["12"]. If either level is missing or maps to null, the
                // field keeps its original value.
                if (subModuleMap.containsKey(key) && subModuleMap[key] != null) {
                    val subModules = subModuleMap[key]
                    // The id is turned into a string because the inner map's keys are strings, so
                    // an integer id of 12 matches the key "12".
                    if (subModules?.containsKey(id.toString()) == true && subModules[id.toString()] != null) {
                        try {
                            // The cached text is parsed into a JSON tree, and add replaces the
                            // existing member of the same name. The reference value, such as an id
                            // or a small object, becomes the full cached sub-module record. The
                            // checks above ensure that both map levels are present when the
                            // non-null assertions run.
                            jsonObject.add(key, JsonParser.parseString(subModuleMap[key]!![id.toString()]!!.data))
                        } catch (e: JsonSyntaxException) {
                            // If the cached text is not valid JSON, the error is only printed. The
                            // field keeps its original value, and the loop moves on to the next
                            // key.
                            e.printStackTrace()
                        }
                    }
                }
            }
       }

        // The string is rebuilt from the changed object, so it holds every substitution that
        // succeeded.
        result = jsonObject.toString()
        return result
    }

    /**
     * Builds the names of fields whose values refer to other modules' records, in this order: the
     * fixed fields for the module, then the three failure fields for names containing
     * "FailureClassRelationship", then the primary field if it is not already listed. A name with
     * no branch of its own falls to the else defaults. Names with an empty branch (toolTypes,
     * filteredAlarm, deliveries, flaggedAlarm, service, itemTypes) get no fixed fields, so their
     * list holds at most the primary field.
     */
    private suspend fun getListSubModuleFields(moduleName: String): List<String> {
        val subModuleFields = arrayListOf<String>()
        // The metadata lookup runs on the IO dispatcher and may return null. A null result, or a
        // model whose name is null, adds no field at the end.
        val primaryField: MetaModel? = withContext(Dispatchers.IO) { primaryField(moduleName) }

        // Module names are matched exactly and case-sensitively, so "workorder",
        // "workorderService" and "workOrderPlannedItems" are separate branches that each add their
        // own fields.
        when (moduleName) {
            "workorderItem" -> {
                subModuleFields.apply {
                    add("storeRoom")
                }
            }

            "serviceOrderItems" -> {
                subModuleFields.apply {
                    add("storeRoom")
                }
            }

            "serviceOrderTools" -> {
                subModuleFields.apply {
                    add("storeRoom")
                }
            }

            "serviceTask" -> {
                subModuleFields.apply {
                    add("status")
                }
            }

            "neighbourhood" -> {
                subModuleFields.apply {
                    add("location")
                }
            }

            "timeOff" -> {
                subModuleFields.apply {
                    add("type")
                    add("people")
                }
            }

            "serviceOrderPlannedServices" -> {
                subModuleFields.apply {
                    add("service")
                }
            }

            "serviceOrderPlannedItems" -> {
                subModuleFields.apply {
                    add("storeRoom")

                }
            }

            "serviceOrderPlannedTools" -> {
                subModuleFields.apply {
                    add("storeRoom")
                }
            }

            "workorderService" -> {
                subModuleFields.apply {
                    add("moduleState")
                }
            }

            "serviceRequest" -> {
                subModuleFields.apply {
                    add("fromPeople")
                    add("sysCreatedBy")
                    add("moduleState")
                    add("urgency")
                }
            }

            "inventoryrequestlineitems" -> {
                // The line-item module and "inventoryrequest" below list the same five reference
                // fields, so both substitute the state, store room, item type, tool type and work
                // order.
                subModuleFields.apply {
                    add("moduleState")
                    add("storeRoom")
                    add("itemType")
                    add("toolType")
                    add("workorder")
                }
            }
            "inventoryrequest" -> {
                subModuleFields.apply {
                    add("moduleState")
                    add("storeRoom")
                    add("itemType")
                    add("toolType")
                    add("workorder")
                }
            }
            "toolTypes" -> {}
            "serviceAppointment" ->{
                subModuleFields.apply {
                    add("site")
                    add("status")
                    add("priority")
                }
            }
            "workorderHazardPrecaution" -> {
                subModuleFields.add("description")
            }
            "workpermit" -> {
                // "siteId" is added here and in the workorder branch. updateResponseWithSubModules
                // reads that key with getInt instead of getID.
                subModuleFields.addAll(listOf(
                    "siteId","vendor","people","space","moduleState"
                ))
            }

            "item" -> {
                subModuleFields.apply {
                    add("storeRoom")
                }
            }

            "tool" -> {
                subModuleFields.apply {
                    add("storeRoom")
                }
            }
            "trip" -> {
                subModuleFields.apply {
                    add("fieldAgent")
                    add("status")
                    add("people")
                }
            }
            "filteredAlarm" -> {

            }

            "timeSheet" -> {
                subModuleFields.apply {
                    add("fieldAgent")
                    add("status")
                    add("people")
                }
            }
            "asset" -> {
                subModuleFields.apply {
                    add("space")
                    add("moduleState")
                    add("category")
                }
            }
            "meter" -> {
                subModuleFields.apply {
                    add("site")
                    add("utilityType")
                    add("meterLocation")
                    add("meterTypeEnum")
                    add("meterType")
                }
            }
            "quote" -> {
                subModuleFields.apply {
                    add("moduleState")
                }
            }
            "dealsandoffers" -> {
                subModuleFields.apply {
                    add("neighbourhood")
                }
            }
            "newsandinformation" -> {
                subModuleFields.apply {
                    add("sysCreatedBy")
                }
            }
            "bmsalarm" ->{
                // "bmsalarm" and "newreadingalarm" share the same two reference fields, severity
                // and resource.
                subModuleFields.apply {
                    add("severity")
                    add("resource")
                }
            }
            "serviceOrder" ->{
                subModuleFields.apply {
                    add("site")
                    add("status")
                    add("priority")
                }
            }
            "facilitybooking" ->{
                subModuleFields.apply {
                    add("moduleState")
                    add("facility")
                }
            }
            "facility" ->{
                subModuleFields.apply {
                    add("location")
                }
            }
            "inspectionTemplate" -> {
                subModuleFields.apply {
                    add("assignedTo")
                    add("category")
                    add("resource")
                    add("moduleState")
                }
            }
            "serviceOrderServices" -> {
                subModuleFields.add("service")
            }
            "toolTransactions" -> {
                subModuleFields.apply {
                    add("sysCreatedBy")
                    add("moduleState")
                    add("urgency")
                    add("quantity")
                    add("remainingQuantity")
                }
            }
            "serviceInventoryReservation" -> {
                subModuleFields.apply {
                    add("storeRoom")
                }
            }

            "workorderTools" -> {
                subModuleFields.apply {
                    add("storeRoom")
                }
            }

            "deliveries" -> {}
            "itemTransactions" -> {
                subModuleFields.apply {
                    add("sysCreatedBy")
                    add("moduleState")
                    add("urgency")
                    add("quantity")
                    add("remainingQuantity")
                }
            }
            "workorder" -> {
                // Besides the usual references, a work order includes "flaggedEvent" and "siteId".
                // getSelectedFields adds both of these again for this module.
                subModuleFields.apply {
                    add("assetowner")
                    add("resource")
                    add("moduleState")
                    add("assignedTo")
                    add("flaggedEvent")
                    add("siteId")
                }
            }
            "admindocuments" -> {
                subModuleFields.apply {
                    add("sysCreatedBy")
                }
            }
            "newreadingalarm" -> {
                subModuleFields.apply {
                    add("severity")
                    add("resource")
                }
            }
            "workorderLabourPlan" -> {
                subModuleFields.apply {
                    add("craft")
                    add("skill")
                }
            }
            "multiResource" -> {
                subModuleFields.apply {
                    add("asset")
                    add("space")
                }
            }
            "peopleannouncement" -> {
                subModuleFields.apply {
                    add("sysCreatedBy")
                }
            }
            "inspectionResponse" -> {
                subModuleFields.apply {
                    add("assignedTo")
                    add("people")
                    add("resource")
                    add("moduleState")
                }
            }
            "workorderHazard" -> {
                subModuleFields.add("description")
            }
            "flaggedAlarm" -> {}
            "service" -> {
            }
            "workOrderPlannedItems" -> {
                subModuleFields.apply {
                    add("storeRoom")
                    add("itemType")
                }
            }
            "workOrderPlannedTools" -> {
                subModuleFields.apply {
                    add("storeRoom")
                    add("toolType")
                }
            }

            "itemTypes" -> {

            }
            else -> {
                // Any module name not matched above, including those handled only in
                // getSelectedFields such as "DefaultListItem" or "alarmEvent", gets these three
                // default reference fields.
                subModuleFields.apply {
                    add("sysCreatedBy")
                    add("moduleState")
                    add("urgency")
                }
            }
        }

        // This substring test runs after the when, and no named branch contains this text. So a
        // name such as "assetFailureClassRelationship" gets sysCreatedBy, moduleState and urgency
        // from the else branch, then failureProblem, failureCause and failureRemedy. The test is
        // case-sensitive.
        if (moduleName.contains("FailureClassRelationship")){
            subModuleFields.add("failureProblem")
            subModuleFields.add("failureCause")
            subModuleFields.add("failureRemedy")
        }

        // The primary field is appended last and only when it is not already in the list. Suppose
        // the primary field were "name" for "asset": the list would be space, moduleState,
        // category, name. Had it been "space", the list would stay at three entries.
        primaryField?.let {
            it.name?.let { field ->
                if (subModuleFields.contains(field).not())
                    subModuleFields.add(field)
            }
        }

        return subModuleFields
    }

    /**
     * Returns the reference fields from getListSubModuleFields followed by this module's plain
     * fields. No duplicates are removed here. For "DefaultListItem" the result is sysCreatedBy,
     * moduleState, urgency, the primary field if one is found, then id, moduleState, description
     * and sysCreatedBy again.
     */
    suspend fun getSelectedFields(moduleName: String): List<String>{
       val modules = arrayListOf<String>()
        // Reference fields come first, so the module-specific names below are always appended
        // after them, except in the admindocuments branch, which clears the list.
        modules.addAll(getListSubModuleFields(moduleName))

        // Several names here, such as "alarmEvent", "custom_contracts", "contactdirectory",
        // "workorderLabour" and "emailConversationThreading", have no branch in
        // getListSubModuleFields. Their lists therefore start with the three else defaults from
        // that function.
        when (moduleName) {
            "workorderItem" -> {
                modules.apply {
                    add("quantity")
                    add("unitPrice")
                    add("cost")
                    add("id")
                }
            }

            "serviceOrderItems" -> {

                modules.apply {
                    add("unitPrice")
                    add("totalCost")
                    add("quantity")
                }
            }

            "serviceOrderTools" -> {
                modules.apply {
                    add("rate")
                    add("totalCost")
                    add("quantity")
                    add("duration")
                }
            }
            "DefaultListItem" -> {
                modules.apply {
                    add("id")
                    add("moduleState")
                    add("description")
                    add("sysCreatedBy")
                }
            }

            "serviceTask" -> {

                modules.apply {
                    add("remarks")
                    add("name")
                    add("taskCode")
                    add("description")
                }
            }

            "flaggedEventBureauActions" -> {
                modules.apply {
                    add("closeIssueReasonOptionList")
                    add("configuredinhibitReasonList")
                    add("statusDisplayName")
                }
            }

            "neighbourhood" -> {
                modules.apply {
                    add("category")
                    add("activeDealsCount")
                    add("title")
                    add("description")
                    add("id")
                }
            }

            "timeOff" -> {
                modules.apply {
                    add("startTime")
                    add("endTime")
                }
            }

            "inductionResponse" -> {
                modules.apply {
                    add("localId")
                    add("id")
                    add("createdTime")
                }
            }

            "serviceOrderPlannedServices" -> {
                modules.apply {
                    add("unitPrice")
                    add("totalCost")
                    add("quantity")
                    add("duration")
                }
            }

            "serviceOrderPlannedItems" -> {
                modules.apply {
                    add("isReserved")
                    add("unitPrice")
                    add("totalCost")
                    add("quantity")
                }
            }

            "serviceOrderPlannedTools" -> {
                modules.apply {
                    add("rate")
                    add("totalCost")
                    add("quantity")
                    add("duration")
                }
            }

            "workorderService" -> {
                modules.apply {
                    add("duration")
                    add("quantity")
                    add("unitPrice")
                    add("cost")
                    add("id")
                }
            }

            "alarmEvent" -> {
                modules.apply {
                    add("status")
                    add("controller")
                    add("client")
                    add("asset")
                    add("alarm")
                    add("occurredTime")
                }
            }

            "inventoryrequestlineitems" -> {
                modules.apply {
                    add("id")
                    add("name")

                }
            }

            "toolTypes" -> {
                modules.apply {
                    add("description")
                }
            }

            "serviceAppointment" -> {
                modules.apply {
                    add("estimatedDuration")
                    add("scheduledStartTime")
                    add("resolutionDueStatus")
                    add("code")
                    add("id")
                }
            }

            "workorderHazardPrecaution" -> {
                modules.apply {
                    add("type")
                    add("id")
                }
            }

            "item" -> {
                modules.apply {
                    add("description")
                }
            }

            "tool" -> {
                modules.apply {
                    add("description")
                }
            }
            "trip" -> {
                modules.apply {
                    add("startTime")
                    add("endTime")
                    add("tripDuration")
                    add("tripDistance")
                    add("code")
                }
            }

            "filteredAlarm" -> {
                // filteredAlarm has an empty reference branch, so its selected fields are only the
                // primary field, if one is found, followed by these four names.
                modules.apply {

                    add("status")
                    add("controller")
                    add("sysCreatedTime")
                    add("occurredTime")
                }

            }

            "timeSheet" -> {
                modules.apply {
                    add("startTime")
                    add("endTime")
                    add("code")
                    add("avatarId")
                    add("avatarUrl")
                }
            }

            "asset" -> {
                modules.apply {
                    add("retireDate")
                    add("warrantyExpiryDate")
                    add("photoId")
                    add("id")
                    add("name")
                }
            }
            "quote" -> {
                modules.apply {
                    add("billDate")
                    add("subject")
                    add("totalCost")
                    add("localId")
                    add("id")
                    add("customerType")
                }
            }
            "dealsandoffers" -> {
                modules.apply {
                    add("expiryDate")
                    add("title")
                    add("description")
                    add("id")
                }
            }
            "newsandinformation" -> {
                modules.apply {
                    add("sysCreatedTime")
                    add("title")
                    add("description")
                    add("newsandinformationsharing")
                    add("newsandinformationattachments")
                    add("newsandinformationnotes")
                    add("id")
                }
            }
            "bmsalarm" ->{
                modules.apply {
                    add("id")
                    add("subject")
                    add("lastOccurredTime")
                }
            }
            "serviceOrder" ->{
                modules.apply {
                    add("preferredStartTime")
                    add("resolutionDueStatus")
                }
            }
            "facilitybooking" ->{
                modules.apply {
                    add("bookingDate")
                    add("name")
                    add("localId")
                    add("id")
                    add("noOfAttendees")
                }
            }
            "facility" ->{
                modules.apply {
                    add("id")
                    add("name")
                    add("description")
                    add("localId")
                    add("usageCapacity")
                }
            }
            "custom_contracts" -> {
                modules.apply {
                    add("category")
                    add("contactName")
                    add("contactEmail")
                    add("contactPhone")
                    add("id")
                }
            }
            "inspectionTemplate" -> {
                modules.apply {
                    add("localId")
                    add("id")
                }
            }
            "serviceOrderServices" -> {
                // addAll with a list adds the names in the same order as the separate add calls in
                // the other branches.
                modules.addAll(
                    listOf(
                        "unitPrice",
                        "totalCost",
                        "quantity",
                        "duration"
                    )
                )
            }

            "serviceInventoryReservation" -> {
                modules.addAll(
                    listOf(
                        "reservedQuantity",
                        "issuedQuantity",
                        "balanceReservedQuantity"
                    )
                )
            }
            "workorderTools" -> {
                modules.apply {
                    add("duration")
                    add("quantity")
                    add("rate")
                    add("cost")
                    add("id")
                }
            }

            "deliveries" -> {
                // The deliveries fields are added through six separate apply blocks. The resulting
                // order is localId, id, photoId, carrier, receivedTime, trackingNumber, after
                // whatever primary field the reference step supplied.
                modules.apply {
                    add("localId")
                }
                modules.apply {
                    add("id")
                }
                modules.apply {
                    add("photoId")
                }
                modules.apply {
                    add("carrier")
                }
                modules.apply {
                    add("receivedTime")
                }
                modules.apply {
                    add("trackingNumber")
                }
            }
            "workorder" -> {
                modules.apply {
                    add("subject")
                    add("status")
                    add("sourceType")
                    add("approvalState")
                    add("createdTime")
                    add("id")
                    add("serialNumber")
                    // These two names are already in the workorder reference list, so the returned
                    // list contains flaggedEvent and siteId twice each.
                    add("flaggedEvent")
                    add("siteId")
                }
            }
            "workOrderPlannedServices" -> {
                modules.apply {
                    add("duration")
                    add("quantity")
                    add("unitPrice")
                    add("cost")
                    add("id")
                }
            }
            "admindocuments" -> {
                modules.apply {
                    // clear drops everything gathered so far, including sysCreatedBy and the
                    // primary field. As a result, admindocuments selects only "fileId".
                    clear()
                    add("fileId")
                }
            }
            "contactdirectory" -> {
                modules.apply {
                    add("category")
                    add("contactName")
                    add("contactEmail")
                    add("contactPhone")
                    add("id")
                }
            }
            "newreadingalarm" -> {
                modules.apply {
                    add("id")
                    add("subject")
                    add("lastOccurredTime")
                }
            }
            "workorderLabour" -> {
                modules.apply {
                    add("duration")
                    add("craft")
                    add("rate")
                    add("baseCurrencyValue")
                    add("totalAmount")
                    add("id")
                }
            }
            "workorderLabourPlan" -> {
                modules.apply {
                    add("duration")
                    add("quantity")
                    add("rate")
                    add("id")
                    add("baseCurrencyValue")
                    add("totalPrice")
                }
            }
            "multiResource" -> {
                modules.apply {
                    add("sequence")
                    add("id")
                    add("description")
                }
            }
            "peopleannouncement" -> {
                modules.apply {
                    add("photoId")
                    add("isRead")
                    add("expiryDate")
                    add("title")
                    add("longDescription")
                    add("id")
                }
            }
            "inspectionResponse" -> {
                modules.apply {
                    add("localId")
                    add("id")
                    add("createdTime")
                }
            }
            "inventoryrequest" -> {
                modules.apply {
                    add("selectionMode")
                    add("isReserved")
                    add("quantity")
                    add("unitPrice")
                    add("totalCost")
                    add("id")
                }
            }
            "workorderHazard" -> {
                modules.apply {
                    add("type")
                    add("id")
                }
            }
            "flaggedAlarm" -> {
                modules.apply {
                    add("status")
                    add("controller")
                    add("sysCreatedTime")
                }
            }
            "service" -> {
                // Like filteredAlarm, "service" has an empty reference branch, so the result is
                // just the primary field, if any, plus "description".
                modules.add("description")
            }
            "inductionTemplate" -> {
                modules.apply {
                    add("localId")
                    add("id")
                }
            }

            "emailConversationThreading" -> {
                modules.apply {
                    add("htmlContent")
                    add("id")
                    add("to")
                    add("from")
                    add("bcc")
                    add("cc")
                    add("subject")
                    add("fromPeople")
                    add("fromUser")
                    add("sysCreatedTime")
                    add("messageType")
                    add("fromType")
                }
            }
            "workOrderPlannedItems" -> {
                modules.apply {
                    add("selectionMode")
                    add("isReserved")
                    add("quantity")
                    add("unitPrice")
                    add("totalCost")
                    add("id")
                }
            }
            "workOrderPlannedTools" -> {
                modules.apply {
                    add("totalCost")
                    add("duration")
                    add("quantity")
                    add("rate")
                    add("id")
                }
            }

            "itemTypes" -> {
                modules.apply {
                    add("description")
                }
            }

            else -> {
                // For an unknown name such as "visitorLog", the result is sysCreatedBy,
                // moduleState, urgency, the primary field if found and not already listed, then
                // visitorName, contactName, id, photoId, description, sysCreatedTime.
                modules.apply {
                    add("visitorName")
                    add("contactName")
                    add("id")
                    add("photoId")
                    add("description")
                    add("sysCreatedTime")
                }
            }
        }

        // A new list is built on each call, so a caller that changes the returned list does not
        // affect later calls.
        return modules
    }
}
