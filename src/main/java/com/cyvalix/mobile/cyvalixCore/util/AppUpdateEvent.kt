package com.cyvalix.mobile.cyvalixCore.util

/** Posted on the EventBus when a newer app version should be installed; forced when this one is no longer supported. */
data class AppUpdateEvent(val isForceUpdate: Boolean)
