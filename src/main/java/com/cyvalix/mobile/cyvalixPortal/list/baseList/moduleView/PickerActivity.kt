/*
 * Shows a titled list in a RecyclerView and hands the tapped entry to the subclass. onCreate
 * inflates the layout, sets up the toolbar, spinner, empty text and list, then attaches the lazily
 * built adapter. Subclasses fill the list through showItems once their entries arrive. Each row is
 * drawn from label, group and isSelected, and a tap goes straight to onPicked.
 */
package com.cyvalix.mobile.cyvalixPortal.list.baseList.moduleView

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalix_ui.customViews.SimpleListAdapter

/** A titled list to pick one entry from; subclasses load the entries and act on the pick. */
abstract class PickerActivity<T> : BaseActivity() {

    lateinit var progress: ProgressBar
    lateinit var emptyTv: TextView
    lateinit var listRv: RecyclerView

    /**
     * Built on first use, which is the listRv.adapter assignment in onCreate. bind runs for every
     * row, so label, group and isSelected must handle any item passed to showItems.
     */
    val adapter by lazy {
        object : SimpleListAdapter<T>(this, object : OnListItemClickListener<T> {
            override fun onListItemClick(item: T, position: Int) = onPicked(item)
        }) {
            override val layoutId = R.layout.modlist_picker_item
            override fun bind(view: View, item: T, position: Int) {
                view.requireViewById<TextView>(R.id.picker_item_name).text = label(item)
                val group = view.requireViewById<TextView>(R.id.picker_item_group)
                val groupText = group(item)
                group.text = groupText
                // A row whose group text is null or empty hides its group line instead of leaving
                // a blank gap.
                group.visibility = if (groupText.isNullOrEmpty()) View.GONE else View.VISIBLE
                view.isSelected = isSelected(item)
            }
        }
    }

    abstract fun label(item: T): String
    open fun group(item: T): String? = null
    open fun isSelected(item: T) = false
    abstract fun onPicked(item: T)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modlist_picker)
        val toolbar = requireViewById<Toolbar>(R.id.picker_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar's own title is blanked because the picker_title text view below shows
        // screenTitle.
        supportActionBar?.title = ""
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        requireViewById<TextView>(R.id.picker_title).text = screenTitle()
        progress = requireViewById(R.id.picker_pb)
        emptyTv = requireViewById(R.id.picker_empty)
        listRv = requireViewById(R.id.picker_rv)
        listRv.layoutManager = LinearLayoutManager(this)
        listRv.adapter = adapter
    }

    abstract fun screenTitle(): String

    /**
     * Must run after onCreate, since progress and emptyTv are set there. An empty list hides the
     * spinner and shows the empty text instead.
     */
    fun showItems(items: List<T>) {
        progress.visibility = View.GONE
        adapter.updateList(items)
        emptyTv.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun updateAnalyticsTracker() {}
}
