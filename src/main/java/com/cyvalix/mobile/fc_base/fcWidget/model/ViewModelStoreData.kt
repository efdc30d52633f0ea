package com.cyvalix.mobile.fc_base.fcWidget.model

/** Key of a ViewModelStore kept by BaseLifecycleObserver: widgets with equal keys share view models. */
data class ViewModelStoreData(
    val name: String?,
    val id: Long,
    val type: String?,
) {
    /** The key of a widget's own store (its localWidgetId). */
    constructor(name: String?, id: Int, type: String?) : this(name, id.toLong(), type)
}
