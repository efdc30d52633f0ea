/*
 * Runs SelectActualList's parser over raw record JSON and binds each resulting SelectActualItem to
 * a SelectActualVH made by the same list. It checks the subject, storeroom and description text
 * and the tap-to-select behaviour. The primary MetaModel decides where the subject comes from: a
 * LOOKUP_SIMPLE field gives its nested primaryValue, and a plain field gives its own value. No
 * server is used, so each row comes only from the given JSON string.
 */
package com.cyvalix.mobile.cyvalixPortal.cyvalixInventory

import android.content.Context
import android.os.Bundle
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.model.SelectActualItem
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.types.SelectActualList
import com.cyvalix.mobile.cyvalixPortal.cyvalixInventory.list.viewHolders.SelectActualVH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectActualListTest {
    private val list = SelectActualList()
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Wraps each JSON string as a BaseModule response. It parses them with the given primary
     * field, an extra field named item, and an empty Bundle.
     */
    private fun rows(primary: MetaModel, vararg records: String): List<SelectActualItem> =
        list.parser(records.map { BaseModule(response = it) }, primary, listOf(MetaModel(name = "item")), Bundle())

    /**
     * A bare FrameLayout serves as the parent the row is inflated for.
     */
    private fun holder(): SelectActualVH = list.getViewHolder<SelectActualItem, SelectActualVH>(FrameLayout(context))

    @Test
    fun pickerRowShowsSubjectStoreRoomAndDescription() {
        val row = rows(
            MetaModel(name = "itemType", displayType = Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE),
            """{"id":5,"itemType":{"id":1,"primaryValue":"Air filter"},"storeRoom":{"primaryValue":"Main store"},"item":{"description":"24x24 pleated"}}"""
        ).single()
        val vh = holder()
        vh.bind(row)
        // The row id comes from the record's top-level id.
        assertEquals(5L, row.id)
        assertEquals("Air filter", vh.itemView.findViewById<TextView>(R.id.subject)!!.text)
        // The storeroom gets a "Storeroom: " prefix. The description from item.description is
        // shown without a prefix when present.
        assertEquals("Storeroom: Main store", vh.itemView.findViewById<TextView>(R.id.store_room_tv)!!.text)
        assertEquals("24x24 pleated", vh.itemView.findViewById<TextView>(R.id.description)!!.text)
    }

    @Test
    fun plainPrimaryFieldAndMissingValuesFallBackToNotApplicable() {
        val row = rows(MetaModel(name = "name"), """{"id":6,"name":"Ladder"}""").single()
        val vh = holder()
        vh.bind(row)
        assertEquals("Ladder", row.subject)
        // With no storeRoom or item in the record, both fields show N/A, and the description then
        // gets a "Description: " prefix.
        assertEquals("Storeroom: N/A", vh.itemView.findViewById<TextView>(R.id.store_room_tv)!!.text)
        assertEquals("Description: N/A", vh.itemView.findViewById<TextView>(R.id.description)!!.text)
    }

    @Test
    fun tapSelectsTheRowAndRebindingKeepsTheSelection() {
        val row = rows(MetaModel(name = "name"), """{"id":7,"name":"Gauge"}""").single()
        val vh = holder()
        vh.bind(row)
        // A tap flips isSelected on the item itself, so the selection lives in the data and not in
        // the holder.
        vh.itemView.performClick()
        assertTrue(row.isSelected)
        // Binding the same item again checks cbLabel_single, so a rebound row shows the stored
        // selection.
        vh.bind(row)
        assertTrue(vh.itemView.findViewById<CheckBox>(R.id.cbLabel_single)!!.isChecked)
        // A second tap clears the selection.
        vh.itemView.performClick()
        assertFalse(row.isSelected)
    }
}
