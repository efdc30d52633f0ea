package com.cyvalix.mobile.cyvalixCore

import android.app.Application
import android.content.Context

/** The application base of the core: holds the app context and the location sync hook. */
open class CoreDelegate : Application() {
    companion object {
        lateinit var context: Context

        /** Starts the location sync; the app hands its implementation in at start. */
        var locationSyncJob: (() -> Unit)? = null
    }

    override fun onCreate() {
        context = applicationContext
        super.onCreate()
    }
}
