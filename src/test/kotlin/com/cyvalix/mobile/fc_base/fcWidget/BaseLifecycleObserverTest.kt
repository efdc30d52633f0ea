/*
 * Checks BaseLifecycleObserver in two roles. It passes the host activity's start, stop and destroy
 * only to widgets that have been initialized. It also hands out one ViewModelStore per
 * ViewModelStoreData key, shared by equal keys until that key is cleared. Widget records each
 * callback in events so the order can be compared.
 */
package com.cyvalix.mobile.fc_base.fcWidget

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.mobile.fc_base.fcWidget.model.ViewModelStoreData
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseLifecycleObserverTest {
    class Item(override val id: Long) : BaseWidgetData()

    class Widget(activity: FragmentActivity, observer: BaseLifecycleObserver) :
        FcWidget<Item>(activity, Intent(), observer) {
        val events = mutableListOf<String>()
        override fun onStart() { events.add("start") }
        override fun onStop() { events.add("stop") }
        override fun onDestroy() { events.add("destroy") }
        @Composable
        override fun getComposeView(): ComposeView = error("not shown in this test")
        override fun refresh() {}
    }

    class CountingVM : ViewModel() {
        var cleared = false
        /**
         * Records onCleared so the test can see that clearing the store reached this view model.
         */
        override fun onCleared() { cleared = true }
    }

    @Test
    fun initializedWidgetsFollowTheHostLifecycle() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val observer = BaseLifecycleObserver()
        // The observer is added after create, so the first event it passes on is start.
        controller.get().lifecycle.addObserver(observer)
        val initialized = Widget(controller.get(), observer).apply { initialize(WidgetModifier()) }
        // This widget is never initialized, so it is expected to get no callbacks at all.
        val idle = Widget(controller.get(), observer)

        controller.start().stop().destroy()
        assertTrue(initialized.isInitialized)
        assertEquals(listOf("start", "stop", "destroy"), initialized.events)
        assertEquals(emptyList<String>(), idle.events)
    }

    @Test
    fun equalKeysShareViewModelsUntilCleared() {
        val observer = BaseLifecycleObserver()
        // ViewModelProvider keeps one CountingVM per store, so getting the same instance back
        // means the key gave the same store.
        fun vm(key: ViewModelStoreData) =
            ViewModelProvider(observer.getViewModelStore(key), ViewModelProvider.NewInstanceFactory())[CountingVM::class.java]
        val first = vm(ViewModelStoreData("workorder", 7, "workorder"))
        assertSame(first, vm(ViewModelStoreData("workorder", 7, "workorder")))
        // Only the id differs (8 instead of 7), and that alone gives a separate store.
        assertNotSame(first, vm(ViewModelStoreData("workorder", 8, "workorder")))

        observer.clearViewModelStore(ViewModelStoreData("workorder", 7, "workorder"))
        assertTrue(first.cleared)
        // After clearing, the same key yields a new store and so a new instance.
        assertNotSame(first, vm(ViewModelStoreData("workorder", 7, "workorder")))
    }
}
