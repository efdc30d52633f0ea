/*
 * Shows a bottom sheet for adding or editing one inventory-request line: the user picks Items or
 * Tools in a spinner, chooses a type through a lookup widget, enters a quantity, and reads the
 * available stock in a note field. When a lookup value is picked, a filtered request goes through
 * IRBottomSheetVM, and its availableQuantityData flow feeds setAvailableQuantity, which writes the
 * note and closes the progress dialog. In edit mode, the stored line from
 * getIrViewModel().getLookupValue() is applied once, on the first spinner selection. The Done,
 * back and outside-tap paths all go through checkAndDismiss, which validates the line and reports
 * it to the IRAddRecordListener. Because both listener fields are lateinit, registerListener must
 * be called before a line is confirmed, and setUpDeleteListener before an edited line is deleted.
 */
package com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.FormField
import com.cyvalix.mobile.cyvalixCore.util.FilterFieldUtil
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedList
import com.cyvalix.mobile.cyvalixPortal.custombutton.DaggerBottomSheetDialogFragment
import com.cyvalix.mobile.cyvalixPortal.databinding.LayoutInvReqBtmSheetBinding
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.IRBottomSheetVM
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.data.ListData
import com.cyvalix.mobile.cyvalixPortal.formactivity.inventoryRequest.view.InvReqLineFieldView
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.LookupViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.SelectedLookup
import com.cyvalix.mobile.cyvalix_ui.newform.domain.LookupBaseWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.NotesWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.NumberWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.facilioutil.utilities.isNotNullOrEmpty
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * The sheet is built through its constructor, so observer and isEdit are not restored when the
 * fragment manager re-creates it. isEdit is a var because setFieldValues clears it after it
 * applies the stored line.
 */
