package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixInspection.cyvalixConfig

/** The config card's button (conduct, execute) was tapped. */
interface CyvalixConfigListener {
    fun configBtnFunction()
}
