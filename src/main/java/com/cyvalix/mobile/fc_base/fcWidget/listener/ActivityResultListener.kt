package com.cyvalix.mobile.fc_base.fcWidget.listener

import android.content.Intent

/** Gets the result of a screen started through BaseLifecycleObserver.startActivity. */
interface ActivityResultListener {
    fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int)
}
