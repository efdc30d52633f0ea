/*
 * Declares the Retrofit call for a work order's task list, which fetches from a full URL given at
 * call time, and the nullable shape its JSON body maps onto.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.workorder.requestInterface

import com.cyvalix.mobile.cyvalixCore.model.TaskSection
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import com.mobile.facilio.fc_network_android.fcNetwork.model.Error
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import retrofit2.http.GET
import retrofit2.http.Url

/** A work order's task list (v2/tasks/parent/{id}): sections and tasks, both keyed by section id. */
interface WOTaskListRequests {
    @GET
    suspend fun get(@Url url: String): ResultWrapper<TaskListResponse, Error>
}

data class TaskListResponse(val result: TaskListResult? = null)

/**
 * Either map is null when the response leaves that field out.
 */
data class TaskListResult(
    val sections: Map<String, TaskSection>? = null,
    val tasks: Map<String, List<Tasks>>? = null,
)
