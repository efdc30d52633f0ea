package com.cyvalix.mobile.cyvalixPortal.commonviewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvalix.mobile.cyvalixCore.model.MetaFields

/** The filters applied from a list screen's toolbar, read by the calendar it hosts. */
class ToolbarViewModel : ViewModel() {
    private val _filterFields = MutableLiveData<List<MetaFields>>(emptyList())
    val filterFields: LiveData<List<MetaFields>> = _filterFields

    fun setFilterFields(fields: List<MetaFields>) {
        _filterFields.value = ArrayList(fields)
    }
}
