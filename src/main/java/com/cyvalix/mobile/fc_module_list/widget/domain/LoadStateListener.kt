package com.cyvalix.mobile.fc_module_list.widget.domain

import androidx.paging.LoadState

/** Told about a module list's rows and loading. */
interface LoadStateListener<T> {
    fun onClick(value: T)
    fun onLongPress(value: T)
    fun onLoadStateChange(loadState: LoadState) {}
    fun updateTotalRecordCount(value: Int) {}
}
