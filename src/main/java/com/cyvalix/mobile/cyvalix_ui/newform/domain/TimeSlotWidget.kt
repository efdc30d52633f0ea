/*
 * Holds two inputs, the facility id from a SetFacility rule and the day from a date picker; a
 * change to either calls loadSlots. loadSlots clears the slots and picks, then fetches the slots
 * of that whole day in the org time zone once both inputs are set. A generation counter makes only
 * the newest request's response reach the view. check handles each slot toggle against maxSlots
 * and keeps the picked indices, and getData and getFormRulesData turn those indices into start/end
 * pairs taken from slots.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain

import android.app.DatePickerDialog
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.model.FacilityTimeSlot
import com.cyvalix.mobile.cyvalixCore.model.FormAction
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.TimeSlotView

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * A facility booking's slots: the facility comes from the form's facility lookup (its SetFacility
 * rule), the day from a date picker; the facility's free slots of that day
 * (FormList.getFacilityTimeSlots) are offered, and up to its maxSlotBookingAllowed of them are
 * picked. Submit sends the picked slots as [{slotStartTime, slotEndTime}].
 */
class TimeSlotWidget(
    private val context: FragmentActivity,
    private val field: FormFieldWidget,
    private val isRuleField: Boolean,
    private val observer: LifeCycleResultObserver
) : BaseFieldWidget(context, field, isRuleField, observer) {
    private val _view = TimeSlotView(this, context)
    /**
     * An unknown or missing org time zone id makes ZoneId.of throw, and the device zone is used
     * instead.
     */
    private val zone: ZoneId = runCatching { ZoneId.of(CyvalixUtil.getInstance().preference.orgTimeZone) }.getOrDefault(ZoneId.systemDefault())
    private var facilityId = -1L
    private var day: LocalDate? = null
    private var slots: List<FacilityTimeSlot> = emptyList()
    /**
     * A sorted set keeps the indices unique and ascending, so slots are sent in list order, not
     * tap order.
     */
    private val picked = sortedSetOf<Int>()
    /**
     * Stays 1 until a response gives maxSlotBookingAllowed.
     */
    private var maxSlots = 1
    private var loadGen = 0

    override val view: TimeSlotView
        get() = _view

    override fun initialize() {
        view.setValue(null)
        super.initialize()
    }

    /** The facility lookup's SetFacility rule picks the facility whose slots are offered. */
    override fun setFormRules(rule: FormAction) {
        if (rule.action.actionName == Constants.FormRuleEvents.SetFacility.value) {
            // A missing or non-numeric value gives -1, which loadSlots treats as no facility: the
            // list is cleared and nothing is fetched.
            facilityId = rule.action.value?.toLongOrNull() ?: -1L
            loadSlots()
        } else {
            super.setFormRules(rule)
        }
    }

    /** A tap on the day asks for another one. */
    override fun onClick() {
        super.onClick()
        // The picker opens on the chosen day, or on today in the org zone.
        val shown = day ?: LocalDate.now(zone)
        DatePickerDialog(context, { _, year, month, dayOfMonth ->
            day = LocalDate.of(year, month + 1, dayOfMonth)
            view.setValue(day!!.format(DateTimeFormatter.ofPattern(DATE_FORMAT)))
            loadSlots()
        }, shown.year, shown.monthValue - 1, shown.dayOfMonth).show()
    }

    private fun loadSlots() {
        // Incrementing first makes any request still in flight see a newer generation and drop its
        // result.
        val gen = ++loadGen
        view.hideProgress()
        slots = emptyList()
        picked.clear()
        // The list is emptied with a handler that refuses every toggle.
        view.setSlots(emptyList()) { _, _ -> false }
        view.setNote(null)
        // Without a day or a facility, the widget stops after clearing, with no slots, picks or
        // note.
        val day = day ?: return
        if (facilityId <= 0) return
        // The window is the whole day in the org zone, from midnight to 1 ms before the next
        // midnight; a 24-hour day gives end - start = 86_399_999.
        val start = day.atStartOfDay(zone).toInstant().toEpochMilli()
        val end = day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1
        view.showProgress()
        context.lifecycleScope.launch {
            val result = FormList().getFacilityTimeSlots("facility", start, end, facilityId)
            // A stale response returns before touching the progress bar, which the newer request
            // controls.
            if (gen != loadGen) return@launch
            view.hideProgress()
            // On failure the progress bar is hidden, but the list stays empty and no note is
            // shown.
            if (result !is ResponseWrapper.Success) return@launch
            slots = result.body.slots
            maxSlots = result.body.maxSlotBookingAllowed
            val time = DateTimeFormatter.ofPattern("HH:mm")
            // Labels are HH:mm times in the org zone, and each toggle goes through check.
            view.setSlots(slots.map {
                context.getString(
                    R.string.time_slot_range,
                    Instant.ofEpochMilli(it.startTime).atZone(zone).format(time),
                    Instant.ofEpochMilli(it.endTime).atZone(zone).format(time)
                )
            }, ::check)
            view.setNote(
                if (slots.isEmpty()) context.getString(R.string.no_slots_available)
                else context.getString(R.string.max_book_slots, maxSlots)
            )
        }
    }

    /** A slot checked beyond maxSlotBookingAllowed is refused (false). */
    private fun check(index: Int, checked: Boolean): Boolean {
        // With maxSlots 2 and picks {0, 3}, checking 5 shows the toast and returns false.
        // Unchecking, or checking an index already picked, is always allowed.
        if (checked && index !in picked && picked.size >= maxSlots) {
            Toast.makeText(context, context.getString(R.string.max_book_slots, maxSlots), Toast.LENGTH_SHORT).show()
            return false
        }
        if (checked) picked.add(index) else picked.remove(index)
        // BaseFieldWidget.updateValue does not keep this text; it only runs the OnField rule when
        // this is a rule field.
        updateValue(picked.joinToString())
        return true
    }

    private fun value(): JSONArray = JSONArray().apply {
        // The indices stay in range of slots because loadSlots clears picked whenever slots is
        // replaced.
        picked.forEach { put(JSONObject().put("slotStartTime", slots[it].startTime).put("slotEndTime", slots[it].endTime)) }
    }

    override fun getData(data: JSONObject): JSONObject {
        // Emptiness is judged by the picked set, not by formField.value.
        if (picked.isEmpty()) {
            if (field.formField.required == true) {
                view.showError()
                return JSONObject()
            }
            data.putOpt(field.formField.name, JSONObject.NULL)
        } else {
            data.putOpt(field.formField.name, value())
        }
        return data
    }

    override fun getFormRulesData(data: JSONObject): JSONObject {
        // With nothing picked, the key is left out of the rule data.
        if (picked.isNotEmpty()) data.putOpt(field.formField.name, value())
        return data
    }

    override fun updateSiteId(value: String?, type: Constants.FormRuleEvents) {
    }

    companion object {
        private const val DATE_FORMAT = "dd MMM yyyy"
    }
}
