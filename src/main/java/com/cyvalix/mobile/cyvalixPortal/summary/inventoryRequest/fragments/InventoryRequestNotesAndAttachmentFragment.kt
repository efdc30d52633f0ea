/*
 * Builds two sections on one screen for the request whose id arrives as the "irId" argument. Notes
 * come from CommentsViewModel for the notes module and are drawn as plain "user: text" rows.
 * Posting a note sends it, clears the input box and reloads the whole list. Attachments are
 * handled by a SummaryAttachmentWidget that gets the same id and module name, with its lifecycle
 * tied to this fragment through the observer added in onCreate. The id is read in onCreate, before
 * onViewCreated uses it for both sections.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.inventoryRequest.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseFragment
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.CommentsViewModel
import com.cyvalix.mobile.cyvalixPortal.widgets.domain.SummaryAttachmentWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The request's notes (newest first, with a box to add one) and its attachments (listed, added, opened, deleted). */
class InventoryRequestNotesAndAttachmentFragment : BaseFragment() {

    private val commentsViewModel: CommentsViewModel by viewModels()
    /**
     * Registered on the fragment lifecycle in onCreate and handed to the attachment widget.
     */
    private val observer = BaseLifecycleObserver()
    /**
     * Stays -1 when no argument was given, and requests are still made with that value.
     */
    private var id: Long = -1
    private lateinit var notesLayout: LinearLayout
    private lateinit var attachmentsLayout: LinearLayout

    companion object {
        const val NOTES_MODULE = "inventoryrequestnotes"

        @JvmStatic
        fun newInstance(data: Navigator) = InventoryRequestNotesAndAttachmentFragment().apply {
            // Only the Navigator's id is kept.
            arguments = Bundle().apply { putLong("irId", data.id) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = arguments?.getLong("irId", -1) ?: -1
        // Added once per fragment instance rather than once per view, so it lasts across view
        // recreations.
        lifecycle.addObserver(observer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ir_notes_attachments, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notesLayout = view.findViewById(R.id.ir_notes_list)!!
        attachmentsLayout = view.findViewById(R.id.ir_attachments_list)!!
        val noteInput = view.findViewById<EditText>(R.id.ir_note_input)!!
        view.findViewById<Button>(R.id.ir_note_post)!!.setOnClickListener {
            // Blank or whitespace-only text is ignored, and the box is cleared only after the
            // server accepts the note.
            val text = noteInput.text.toString().trim()
            if (text.isNotEmpty()) postNote(text) { noteInput.setText("") }
        }
        loadNotes()
        // This Intent only carries the widget's arguments and is never started; the notes module
        // is passed as the attachment module name.
        val navigator = Intent().putExtra("NAVIGATOR", Navigator("inventoryrequest", id)).putExtra("attachment-module-name", NOTES_MODULE)
        val attachments = SummaryAttachmentWidget(requireActivity(), navigator, observer, null, null)
        attachments.initialize(WidgetModifier())
        attachmentsLayout.addView(attachments.getView())
    }

    private fun loadNotes() = lifecycleScope.launch {
        val response = commentsViewModel.getComments(NOTES_MODULE, "inventoryrequest", id)
        // Any failure shows as an empty list, and so as the no-notes text, with no error message.
        val notes = (response as? ResponseWrapper.Success)?.body.orEmpty()
        // HTML content is flattened to plain text and trimmed, so a note by "tech" with content
        // "<p>Checked</p>" shows as "tech: Checked".
        showRows(notesLayout, notes.map { "${it.userName}: ${HtmlCompat.fromHtml(it.content, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()}" }, R.string.ir_no_notes)
    }

    private fun postNote(text: String, onPosted: () -> Unit) = lifecycleScope.launch {
        // The text is sent twice: raw as body, and HTML-escaped inside a paragraph as bodyHTML, so
        // "a<b" becomes "<p>a&lt;b</p>".
        val note = JSONObject().put("parentModuleLinkName", "inventoryrequest").put("body", text)
            .put("bodyHTML", "<p>${TextUtils.htmlEncode(text)}</p>").put("parentId", id).put("notifyRequester", false)
        val json = JSONObject().put("module", NOTES_MODULE).put("note", note).put("parentModuleName", "inventoryrequest")
        // On success the box is cleared and the notes are fetched again. An Error with an empty
        // message shows the generic string, and any other result does nothing.
        when (val response = commentsViewModel.addComment(NOTES_MODULE, "inventoryrequest", id.toString(), json)) {
            is ResponseWrapper.Success -> {
                onPosted()
                loadNotes()
            }
            is ResponseWrapper.Error -> Toast.makeText(requireContext(), response.error.message.ifEmpty { getString(R.string.error) }, Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }

    private fun showRows(layout: LinearLayout, rows: List<String>, emptyText: Int) {
        // Cleared first so a reload replaces the rows instead of adding to them. An empty list
        // shows a single row with emptyText.
        layout.removeAllViews()
        (rows.ifEmpty { listOf(getString(emptyText)) }).forEach { row ->
            layout.addView(TextView(requireContext()).apply {
                text = row
                // setPadding takes raw pixels, not dp.
                setPadding(0, 8, 0, 8)
            })
        }
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("InventoryRequestNotesAndAttachmentFragment", "inventoryrequest")
    }
}
