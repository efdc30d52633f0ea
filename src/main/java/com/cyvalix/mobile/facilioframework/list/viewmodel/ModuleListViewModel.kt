package com.cyvalix.mobile.facilioframework.list.viewmodel

import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import dagger.hilt.android.scopes.ActivityScoped
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

/** A tap or long press on a list row: the list's module, the record (by id) and the row item. */
class OnTouch(val moduleName: String, val data: Navigator?, val item: Any?)

/** A list load: loading, then isSuccess true (with the row count) or false (with the error). */
data class ModuleListState(
    val moduleName: String,
    val isLoading: Boolean = false,
    val isSuccess: Boolean? = null,
    val count: Int = 0,
    val error: String? = null,
)

/**
 * What the activity's CyvalixBaseListViews report to their screens: taps, long presses, load
 * states and the picked ids of a selection list. One per activity, so the events carry the list's
 * module name.
 */
@ActivityScoped
class ModuleListViewModel @Inject constructor() {
    private val _onClick = MutableSharedFlow<OnTouch>(extraBufferCapacity = 8)
    val onClick: SharedFlow<OnTouch> = _onClick

    private val _onLongPress = MutableSharedFlow<OnTouch>(extraBufferCapacity = 8)
    val onLongPress: SharedFlow<OnTouch> = _onLongPress

    private val _observeState = MutableSharedFlow<ModuleListState>(extraBufferCapacity = 8)
    val observeState: SharedFlow<ModuleListState> = _observeState

    private val _selectedList = MutableStateFlow(LongArray(0))
    val selectedList: StateFlow<LongArray> = _selectedList

    fun click(touch: OnTouch) {
        _onClick.tryEmit(touch)
    }

    fun longPress(touch: OnTouch) {
        _onLongPress.tryEmit(touch)
    }

    fun setState(state: ModuleListState) {
        _observeState.tryEmit(state)
    }

    /** Adds the id to the selection, or removes it when picked already; single keeps one id at most. */
    fun toggleSelection(id: Long, single: Boolean): Boolean {
        val current = _selectedList.value
        val picked = id !in current
        _selectedList.value = when {
            !picked -> current.filter { it != id }.toLongArray()
            single -> longArrayOf(id)
            else -> current + id
        }
        return picked
    }

    fun clearSelection() {
        _selectedList.value = LongArray(0)
    }
}
