package com.cyvalix.mobile.fc_base.fcList.util

/** Names shared by the Fc lists. */
object FcListConstants {
    /** Whether a tap on a row picks it (one row or many) instead of opening it. */
    enum class SelectionMode { NONE, SINGLE_SELECT, MULTI_SELECT }
}
