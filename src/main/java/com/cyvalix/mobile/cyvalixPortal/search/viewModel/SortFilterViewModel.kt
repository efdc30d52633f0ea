package com.cyvalix.mobile.cyvalixPortal.search.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.MetaFields
import com.cyvalix.mobile.cyvalixCore.model.Operators
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/** Loads a module's sortable or filterable fields, and for filters the operators of each data type. */
class SortFilterViewModel : ViewModel() {

    private val _fields = MutableSharedFlow<ResponseWrapper<List<MetaFields>, Error>>(replay = 1)
    val fields: SharedFlow<ResponseWrapper<List<MetaFields>, Error>> = _fields

    private val _operators = MutableSharedFlow<ResponseWrapper<Operators, Error>>(replay = 1)
    val operators: SharedFlow<ResponseWrapper<Operators, Error>> = _operators

    fun getSortFields(moduleName: String) {
        viewModelScope.launch { _fields.emit(DataSourceRemote.getSortFields(moduleName)) }
    }

    /** Operators come first, so a field can't be picked before its operators are known. */
    fun getFilterFields(moduleName: String) {
        viewModelScope.launch {
            _operators.emit(DataSourceRemote.getAdvancedOperators())
            _fields.emit(DataSourceRemote.getFilterFields(moduleName))
        }
    }
}
