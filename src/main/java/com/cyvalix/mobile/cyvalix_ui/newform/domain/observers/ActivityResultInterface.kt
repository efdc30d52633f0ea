package com.cyvalix.mobile.cyvalix_ui.newform.domain.observers

import android.content.Intent

/** Receives the result of an activity a widget started through LifeCycleResultObserver. */
interface ActivityResultInterface {
    fun onActivityResult(data: Intent?, resultCode: Int)
}
