package com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cyvalix.mobile.cyvalix_ui.form.formEngine.interfaces.IntentListener
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.ActivityResultInterface
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Starts activities for form widgets and hands each result to the widget that asked last;
 * permission checks go to the hosting screen and their answer back to the asking widget.
 * Add it to the host's lifecycle before the host is started.
 */
class LifeCycleResultObserver(private val registry: ActivityResultRegistry) : DefaultLifecycleObserver {
    private val key = "form_result_" + nextIndex(registry)
    private var launcher: ActivityResultLauncher<Intent>? = null
    private var listener: ActivityResultInterface? = null
    private var permissionListener: PermissionListener? = null
    private var parentListener: IntentListener? = null

    override fun onCreate(owner: LifecycleOwner) {
        launcher = registry.register(key, owner, ActivityResultContracts.StartActivityForResult()) {
            listener?.onActivityResult(it.data, it.resultCode)
        }
    }

    fun setListener(listener: ActivityResultInterface) {
        this.listener = listener
    }

    fun startActivity(intent: Intent) {
        checkNotNull(launcher) { "LifeCycleResultObserver is not added to a lifecycle" }.launch(intent)
    }

    fun setParentListener(listener: IntentListener) {
        parentListener = listener
    }

    fun setChildPermissionListener(listener: PermissionListener) {
        permissionListener = listener
    }

    /** True when already granted; otherwise the host asks and answers through setPermissionResult. */
    fun checkPermission(requestCode: Int, permission: String): Boolean =
        parentListener?.checkPermission(requestCode, permission) ?: false

    fun setPermissionResult(hasPermission: Boolean) {
        permissionListener?.onRequestPermission(hasPermission)
    }

    fun showError(message: String) {
        parentListener?.invokeOnErrorOccur(message)
    }

    private companion object {
        val counters = WeakHashMap<ActivityResultRegistry, AtomicInteger>()

        fun nextIndex(registry: ActivityResultRegistry): Int = synchronized(counters) {
            counters.getOrPut(registry) { AtomicInteger() }.incrementAndGet()
        }
    }
}
