package com.cyvalix.mobile.fc_base.fcWidget

import android.content.ComponentCallbacks
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import javax.inject.Inject

/**
 * Added to a host's lifecycle: passes each lifecycle event on to the widgets registered with
 * setWidget, and keeps the view model stores that widgets share by ViewModelStoreData. Registered as
 * the context's component callbacks, it passes low memory on too.
 */
open class BaseLifecycleObserver @Inject constructor() : DefaultLifecycleObserver, ViewModelStoreOwner, ComponentCallbacks {

    private val widgets = linkedMapOf<Int, FcWidget<*>>()
    private val stores = linkedMapOf<ViewModelStoreData, ViewModelStore>()

    override val viewModelStore = ViewModelStore()

    /** A widget registered again under the same id replaces the earlier one. */
    fun setWidget(localWidgetId: Int, widget: FcWidget<*>) {
        widgets[localWidgetId] = widget
    }

    fun getViewModelStore(data: ViewModelStoreData): ViewModelStore = stores.getOrPut(data) { ViewModelStore() }

    fun clearViewModelStore(data: ViewModelStoreData) {
        stores.remove(data)?.clear()
    }

    fun clearAllViewModelStore() {
        stores.values.forEach { it.clear() }
        stores.clear()
    }

    private var launcher: ActivityResultLauncher<Intent>? = null
    private var host: LifecycleOwner? = null
    private var pending: Pair<Int, ActivityResultListener>? = null

    /** The host (fragment or activity) registers the launcher that startActivity uses. */
    override fun onCreate(owner: LifecycleOwner) {
        host = owner
        val contract = ActivityResultContracts.StartActivityForResult()
        launcher = runCatching {
            when (owner) {
                is Fragment -> owner.registerForActivityResult(contract) { deliver(it.data, it.resultCode) }
                is ComponentActivity -> owner.registerForActivityResult(contract) { deliver(it.data, it.resultCode) }
                else -> null
            }
        }.getOrNull()
        registerPermissions(owner)
    }

    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var permissionCallback: ((Boolean) -> Unit)? = null

    private fun registerPermissions(owner: LifecycleOwner) {
        val contract = ActivityResultContracts.RequestMultiplePermissions()
        val onResult = { granted: Map<String, Boolean> -> permissionCallback?.invoke(granted.isNotEmpty() && granted.values.all { it }); permissionCallback = null }
        permissionLauncher = runCatching {
            when (owner) {
                is Fragment -> owner.registerForActivityResult(contract, onResult)
                is ComponentActivity -> owner.registerForActivityResult(contract, onResult)
                else -> null
            }
        }.getOrNull()
    }

    /** Calls back true at once when the host holds every permission, else asks the user and calls back with the answer. */
    fun checkAndRequestPermissions(permissions: Array<String>, callback: (Boolean) -> Unit) {
        val context = when (val owner = host) {
            is Fragment -> owner.requireContext()
            is ComponentActivity -> owner
            else -> throw IllegalStateException("Add the observer to its host's lifecycle first")
        }
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) return callback(true)
        val launcher = permissionLauncher ?: return callback(false)
        permissionCallback = callback
        launcher.launch(permissions)
    }

    private fun deliver(data: Intent?, resultCode: Int) {
        val (requestCode, listener) = pending ?: return
        pending = null
        listener.onActivityResult(data, requestCode, resultCode)
    }

    /** Starts the screen; its result goes to listener with requestCode (not when the host came too late to register). */
    fun startActivity(intent: Intent, requestCode: Int, activityResultListener: ActivityResultListener) {
        pending = requestCode to activityResultListener
        launcher?.launch(intent) ?: when (val owner = host) {
            is Fragment -> owner.startActivity(intent)
            is ComponentActivity -> owner.startActivity(intent)
            else -> throw IllegalStateException("Add the observer to its host's lifecycle first")
        }
    }

    /** A result that came to the host itself (a screen started for a result through the activity) goes to every widget that takes results; each checks its request code. */
    fun dispatchActivityResult(data: Intent?, requestCode: Int, resultCode: Int) =
        widgets.values.toList().filterIsInstance<ActivityResultListener>().forEach { it.onActivityResult(data, requestCode, resultCode) }

    override fun onStart(owner: LifecycleOwner) = widgets.values.toList().forEach { it.onStart() }

    override fun onResume(owner: LifecycleOwner) = widgets.values.toList().forEach { it.onResume() }

    override fun onPause(owner: LifecycleOwner) = widgets.values.toList().forEach { it.onPause() }

    override fun onStop(owner: LifecycleOwner) = widgets.values.toList().forEach { it.onStop() }

    /** The widgets are told, then dropped with every store, so nothing outlives the host. */
    override fun onDestroy(owner: LifecycleOwner) {
        widgets.values.toList().forEach { it.onDestroy() }
        widgets.clear()
        clearAllViewModelStore()
        viewModelStore.clear()
    }

    override fun onLowMemory() = widgets.values.toList().forEach { it.onLowMemory() }

    override fun onConfigurationChanged(newConfig: Configuration) {}
}
