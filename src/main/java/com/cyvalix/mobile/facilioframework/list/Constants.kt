package com.cyvalix.mobile.facilioframework.list

object Constants {
    /** How many rows a selection list lets the user pick. */
    enum class ListSelectionMode(val value: Int) { SINGLE_SELECT(1), MULTI_SELECT(2) }
}
