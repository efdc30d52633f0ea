package com.cyvalix.mobile.cyvalixPortal.summary.workorder.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.TaskError
import com.cyvalix.mobile.cyvalixCore.model.TaskSection
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.data.DataSourceRemote
import com.cyvalix.mobile.fc_module_android.db.ModuleDataBase
import com.cyvalix.mobile.fc_module_android.db.entities.ModuleResponse
import com.cyvalix.mobile.fc_workorder_android.data.model.Tasks
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * A work order's tasks: the list (sections from the server, tasks cached under module "task"), one
 * task read from that cache, and the changes sent for a task (input, remarks, status). Every change
 * that the server accepts is written back to the cache, so the screens read it again from there.
 */
class WOTaskVM @Inject constructor() : ViewModel() {

    /** The outcome of one update: the tasks the server returned and any reading errors it found. */
    data class TaskUpdate(
        val response: ResponseWrapper<List<Tasks>, Error>,
        val taskErrors: List<TaskError> = emptyList(),
        val hasMeterError: Boolean = false,
    )

    private val _updateTask = MutableSharedFlow<TaskUpdate>(extraBufferCapacity = 1)
    val updateTask: SharedFlow<TaskUpdate> = _updateTask

    private val moduleDataBase: ModuleDataBase
        get() = ModuleDataBase.getInstance(CyvalixUtil.getInstance().appContext)

    /** Loads the work order's task list; the sections come back, the tasks go to the cache. */
    suspend fun loadTasks(workOrderId: Long): ResponseWrapper<List<TaskSection>, Error> =
        DataSourceRemote.getTaskNewList("workorder", workOrderId, moduleDataBase)

    /** The cached tasks of a work order, in section then sequence order. */
    suspend fun getTasks(workOrderId: Long): List<Tasks> = withContext(Dispatchers.IO) {
        moduleDataBase.ModuleDao().getList(TASK).map { Gson().fromJson(it.moduleListData, Tasks::class.java) }
            .filter { it.parentTicketId == workOrderId }
            .sortedWith(compareBy({ it.sectionId ?: -1L }, { it.sequence ?: 0 }))
    }

    fun getTaskFromDb(taskId: Long): Tasks? = moduleDataBase.ModuleDao().getRecord(TASK, taskId)?.let {
        Gson().fromJson(it.moduleListData, Tasks::class.java)
    }

    fun updateDb(jsonTask: String, taskId: Long) {
        viewModelScope.launch(Dispatchers.IO) { save(taskId, jsonTask) }
    }

    private fun save(taskId: Long, jsonTask: String) =
        moduleDataBase.ModuleDao().insert(ModuleResponse(taskId, TASK, jsonTask, System.currentTimeMillis()))

    /** Sends task inputs ({taskContextList:[..]}); with skipValidation false the server checks the readings. */
    fun updateTaskData(request: JSONObject, skipValidation: Boolean = true) {
        viewModelScope.launch {
            _updateTask.emit(post(UrlBuilder.updateTaskInputUrl(skipValidation), request))
        }
    }

    /** Closes (2) or reopens (1) a task. */
    fun updateTaskStatus(taskId: Long, status: Int) {
        val request = JSONObject().put("taskIdList", JSONArray().put(taskId)).put("newState", status)
        viewModelScope.launch { _updateTask.emit(post(UrlBuilder.updateTaskStatusUrl(), request)) }
    }

    private suspend fun post(url: String, request: JSONObject): TaskUpdate {
        if (!CyvalixUtil.getInstance().isOnline()) {
            return TaskUpdate(ResponseWrapper.Error(Error(Type.NO_NETWORK, "Network Unavailable")))
        }
        val body = request.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        return when (val response = API.newApiSource().post(url, body)) {
            is ResponseWrapper.Success -> withContext(Dispatchers.IO) {
                val json = JsonParser.parseString(response.body.string()).asJsonObject
                val result = json.getAsJsonObject("result") ?: JsonObject()
                val errors = result.getAsJsonArray("taskErrors")?.map { Gson().fromJson(it, TaskError::class.java) }.orEmpty()
                val tasks = result.getAsJsonArray("tasks")?.map { cache(it.asJsonObject) }.orEmpty()
                TaskUpdate(ResponseWrapper.Success(tasks), errors, result.get("hasMeterError")?.asBoolean ?: false)
            }
            is ResponseWrapper.Error -> TaskUpdate(ResponseWrapper.Error(response.error))
            is ResponseWrapper.Loading -> TaskUpdate(ResponseWrapper.Loading())
        }
    }

    /** Lays the server's copy of a task over the cached one and stores it. */
    private fun cache(task: JsonObject): Tasks {
        val id = task.get("id").asLong
        val cached = moduleDataBase.ModuleDao().getRecord(TASK, id)?.let { JsonParser.parseString(it.moduleListData).asJsonObject } ?: JsonObject()
        task.entrySet().forEach { (key, value) -> cached.add(key, value) }
        cached.get("statusNew")?.takeIf { it.isJsonPrimitive }?.let { cached.addProperty("statusNewEnum", if (it.asInt == 2) "CLOSED" else "OPEN") }
        save(id, cached.toString())
        return Gson().fromJson(cached, Tasks::class.java)
    }

    class BaseVMFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = WOTaskVM() as T
    }

    companion object {
        const val TASK = "task"
    }
}
