package com.cyvalix.mobile.fc_module_android

object FcModuleConstants {
    /** Where a system button is shown: in the primary row or in the overflow. */
    enum class SystemButtonPosition { PRIMARY, SECONDARY }
}
