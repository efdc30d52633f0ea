package com.cyvalix.mobile.cyvalixCore.auth.util

import android.util.Log

object Logger {
    private const val TAG = "Cyvalix"

    @JvmStatic
    fun d(message: String?) {
        Log.d(TAG, message ?: "")
    }

    @JvmStatic
    fun d(tag: String, message: String?) {
        Log.d(tag, message ?: "")
    }

    @JvmStatic
    fun e(tag: String, message: String?) {
        Log.e(tag, message ?: "")
    }

    /** Debug logging under the app tag, as the form and filter calls use it. */
    object Forest {
        @JvmStatic
        fun d(message: String?) {
            Log.d(TAG, message ?: "")
        }
    }
}
