package com.cyvalix.mobile.fc_module_list.widget.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** A module list's state: the total record count of its latest load. */
class FcModuleListVM : ViewModel() {
    val totalRecordCount = MutableStateFlow(0)
}
