package com.cyvalix.mobile.fc_module_android.data.model

/** A row of a module list or summary, named by id. */
abstract class AbstractItem {
    abstract val id: Long
}
