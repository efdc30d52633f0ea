package com.cyvalix.mobile.cyvalixPortal.fsm.pages

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Every text shown under view. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The views under root that show exactly text. */
fun viewsWithText(root: View, text: String): List<View> = when {
    root is TextView && root.text.toString() == text -> listOf(root)
    root is ViewGroup -> (0 until root.childCount).flatMap { viewsWithText(root.getChildAt(it), text) }
    else -> emptyList()
}

/** Runs the main looper until cond holds (work runs on other threads too). */
fun pump(shown: () -> Any = { "" }, cond: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (cond()) return
        Thread.sleep(20)
    }
    check(cond()) { "timed out: ${shown()}" }
}

fun Activity.shows(vararg text: String): Boolean = texts(window.decorView).containsAll(text.toList())

fun Activity.waitFor(vararg text: String) = pump({ texts(window.decorView) }) { shows(*text) }.let { this }

/**
 * The main screen's module tab (e.g. Service Orders) whose row showing rowText is tapped: the record
 * page it opens, on the page tab named tab.
 */
fun openFromTab(moduleName: String, tabName: String, rowText: String, tab: String? = null): FragmentActivity {
    val controller = Robolectric.buildActivity(MainActivity::class.java)
    controller.get().setTheme(R.style.AppTheme_NoActionBar)
    val main = controller.setup().get()
    val webTab = Gson().fromJson(
        """{"id":3,"name":"$tabName","type":1,"modules":[{"moduleId":70,"name":"$moduleName","displayName":"$tabName"}]}""", WebTabItem::class.java
    )
    val list = Class.forName("com.cyvalix.mobile.cyvalixPortal.module.ui.FcModuleListFragment").getDeclaredConstructor().newInstance() as Fragment
    list.arguments = Bundle().apply { putParcelable("module-web-tab", webTab) }
    main.supportFragmentManager.beginTransaction().replace(android.R.id.content, list).commitNow()
    pump { viewsWithText(list.requireView(), rowText).isNotEmpty() }
    var row = viewsWithText(list.requireView(), rowText).first()
    while (row.parent !is RecyclerView) row = row.parent as View
    row.performClick()
    val intent = shadowOf(main).nextStartedActivity!!
    tab?.let { intent.putExtra("ARG_EXTRAS", Bundle().apply { putString(CustomModuleFrag.ARG_INITIAL_TAB_NAME, it) }) }
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<FragmentActivity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** On the signed-in main screen, picks the tab named tabName and taps its row showing rowText: the screen it opens. */
fun openRowOfTab(main: MainActivity, tabName: String, rowText: String): FragmentActivity {
    val tabs = main.findViewById<TabLayout>(R.id.mainTabs)!!
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == tabName }.select()
    // Its lists are laid out as on a tall screen, so that a row below the first screenful is found too.
    val host = { main.supportFragmentManager.findFragmentById(R.id.mainFragmentHost)?.view?.also(::layOutTall) }
    pump({ host()?.let { texts(it) }.orEmpty() }) { host()?.let { viewsWithText(it, rowText).isNotEmpty() } == true }
    var row = viewsWithText(host()!!, rowText).first()
    while (row.parent !is RecyclerView) row = row.parent as View
    row.performClick()
    val intent = shadowOf(main).nextStartedActivity!!
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<FragmentActivity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

private fun layOutTall(view: View) {
    if (view is RecyclerView) view.apply { measure(0, 0); layout(0, 0, 1080, 3000) }
    else if (view is ViewGroup) (0 until view.childCount).forEach { layOutTall(view.getChildAt(it)) }
}
