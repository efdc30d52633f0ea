package com.cyvalix.mobile.cyvalixPortal.comments.viewmodel

import com.cyvalix.mobile.cyvalixPortal.comments.data.PickListDb
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** People a record names (requester, assignee, ...), offered first when a comment mentions someone. */
class PickListViewModel : ViewModel() {

    /** The pick lists that mention suggestions search. */
    val db = PickListDb()

    private val _recordPeopleList = MutableStateFlow<List<PickListItem>>(emptyList())
    val recordPeopleList: StateFlow<List<PickListItem>> = _recordPeopleList

    /** Every field of the record's summary that holds a person (an object with id, name and email). */
    suspend fun getRecordPeople(id: String, moduleName: String) {
        val response = FormList().getSummary(moduleName, id.toLongOrNull() ?: return)
        if (response !is ResponseWrapper.Success) return
        val record = JsonParser.parseString(response.body.response).takeIf { it.isJsonObject } ?: return
        _recordPeopleList.value = record.asJsonObject.entrySet().mapNotNull { (_, value) ->
            val person = value.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
            if (!person.has("id") || !person.has("email") || !person.has("name")) return@mapNotNull null
            PickListItem(person["name"].asString, person["id"].asInt, true)
        }.distinct()
    }

    class BaseVMFactory : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PickListViewModel() as T
        }
    }
}
