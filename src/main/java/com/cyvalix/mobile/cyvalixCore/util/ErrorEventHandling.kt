package com.cyvalix.mobile.cyvalixCore.util

/** Posted on the EventBus when a call fails with an HTTP code that needs the error screen. */
data class ErrorEventHandling(val errorCodeValue: Int)
