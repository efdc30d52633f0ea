/*
 * initialize sets the record's module, its id and the attachments module, and every later call
 * reads that state: refresh, the upload in onActivityResult and the delete in confirmDelete.
 * refresh fetches the list and copies the two module names into each attachment's JSON. It then
 * parses the strings with FcAttachmentList and submits them to a ListAdapter. Upload and delete
 * reload through refresh on success and show a toast otherwise. The picker builder made on each
 * tap is kept so the chosen file can be read back from that same builder.
 */
package com.cyvalix.mobile.cyvalixPortal.widgets.domain

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.util.AttachmentPickerUtil
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.FcAttachmentItem
import com.cyvalix.mobile.cyvalixPortal.widgets.helper.FcAttachmentList
import com.cyvalix.mobile.facilioutil.utilities.getJsonArray
import com.cyvalix.mobile.fc_base.fcList.widget.ui.viewholders.FcBaseListVH
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

/**
 * A record's files (the page's ATTACHMENT widget), shown through FcAttachmentList: a tap opens a
 * file, "Add attachment" uploads one picked with the file chooser, and a row's action, once confirmed,
 * deletes one. The record is the intent's NAVIGATOR (or the modifier's navigateName/navigateId); the files
 * live in the attachments module beside the notes module that "attachment-module-name" names
 * (cmdnotes -> cmdattachments; a work order's are ticketattachments).
 */
class SummaryAttachmentWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler), ActivityResultListener {

    /**
     * One FcAttachmentList provides the parser, the diff comparator and the view holders, so
     * refresh and the adapter agree on the item type.
     */
    private val listType = FcAttachmentList()
    private val view = contextFA.layoutInflater.inflate(R.layout.layout_attachment, null)
    private val progress = view.findViewById<ProgressBar>(R.id.attachmentProgress)!!
    private val emptyTv = view.findViewById<TextView>(R.id.attachmentEmpty)!!
    private val adapter = Adapter()
    /**
     * This is replaced on each tap of add, and onActivityResult stops while it is null.
     */
    private var picker: AttachmentPickerUtil.Builder? = null
    private var moduleName = ""
    private var recordId = -1L
    /**
     * This is derived in initialize from the notes module name and is empty until then.
     */
    private var attachmentModule = ""

    init {
        view.findViewById<RecyclerView>(R.id.rvAttachments)!!.also {
            it.layoutManager = LinearLayoutManager(contextFA)
            it.adapter = adapter
        }
        view.findViewById<View>(R.id.addAttachmentTv)!!.setOnClickListener {
            picker = AttachmentPickerUtil.with(contextFA).also {
                // The widget passes itself as the listener, so the chooser's result comes back to
                // onActivityResult here.
                observer.startActivity(it.attachmentChooser(), AttachmentPickerUtil.REQUEST_CODE, this)
            }
        }
    }

    override fun getView(): View = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        // The view is detached first, because a View that has a parent cannot be added to another
        // container.
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        // The modifier's values take precedence over the intent's NAVIGATOR, field by field; with
        // neither, the id stays -1.
        val navigator = intent.getParcelableExtra<Navigator>("NAVIGATOR")
        moduleName = widgetModifier.navigateName ?: navigator?.moduleName.orEmpty()
        recordId = widgetModifier.navigateId ?: navigator?.id ?: -1
        val notesModule = intent.getStringExtra("attachment-module-name")
            ?: if (moduleName == "workorder") "ticketnotes" else moduleName + "notes"
        // Only a trailing "notes" is replaced, so ticketnotes gives ticketattachments; a name
        // without that suffix gets attachments appended whole, so files gives filesattachments.
        attachmentModule = notesModule.removeSuffix("notes") + "attachments"
        refresh()
    }

    override fun refresh() {
        contextFA.lifecycleScope.launch {
            progress.show()
            val response = DataSourceRemote.getAttachmentData(attachmentModule, recordId, moduleName)
            // The bar is hidden before the result is checked, so neither path leaves it spinning.
            progress.hide()
            // A non-success shows the error's message, or the generic error text when there is
            // none, and keeps the current rows.
            if (response !is ResponseWrapper.Success) return@launch toast((response as? ResponseWrapper.Error)?.error?.message)
            // Each file names its own modules, so an item stands on its own.
            val bodies = JsonParser.parseString(response.body.string()).getJsonArray("attachments")
                .filter { it.isJsonObject }.map {
                    // Non-object entries are dropped first, so asJsonObject cannot throw here.
                    // Each object is changed in place and then serialized, so
                    // FcAttachmentItem.parse reads both names as plain fields.
                    it.asJsonObject.apply {
                        addProperty("attachmentModuleName", attachmentModule)
                        addProperty("moduleName", moduleName)
                    }.toString()
                }
            // The parser receives one JSON string per attachment.
            val items = listType.parser(bodies)
            adapter.submitList(items)
            // The empty text follows the parsed count, so a list that held only non-object entries
            // also shows it.
            if (items.isEmpty()) emptyTv.show() else emptyTv.hide()
        }
    }

    /** The file the user picked goes up as the record's attachment; the list then reloads. */
    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        if (requestCode != AttachmentPickerUtil.REQUEST_CODE) return
        // A null picker or a null result from it stops here without uploading.
        val file = picker?.getAttachmentResult(data) ?: return
        // The form sends the attachments module, the record id and the parent module along with
        // the file. The file's part is typed from its content type, and a type okhttp cannot parse
        // gives no media type.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("module", attachmentModule)
            .addFormDataPart("recordId", recordId.toString())
            .addFormDataPart("parentModuleName", moduleName)
            .addFormDataPart("attachment", file.fileName, file.attachmentFile.asRequestBody(file.contentType.toMediaTypeOrNull()))
            .build()
        contextFA.lifecycleScope.launch {
            progress.show()
            val response = DataSourceRemote.postAttachmentData(body)
            progress.hide()
            // On success the whole list reloads instead of inserting the new row, so order and ids
            // come from the server.
            if (response is ResponseWrapper.Success) refresh() else toast(contextFA.getString(R.string.file_upload_error))
        }
    }

    private fun confirmDelete(item: FcAttachmentItem) {
        AlertDialog.Builder(contextFA)
            .setMessage(R.string.attachment_delete_confirm)
            .setPositiveButton(R.string.yes) { _, _ ->
                contextFA.lifecycleScope.launch {
                    // The id is sent both in the JSON body and as its own argument.
                    val response = DataSourceRemote.deleteAttachment(JSONObject().put("id", item.id), moduleName, attachmentModule, item.id)
                    if (response is ResponseWrapper.Success) refresh() else toast((response as? ResponseWrapper.Error)?.error?.message)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun toast(message: String?) {
        // A null or empty message falls back to the generic error string.
        Toast.makeText(contextFA, message.takeUnless { it.isNullOrEmpty() } ?: contextFA.getString(R.string.error), Toast.LENGTH_SHORT).show()
    }

    /**
     * Diffing uses FcAttachmentList's comparator, so submitList rebinds only the rows it reports
     * as changed.
     */
    private inner class Adapter : ListAdapter<FcAttachmentItem, FcBaseListVH>(listType.getComparator()) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FcBaseListVH = listType.getViewHolder(parent)

        override fun onBindViewHolder(holder: FcBaseListVH, position: Int) {
            val item = getItem(position)
            holder.bind(item)
            // The listener is set again on every bind, so a recycled holder deletes the item that
            // is bound now. A layout without more_iv simply offers no delete.
            holder.itemView.findViewById<View>(R.id.more_iv)?.setOnClickListener { confirmDelete(item) }
        }
    }
}
