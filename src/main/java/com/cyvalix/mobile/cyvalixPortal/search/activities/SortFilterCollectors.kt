/*
 * Collectors that feed the sort and filter screen's flows into ApplySortFilterActivity's state.
 * The fields collector rebuilds the pickable list and redraws the applied ones. The operators
 * collector stores the operators by data type, and a field's filter needs these.
 */
package com.cyvalix.mobile.cyvalixPortal.search.activities

import android.widget.Toast
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Operators
import kotlinx.coroutines.flow.FlowCollector

/** Fields not applied yet become the pickable list; an error leaves it empty and says why. */
fun fieldsCollector(activity: ApplySortFilterActivity) =
    FlowCollector<ResponseWrapper<List<MetaFields>, Error>> { response ->
        when (response) {
            is ResponseWrapper.Success -> {
                // Applied and fetched fields are matched by name only.
                val applied = activity.appliedSearchFields.map { it.name }
                // Example: if addFilterToFields returns status and priority and status is already
                // applied, only priority stays pickable.
                activity.fieldsList = activity.addFilterToFields(response.body)
                    .filter { it.name !in applied }.toMutableList()
                // This runs on both success and error, so the applied list is drawn either way.
                activity.setupAppliedFields()
            }
            is ResponseWrapper.Error -> {
                activity.setupAppliedFields()
                Toast.makeText(activity, response.error.message, Toast.LENGTH_SHORT).show()
            }
            is ResponseWrapper.Loading -> {}
        }
    }

/**
 * Only a success replaces operatorsMap; an error or Loading keeps whatever was stored before.
 */
fun operatorsCollector(activity: ApplySortFilterActivity) =
    FlowCollector<ResponseWrapper<Operators, Error>> { response ->
        if (response is ResponseWrapper.Success) activity.operatorsMap = response.body.operators
    }
