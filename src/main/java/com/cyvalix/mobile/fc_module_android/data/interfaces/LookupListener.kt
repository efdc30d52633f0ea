package com.cyvalix.mobile.fc_module_android.data.interfaces

/** What a lookup list asks of its host: the first page again, or a page of records for a search. */
interface LookupListener {
    fun refresh()
    fun getPickList(search: String, pageNo: Int, fetchFromApi: Boolean = true)
}
