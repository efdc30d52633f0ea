package com.cyvalix.mobile.cyvalixPortal.fsm.pages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.MainActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.stateflow.waitUntil
import com.cyvalix.mobile.cyvalix_ui.newform.ui.base.BaseFieldView
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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

/** The texts under view, its lists laid out first (a list inside the page's Compose host is not laid out again here). */
fun shown(view: View): List<String> {
    fun lists(v: View): List<RecyclerView> = when (v) {
        is RecyclerView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
        else -> emptyList()
    }
    lists(view).forEach {
        it.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        it.layout(0, 0, 1000, it.measuredHeight)
    }
    return texts(view) + composeTexts(view)
}

fun FragmentActivity.open(vararg expected: String) =
    also { pump({ shown(window.decorView) }) { shown(window.decorView).containsAll(expected.toList()) } }

/** The module's records as the stand-in keeps them. */
fun records(module: String): List<JsonObject> = runBlocking {
    val list = API.newApiSource().get("/vendor/api/v3/modules/data/list?moduleName=$module&viewName=all&perPage=50")
    JsonParser.parseString((list as ResponseWrapper.Success).body.string()).asJsonObject["data"].asJsonObject[module].asJsonArray.map { it.asJsonObject }
}

/** The create form that intent opens, its lookups picked (label to id) and fields typed, then submitted; once it has closed. */
fun submitForm(intent: Intent, picks: Map<String, Long> = emptyMap(), typed: Map<String, String> = emptyMap()) {
    fun View.all(): List<View> = if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).all() } else listOf(this)
    val form = Robolectric.buildActivity(ModuleCreateActivity::class.java, intent).setup().get()
    val fields = form.requireViewById<ViewGroup>(R.id.create_fields)
    waitUntil { fields.childCount > 0 && form.requireViewById<View>(R.id.create_pb).visibility == View.GONE }
    fun field(label: String) = fields.all().filterIsInstance<BaseFieldView>()
        .first { v -> v.all().any { it is TextView && it !is EditText && it.text.startsWith(label) } }
    picks.forEach { (label, id) ->
        field(label).findViewById<View>(R.id.lookup_base_tv)!!.performClick()
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("selectedId", id))
        pump { field(label).findViewById<TextView>(R.id.lookup_base_tv)!!.text.isNotEmpty() }
    }
    typed.forEach { (label, text) -> field(label).all().filterIsInstance<EditText>().first().apply { requestFocus(); setText(text); clearFocus() } }
    form.requireViewById<View>(R.id.create_submit).performClick()
    waitUntil { form.isFinishing }
}

/** Taps what shows text in the page's Compose host (a tab, a sub-tab, a floating button; the latest shown of those showing it), once it shows. */
fun FragmentActivity.tap(text: String) {
    fun nodes(v: View): List<SemanticsNode> = when (v) {
        is ViewRootForTest -> v.semanticsOwner.getAllSemanticsNodes(false)
        is ViewGroup -> (0 until v.childCount).flatMap { nodes(v.getChildAt(it)) }
        else -> emptyList()
    }
    fun node() = nodes(window.decorView).filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }.maxByOrNull { it.id }
    pump({ composeTexts(window.decorView) }) { node() != null }
    var clickable = node()
    while (clickable != null && clickable.config.getOrNull(SemanticsActions.OnClick) == null) clickable = clickable.parent
    clickable!!.config[SemanticsActions.OnClick].action!!.invoke()
}

/**
 * The main screen's module tab (e.g. Service Orders) whose row showing rowText is tapped: the record
 * page it opens, on the page tab named tab. view: the list's view picked first (e.g. its offline records).
 */
fun openFromTab(moduleName: String, tabName: String, rowText: String, tab: String? = null, view: String? = null): FragmentActivity {
    val controller = Robolectric.buildActivity(MainActivity::class.java)
    controller.get().setTheme(R.style.AppTheme_NoActionBar)
    val main = controller.setup().get()
    val webTab = Gson().fromJson(
        """{"id":3,"name":"$tabName","type":1,"modules":[{"moduleId":70,"name":"$moduleName","displayName":"$tabName"}]}""", WebTabItem::class.java
    )
    val list = Class.forName("com.cyvalix.mobile.cyvalixPortal.module.ui.FcModuleListFragment").getDeclaredConstructor().newInstance() as Fragment
    list.arguments = Bundle().apply { putParcelable("module-web-tab", webTab) }
    main.supportFragmentManager.beginTransaction().replace(android.R.id.content, list).commitNow()
    view?.let { pickView(list.requireView(), it) }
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

/** On the signed-in main screen, picks the tab named tabName: its list's row showing rowText, once shown. */
fun rowOfTab(main: MainActivity, tabName: String, rowText: String): View {
    val tabs = main.findViewById<TabLayout>(R.id.mainTabs)!!
    (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == tabName }.select()
    // Its lists are laid out as on a tall screen, so that a row below the first screenful is found too.
    val host = { main.supportFragmentManager.findFragmentById(R.id.mainFragmentHost)?.view?.also(::layOutTall) }
    pump({ host()?.let { texts(it) }.orEmpty() }) { host()?.let { viewsWithText(it, rowText).isNotEmpty() } == true }
    var row = viewsWithText(host()!!, rowText).first()
    while (row.parent !is RecyclerView) row = row.parent as View
    return row
}

/** On the signed-in main screen, picks the tab named tabName and taps its row showing rowText: the screen it opens. */
fun openRowOfTab(main: MainActivity, tabName: String, rowText: String): FragmentActivity {
    rowOfTab(main, tabName, rowText).performClick()
    val intent = shadowOf(main).nextStartedActivity!!
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<FragmentActivity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Picks the list's view named name in its view picker (which opens once the views have loaded). */
private fun pickView(list: View, name: String) {
    val before = ShadowDialog.getLatestDialog()
    pump {
        list.requireViewById<View>(R.id.fc_view_name_tv).performClick()
        ShadowDialog.getLatestDialog().let { it != null && it !== before }
    }
    val views = (ShadowDialog.getLatestDialog() as AlertDialog).listView
    val index = (0 until views.adapter.count).first { views.adapter.getItem(it).toString() == name }
    views.performItemClick(null, index, index.toLong())
}

private fun layOutTall(view: View) {
    if (view is RecyclerView) view.apply { measure(0, 0); layout(0, 0, 1080, 3000) }
    else if (view is ViewGroup) (0 until view.childCount).forEach { layOutTall(view.getChildAt(it)) }
}