@AndroidEntryPoint(DaggerBottomSheetDialogFragment::class)
class InvRequestLineItemSheet(
    private val observer: LifeCycleResultObserver? = null,
    private var isEdit: Boolean = false
) :
    Hilt_InvRequestLineItemSheet(), AdapterView.OnItemSelectedListener {

    private lateinit var lineItemViewBinding: LayoutInvReqBtmSheetBinding
    private lateinit var titleTv: TextView
    private lateinit var doneTv: TextView
    private lateinit var deleteTv: TextView
    private lateinit var parentLl: LinearLayout
    private lateinit var typeSpinner: Spinner
    /**
     * This is the lookup widget for the current spinner position, which checkAndDismiss validates
     * and reads the selection from. It starts as the item widget so it is set before any
     * selection.
     */
    private lateinit var currentTypeWidget: LookupBaseWidget
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var progressDialog: Dialog? = null
    /**
     * Spinner position 0 maps to type "itemType" and position 1 to "toolType" in onItemSelected.
     */
    private val list = listOf("Items", "Tools")
    private lateinit var recordActionListener: InvReqLineFieldView.RecordActionListener

    @Inject
    @get:JvmName("getContext_2")
    lateinit var context: FragmentActivity
    /**
     * This becomes true only in setFieldValues. Once true, checkAndDismiss reports with isEdit =
     * true (or closes silently if nothing changed), and delete notifies the record listener.
     */
    private var isRecordEdited = false

    /**
     * The provider is keyed on the injected activity, so every call returns the same
     * LookupViewModel instance for as long as that activity lives.
     */
    private fun getLookupViewModel() = ViewModelProvider(
        context,
        LookupViewModel.LookupVMFactory()
    )[LookupViewModel::class.java]

    /**
     * This is activity-scoped like the lookup ViewModel, so currentIndex, storeRoom and the stored
     * line are shared with whoever opened the sheet.
     */
    internal fun getIrViewModel() = ViewModelProvider(
        context,
        IRBottomSheetVM.IRBottomSheetVmFactory()
    )[IRBottomSheetVM::class.java]

    /**
     * This is "itemType" or "toolType" once a spinner selection or an edit sets it. While it is
     * empty, getAvailableQuantity sends empty field and module names, and getLabel returns "".
     */
    private var type: String = ""
    lateinit var itemField: FormFieldWidget
    lateinit var toolField: FormFieldWidget
    lateinit var quantityField: FormFieldWidget
    lateinit var noteField: FormFieldWidget
    private lateinit var itemLookupWidget: LookupBaseWidget
    private lateinit var toolLookupWidget: LookupBaseWidget
    private lateinit var quantityLookupWidget: NumberWidget
    private lateinit var noteWidget: NotesWidget

    private var itemWidgetId = -1
    private var toolWidgetId = -1
    /**
     * This is the id of the widget now shown; the selectedLookup observer ignores results for any
     * other id. All three ids stay -1 until fillFormField and the first selection fill them.
     */
    private var widgetId = -1


    interface IRAddRecordListener {
        fun onRecordAdded(
            lookupValue: SelectedLookup,
            quantity: String,
            type: String,
            isEdit: Boolean = false
        )
    }

    private lateinit var addRecordListener: IRAddRecordListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            com.cyvalix.mobile.cyvalix_ui.R.style.CustomBottomSheetDialogTheme
        )
        updateAnalyticsTracker()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The show listener sizes the sheet to 85% of the window height (for example, 2000 px
        // gives 1700 px), opens it fully expanded and turns dragging off. With dragging off, the
        // sheet cannot be swiped away, so it closes only through the validating paths or delete.
        dialog?.let {
            it.setOnShowListener { dialog ->
                val d = dialog as BottomSheetDialog

                // This is gotten from the library
                val bottomSheet = d.findViewById<FrameLayout>(
                    com.google.android.material.R.id.design_bottom_sheet
                )

                bottomSheet?.run {

                    layoutParams?.height = (getWindowHeight() * 0.85).toInt()
                    // Assigning layoutParams back to the view is what makes it apply the changed
                    // height.
                    layoutParams = layoutParams

                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    bottomSheetBehavior?.state =
                        BottomSheetBehavior.STATE_EXPANDED
                    bottomSheetBehavior?.isDraggable = false
                }

                // Handle touches outside the bottom sheet
                this@InvRequestLineItemSheet.dialog?.window?.decorView?.findViewById<View>(com.google.android.material.R.id.touch_outside)
                    ?.setOnClickListener {
                        // An outside tap validates like Done instead of just cancelling the
                        // dialog.
                        checkAndDismiss()
                    }
            }
        }

        lineItemViewBinding = LayoutInvReqBtmSheetBinding.inflate(inflater)
        titleTv = lineItemViewBinding.lineItemTitle
        parentLl = lineItemViewBinding.itemTypeLl
        doneTv = lineItemViewBinding.doneLineItemTv
        deleteTv = lineItemViewBinding.deleteLineItemTv
        typeSpinner = lineItemViewBinding.itemTypeSpinner
        // The listener is set before the adapter. The spinner reports its initial position 0 after
        // layout, and that first callback builds the field layout.
        typeSpinner.onItemSelectedListener = this
        val adapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item, list
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        typeSpinner.adapter = adapter
        initProgress()
        return lineItemViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachObservers()
        // Back is handled on ACTION_DOWN, and returning true consumes the key, so the dialog does
        // not cancel itself and checkAndDismiss decides instead.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                checkAndDismiss()
                true
            } else false
        }

        // This builds the widgets that onItemSelected and checkAndDismiss depend on. With no
        // observer it dismisses the sheet instead.
        fillFormField()

        // currentIndex is zero-based, so index 0 is shown as record 1.
        titleTv.text = getString(
            com.cyvalix.mobile.cyvalix_ui.R.string.record_no,
            getIrViewModel().currentIndex + 1
        )

        doneTv.setOnClickListener {
            checkAndDismiss()
        }

        // Only an edited line already exists in the parent's list, so only then is the delete
        // reported; a new line is simply discarded.
        deleteTv.setOnClickListener {
            if (isRecordEdited) {
                recordActionListener.onDeleteClicked(getIrViewModel().currentIndex)
            }
            dismiss()
        }
    }

    private fun attachObservers() {
        getLookupViewModel().selectedLookup.observe(viewLifecycleOwner) {
            // Both lookup widgets report into the same shared LiveData, so results from the widget
            // that is not shown are dropped.
            if (it.widgetId == widgetId) {
                // A picked value starts the stock query. A cleared value shows the empty-selection
                // message naming the current type, for example "Item Type".
                if (it.pickList.value != null) {
                    getAvailableQuantity(it.pickList.value!!)
                } else {
                    updateNote(
                        context.getString(
                            com.cyvalix.mobile.cyvalixPortal.R.string.empty_inventory_msg,
                            getLabel(type)
                        ), isEmptyMsg = true
                    )
                }
            }
        }

        // Collection runs only while the view lifecycle is STARTED and restarts on each return to
        // it. Every emission rewrites the note and hides the progress dialog.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                getIrViewModel().availableQuantityData.collect {
                    setAvailableQuantity(it)
                }
            }
        }
    }

    private fun fillFormField() {
        // Re-created by the fragment manager (rotation, process restore), the sheet has lost its
        // form's observer and listeners, so it closes.
        val observer = observer ?: return dismiss()
        // These four FormField definitions exist only in memory for this sheet and are built fresh
        // on each creation. Only the note field is not marked required.
        val itemFormField = FormField(
            System.currentTimeMillis(),
            "itemType",
            "Item Type",
            Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE,
            required = true,
            lookupModuleName = "itemTypes"
        )
        itemField = FormFieldWidget(itemFormField, itemFormField.id)

        val toolFormField = FormField(
            System.currentTimeMillis(),
            "toolType",
            "Tool Type",
            Constants.FORM_DISPLAYTYPE.LOOKUP_SIMPLE,
            required = true,
            lookupModuleName = "toolTypes"
        )
        toolField = FormFieldWidget(toolFormField, toolFormField.id)

        val quantityFormField = FormField(
            System.currentTimeMillis(),
            "quantity",
            "Quantity",
            Constants.FORM_DISPLAYTYPE.NUMBER,
            required = true,
            lookupModuleName = "itemTypes"
        )
        quantityField = FormFieldWidget(quantityFormField, quantityFormField.id)

        val noteFormField = FormField(
            System.currentTimeMillis(),
            AVAILABLE_QUANTITY,
            AVAILABLE_QUANTITY_LABEL,
            Constants.FORM_DISPLAYTYPE.NOTES
        )
        noteField = FormFieldWidget(noteFormField, noteFormField.id)

        // All four widgets report through the same observer passed in by the form that opened the
        // sheet.
        itemLookupWidget = LookupBaseWidget(context, itemField, false, observer)
        itemWidgetId = itemLookupWidget.widgetId
        toolLookupWidget = LookupBaseWidget(context, toolField, false, observer)
        toolWidgetId = toolLookupWidget.widgetId
        quantityLookupWidget = NumberWidget(context, quantityField, false, observer)
        noteWidget = NotesWidget(context, noteField, false, observer)
        itemLookupWidget.initialize()
        toolLookupWidget.initialize()
        quantityLookupWidget.initialize()
        noteWidget.initialize()

        currentTypeWidget = itemLookupWidget

        // In edit mode the type comes from the stored line; setFieldValues later sets it again and
        // also applies the values.
        if (isEdit) {
            type = getIrViewModel().getLookupValue().type
        }
    }

    /**
     * Validation runs in a fixed order: an empty type display stops with an error on the lookup,
     * then an empty quantity stops with an error on the quantity. If the lookup selection is still
     * null after both pass, the sheet stays open with no error. For an edited line, an unchanged
     * pick list value and quantity closes the sheet without a callback, and any change reports
     * with isEdit = true.
     */
    private fun checkAndDismiss() {
        val value = (currentTypeWidget.viewModel.selectedLookup.value)
        val quantity = quantityLookupWidget.view.value

        if (currentTypeWidget.view.displayValue == "") {
            currentTypeWidget.view.showError()
            return
        }

        if (quantity.isEmpty()) {
            quantityLookupWidget.view.showError()
            return
        }

        if (isRecordEdited) {
            if (value?.pickList?.value == getIrViewModel().getLookupValue().lookup.pickList.value && quantity == getIrViewModel().getLookupValue().quantity) {
                dismiss()
            } else if (quantity.isNotNullOrEmpty() && value != null) {
                addRecordListener.onRecordAdded(value, quantity, type, true)
                dismiss()
            }
        } else {
            if (value != null && quantity.isNotNullOrEmpty()) {
                addRecordListener.onRecordAdded(value, quantity, type)
                dismiss()
            }
        }
    }

    private fun getWindowHeight(): Int {
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Views are removed first because each widget view can only have one parent. They are then
     * added back in display order: type lookup, quantity, note. The quantity and note views are
     * reused, so a quantity already typed survives a switch between Items and Tools.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        parentLl.removeAllViews()
        when (position) {
            0 -> {
                type = "itemType"
                parentLl.addView(itemLookupWidget.view)
                currentTypeWidget = itemLookupWidget
                widgetId = itemWidgetId
            }
            1 -> {
                type = "toolType"
                parentLl.addView(toolLookupWidget.view)
                currentTypeWidget = toolLookupWidget
                widgetId = toolWidgetId
            }
        }

        // If the newly shown widget's field already holds a value, stock is queried for it right
        // away. Otherwise the note shows the empty-selection message.
        val itemId = (currentTypeWidget.fieldWidget.formField.value)?.toLong()

        if (itemId != null) {
            getAvailableQuantity(itemId)
        } else {
            updateNote(
                context.getString(
                    com.cyvalix.mobile.cyvalixPortal.R.string.empty_inventory_msg,
                    getLabel(type)
                ), isEmptyMsg = true
            )
        }

        parentLl.addView(quantityLookupWidget.view)
        parentLl.addView(noteWidget.view)
        // This is a no-op unless this is the first selection of an edit session.
        setFieldValues()
    }

    /**
     * Only applies the stored line once: isEdit is cleared first, so later selections, including
     * the one setSelection here reports back, do not apply it again or overwrite user changes.
     */
    private fun setFieldValues() {
        if (isEdit) {
            isEdit = false
            isRecordEdited = true
            val lookupValue = getIrViewModel().getLookupValue()
            type = lookupValue.type
            when {
                type == "itemType" -> {
                    typeSpinner.setSelection(0)
                    itemLookupWidget.updateValue(lookupValue.lookup.pickList.value.toString())
                    currentTypeWidget = itemLookupWidget
                }

                type == "toolType" -> {
                    typeSpinner.setSelection(1)
                    toolLookupWidget.updateValue(lookupValue.lookup.pickList.value.toString())
                    currentTypeWidget = toolLookupWidget
                }
            }

            // The stored quantity is restored after the type so both fields show the saved line.
            quantityLookupWidget.view.setValue(getIrViewModel().getLookupValue().quantity)
        }
    }

    fun registerListener(listener: IRAddRecordListener) {
        addRecordListener = listener
    }

    fun setUpDeleteListener(listener: InvReqLineFieldView.RecordActionListener) {
        this.recordActionListener = listener
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName(
            "InvRequestLineItemSheet"
        )
    }

    companion object {

        const val TAG = "InvRequestLine Item Sheet"
        const val AVAILABLE_QUANTITY = "AVAILABLE_QUANTITY"
        const val AVAILABLE_QUANTITY_LABEL = "Available Quantity"
        const val QUANTITY_LABEL = "Quantity"
        const val ITEM_TYPE_LABEL = "Item Type"
        const val TOOL_TYPE_LABEL = "Tool Type"
        const val STORE_ROOM_LABEL = "Storeroom"

        /**
         * This is the factory used by callers. It passes the observer that fillFormField needs, or
         * the sheet dismisses itself.
         */
        @JvmStatic
        fun getInstance(
            observer: LifeCycleResultObserver,
            isEdit: Boolean
        ) = InvRequestLineItemSheet(observer, isEdit)
    }

    /**
     * Stock is queried only once a storeroom is chosen; otherwise the note asks for a storeroom
     * instead. The query lists related records of the item or tool module under
     * "inventoryrequest", filtered by the picked type id and the storeroom id. For example,
     * toolType with value 42 and storeroom 7 queries module "tool" with toolType is 42 and
     * storeRoom is 7. The progress shown here is hidden in setAvailableQuantity when the flow
     * emits.
     */
    private fun getAvailableQuantity(value: Long) {
        if (getIrViewModel().storeRoom.value != null) {
            showProgress()
            val fieldId: String
            val moduleName: String
            when {
                type == "itemType" -> {
                    fieldId = "itemType"
                    moduleName = "item"
                }

                type == "toolType" -> {
                    fieldId = "toolType"
                    moduleName = "tool"
                }

                else -> {
                    fieldId = ""
                    moduleName = ""
                }
            }

            val unrelatedList = V3UnrelatedList(
                "inventoryrequest", moduleName
            )
            val typeValues = mutableListOf(value.toString())
            val storeRoomValues = mutableListOf(getIrViewModel().storeRoom.value.toString())
            // 36 is the lookup field type id used by the filter API
            val filters = mutableListOf(
                FilterFieldUtil.constructFilter(
                    fieldId,
                    fieldId,
                    36,
                    "is",
                    typeValues,
                    typeValues
                ),
                FilterFieldUtil.constructFilter(
                    STORE_ROOM_LABEL,
                    "storeRoom",
                    36,
                    "is",
                    storeRoomValues,
                    storeRoomValues
                )
            )

            val supportData = V3SupportData(filterFields = filters)
            getIrViewModel().getAvailableQuantity(unrelatedList, supportData)
        } else {
            val noteValue = context.getString(
                com.cyvalix.mobile.cyvalixPortal.R.string.empty_inventory_msg,
                STORE_ROOM_LABEL
            )
            updateNote(noteValue, isEmptyMsg = true)
        }
    }

    /**
     * Only the first returned record is used: items read quantity and tools read currentQuantity.
     * An empty result shows 0. For any other type the note is left as it was, but the progress
     * dialog is still hidden.
     */
    internal fun setAvailableQuantity(data: ListData) {
        if (type == "itemType") {
            if (data.item.isNotEmpty()) {
                val item = data.item.first()
                val noteValue = context.getString(
                    com.cyvalix.mobile.cyvalixPortal.R.string.available_qty_in_storeroom,
                    getIrViewModel().storeRoom.label
                )
                updateNote(noteValue, item.quantity?.toLong())
            } else {
                val noteValue = context.getString(
                    com.cyvalix.mobile.cyvalixPortal.R.string.available_qty_in_storeroom,
                    getIrViewModel().storeRoom.label
                )
                updateNote(noteValue, 0L)
            }
        } else if (type == "toolType") {
            if (data.tool.isNotEmpty()) {
                val tool = data.tool.first()
                val noteValue = context.getString(
                    com.cyvalix.mobile.cyvalixPortal.R.string.available_qty_in_storeroom,
                    getIrViewModel().storeRoom.label
                )
                updateNote(noteValue, tool.currentQuantity?.toLong())
            } else {
                val noteValue = context.getString(
                    com.cyvalix.mobile.cyvalixPortal.R.string.available_qty_in_storeroom,
                    getIrViewModel().storeRoom.label
                )
                updateNote(noteValue, 0L)
            }
        }
        hideProgress()
    }

    /**
     * Empty-state messages are set as plain text. Otherwise the note reads the label, two spaces,
     * then the value, with the label greyed to alpha 128 of 255; for example, label "In Main" and
     * value 12 give "In Main  12" with "In Main" dimmed. A null value is shown as 0.
     */
    private fun updateNote(label: String, value: Long? = 0L, isEmptyMsg: Boolean = false) {
        if (!isEmptyMsg) {
            val spannable = SpannableString(
                "$label  ${value ?: 0L}"
            )
            spannable.setSpan(
                ForegroundColorSpan(Color.argb(128, 0, 0, 0)),
                0,
                label.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            noteWidget.view.setValue(spannable)

        } else {
            noteWidget.view.setValue(label)
        }
    }

    /**
     * The progress dialog is built once per view creation with a transparent background. It is not
     * cancelable, so only hideProgress closes it.
     */
    private fun initProgress() {
        progressDialog = Dialog(context)
        val colorDrawable =
            ColorDrawable(context.resources.getColor(com.cyvalix.mobile.fc_dsm_android.R.color.transparent, null))
        val view = context.layoutInflater.inflate(com.cyvalix.mobile.fc_dsm_android.R.layout.progress_layout, null)
        progressDialog?.run {
            setContentView(view)
            setCancelable(false)
            window?.setBackgroundDrawable(colorDrawable)
            create()
        }
    }

    private fun showProgress() {
        progressDialog?.show()
    }

    internal fun hideProgress() {
        progressDialog?.dismiss()
    }

    /**
     * This maps the internal type key to the label used in the empty-selection message.
     */
    private fun getLabel(type: String): String {
        return when {
            type == "itemType" -> ITEM_TYPE_LABEL
            type == "toolType" -> TOOL_TYPE_LABEL
            else -> ""
        }
    }
}
