/*
 * Hosts a comment editor inside a fragment activity. It builds a CommentEditorView and embeds a
 * WebViewEditorWidget for text entry with mentions, then turns the typed HTML, the selected
 * sharing apps, the matched mentions and the uploaded attachments into JSON note payloads that
 * CommentsViewModel posts or updates. initialize must run first: it reads the module name from the
 * intent, wires the view listener, starts the observers and creates the web editor that sending,
 * updating and editing rely on. Results arrive asynchronously through flows and LiveData and are
 * pushed to the view or to commentEditorListener. The setter methods fill selectedAppList,
 * parentNoteId, commentId and currentComment before a send.
 */
package com.cyvalix.mobile.cyvalixPortal.comments.widget

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Html
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.db.model.portalApps.PortalApps
import com.cyvalix.mobile.cyvalixCore.model.FormAttachment
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.data.CommentSuggestionListSource
import com.cyvalix.mobile.cyvalixPortal.comments.model.FcCommentItem
import com.cyvalix.mobile.cyvalixPortal.comments.model.PickListItem
import com.cyvalix.mobile.cyvalixPortal.comments.view.CommentEditorView
import com.cyvalix.mobile.cyvalixPortal.comments.view.PrivacyDialog
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.CommentsViewModel
import com.cyvalix.mobile.cyvalixPortal.comments.viewmodel.PickListViewModel
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.CommentSharing
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.PortalAppsViewModel
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets.attachmentWidget.BaseAttachmentWidget
import com.cyvalix.mobile.cyvalixPortal.util.BuildConfigUtil
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.WidgetNavigator
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.AttachmentViewModel
import com.cyvalix.mobile.cyvalix_ui.util.FormAttachmentUtil
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActivityResultListener
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.components.ActivityComponent
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements the view's editor callbacks, activity-result callbacks and the privacy dialog
 * callback, so CommentEditorView, the lifecycle observer and PrivacyDialog all call back into this
 * one object.
 */
open class CommentEditorWidget constructor(
    internal val context: FragmentActivity,
    private val intent: Intent,
    private val widgetNavigator: WidgetNavigator,
    private val observer: BaseLifecycleObserver
) :
    BaseAttachmentWidget(context, Intent(), observer),
    com.cyvalix.mobile.cyvalixPortal.comments.view.CommentEditorListener, ActivityResultListener,
    PrivacyDialog.PrivacyDialogListener {

    /**
     * Apps picked for sharing. Gson serialises them into commentSharing on every posted or updated
     * note, and listenPortalAppList, setEditComment and setCommentSharingOptions each replace the
     * whole list rather than appending.
     */
    private val selectedAppList = arrayListOf<CommentSharing>()
    /**
     * Portal apps offered by the privacy dialog, refilled only from appListData emissions tagged
     * with this widget's localWidgetId.
     */
    internal val portalAppList = arrayListOf<PortalApps>()
    private val view = CommentEditorView(context)

    /**
     * Set in initialize from the "attachmentModuleName" intent extra; because toString is called
     * on a nullable String, a missing extra becomes the text "null".
     */
    private var attachmentModuleName: String = ""
    /**
     * Stays -1 until setParentComment or setEditComment runs; it holds the id of the top-level
     * note so that a reply to a reply still attaches to the thread root.
     */
    private var parentNoteId: Long = -1
    /**
     * Stays -1 until setEditComment stores the id of the note being edited; updateComment sends it
     * as the note id.
     */
    private var commentId: Long = -1
    /**
     * Text loaded by setEditComment; sendComment treats unchanged text with no attachment as empty
     * input.
     */
    private var currentComment: String = ""

    /**
     * Receives the server responses for added and updated comments; while it is null, a response
     * only hides the loading bar.
     */
    protected var commentEditorListener: CommentEditorListener?= null

    /**
     * Created by addMentionEditWidget during initialize; calling sendComment, updateComment,
     * setEditComment or clearData earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var webViewEditorWidget: WebViewEditorWidget

    /**
     * Assigned in attachObservers; onStop and clearData cancel it, so they also depend on
     * initialize having run.
     */
    private lateinit var portalAppsJob: Job

    override fun getView() = view

    @Composable
    override fun getComposeView(): ComposeView {
        val composeView: ComposeView = ComposeView(context)
        composeView.apply {
            AndroidView(factory = { getView() })
        }
        return composeView
    }

    /**
     * Initialise portal apps ViewModel using EntryPointAccessors
     * */
    private fun getPortalAppsViewModel(): PortalAppsViewModel {
        // Looks the view model up through the activity's Hilt component, using the
        // PortalAppsVMEntryPoint interface declared at the end of this class; every call goes
        // through the entry point again.
        return EntryPointAccessors.fromActivity(
            context, PortalAppsVMEntryPoint::class.java
        ).portalAppsVM()
    }

    /**
     * Initialise Attachment ViewModel using EntryPointAccessors
     * */
    private fun getAttachmentViewModel(): AttachmentViewModel {
        return EntryPointAccessors.fromActivity(
            context, AttachmentEntryPoint::class.java
        ).attachmentVM()
    }

    /**
     * Initialise Comment ViewModel
     * */
    internal fun getCommentViewModel() =
        ViewModelProvider(context, CommentsViewModel.BaseVMFactory())[CommentsViewModel::class.java]

    /**
     * Initialise People (pick list) ViewModel
     * */
    private fun getPeopleViewModel() =
        ViewModelProvider(context, PickListViewModel.BaseVMFactory())[PickListViewModel::class.java]

    /**
     * Attach the ViewModel Livedata observers.
     * List of portal apps
     * Attachment response
     * New comment response from the server
     * Update comment response from the server
     * */
    private fun attachObservers() {
        // Each emission pairs a widget id with an app list; lists tagged with another widget id
        // are ignored. The job is kept so onStop and clearData can stop this collection.
        portalAppsJob = context.lifecycleScope.launch {
            getPortalAppsViewModel().appListData.collect { appList ->
                if (appList.first == localWidgetId) {
                    portalAppList.clear()
                    portalAppList.addAll(appList.second)
                }
            }
        }

        // On a matching widget id, the uploaded file joins the view's attachment list, which
        // getAttachmentArray reads later, and posting is re-enabled after addAttachment disabled
        // it.
        getAttachmentViewModel().uploadedFile.observe(context) {
            if (it.widgetId == localWidgetId) {
                getView().updateAdapter(it.attachment)
                getView().hideAttachmentLoading()
                getView().enablePostButton()
            }
        }

        context.lifecycleScope.launch {
            // collectLatest drops handling of an older response when a newer one arrives; each
            // response hides the loading bar shown by constructComment.
            getCommentViewModel().postNewComment.collectLatest { response ->
                getView().hideLoadingBar()
                commentEditorListener?.onCommentAdded(response)
            }
        }

        context.lifecycleScope.launch {
            getCommentViewModel().updateNewComment.collectLatest { response ->
                getView().hideLoadingBar()
                commentEditorListener?.onCommentUpdated(response)
            }
        }
    }

    fun setEditorListener(listener: CommentEditorListener){
        commentEditorListener = listener
    }

    /**
     * Order matters: the module name must be read before addMentionEditWidget puts it into
     * FcCommentsData, and attachObservers starts collecting before getPortalAppList requests the
     * list for localWidgetId.
     */
    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        attachmentModuleName =  intent.getStringExtra("attachmentModuleName").toString()
        getView().setListener(this)
        attachObservers()
        // The sharing icon is shown only when the build config enables the comment sharing
        // permission.
        if(BuildConfigUtil.isCommentsSharingPermissionEnabled()){
            getView().setVisibilityIcon(isVisible = true)
        }
        addMentionEditWidget()
        getPortalAppsViewModel().getPortalAppList(localWidgetId)
    }

    private fun addMentionEditWidget(){
        // The web editor gets the attachment module plus the navigator's module and record id, and
        // its mention suggestions come from CommentSuggestionListSource backed by the people pick
        // list view model.
        val fcCommentsData = FcCommentsData(attachmentModuleName, widgetNavigator.moduleName, widgetNavigator.id)
        webViewEditorWidget = WebViewEditorWidget(context, fcCommentsData, observer, null, null)
        webViewEditorWidget.initialize(WidgetModifier(moduleName = widgetNavigator.moduleName, recordId = widgetNavigator.id))
        webViewEditorWidget.setDataSource(CommentSuggestionListSource(context, widgetNavigator.moduleName, getPeopleViewModel()))
        getView().setMentionEditView(webViewEditorWidget.getView())
    }

    /**
     * Check the permission and show add attachments.
     */
    override fun addAttachment() {
        // Camera permission is requested before the picker opens; on denial nothing changes. On
        // grant, posting stays disabled until onActivityResult or the upload observer enables it
        // again.
        observer.checkAndRequestPermissions(arrayOf(Manifest.permission.CAMERA)) {
            if (it) {
                getContent()
                getView().disablePostButton()
            }
        }
    }

    override fun showPortalApps(commentSharingList: ArrayList<CommentSharing>) {
        // The dialog opens only when the stored preference says portals exist; otherwise a long
        // toast reports that none are available.
        if (CyvalixUtil.getInstance().preference.portalsAvailable) portalAppListDialog(commentSharingList)
        else Toast.makeText(context, context.resources.getString(R.string.no_portal_apps_available), Toast.LENGTH_LONG).show()
    }

    /**
     * Send Comment to the server.
     */
    override fun sendComment(isReply: Boolean, isAttachmentAdded: Boolean) {
        val comment: String = webViewEditorWidget.getCommentViewText()
        // When editing a loaded comment and pressing send without changing it or adding an
        // attachment, the toast is shown and posting stays enabled; for a new comment
        // currentComment is still its initial value, so only matching text is rejected.
        if (comment == currentComment && !isAttachmentAdded) {
            Toast.makeText(
                context,
                context.getString(R.string.please_add_comment),
                Toast.LENGTH_SHORT
            ).show()
            getView().enablePostButton()
        } else {
            constructComment(comment, isReply)
            getView().disablePostButton()
        }
    }

    /**
     * Builds mention entries by substring search on the final text: user items match on their
     * label, record items on the string form of their value. For a user item labelled "Ann", any
     * text containing "Ann" adds one USER entry with that item's value as mentionedRecordId. The
     * result is never null, but it may be empty.
     */
    protected fun constructMentionArray(comment: String): JSONArray? {
        val mentionList: MutableList<PickListItem> = webViewEditorWidget.getMentionList()
        val jsonArray = JSONArray()
        for (i in mentionList.indices) {
            if (comment.contains(mentionList[i].label) && mentionList[i].isUserList) {
                val jsonObject = JSONObject()
                jsonObject.put("mentionType", MentionType.USER.type)
                jsonObject.put("mentionedRecordId", mentionList[i].value)
                jsonArray.put(jsonObject)
            }
            if (comment.contains(mentionList[i].value.toString()) && !mentionList[i].isUserList
            ) {
                val jsonObject = JSONObject()
                jsonObject.put("mentionType", MentionType.RECORD.type)
                jsonObject.put("mentionedRecordId", mentionList[i].value)
                jsonObject.put("mentionedModuleName", widgetNavigator?.moduleName)
                jsonArray.put(jsonObject)
            }
        }
        return jsonArray
    }

    /**
     * Send Comment to the server.
     * @param comment text from view
     */
    protected open fun constructComment(comment: String, isReply: Boolean) {
        // Payload shape: module at the top, the note object under "note", and the navigator's
        // module as parentModuleName.
        val jsonObject = JSONObject()
        jsonObject.put("module", attachmentModuleName)

        val noteObject = JSONObject()
        noteObject.put("parentModuleLinkName", attachmentModuleName)
        // COMPACT mode strips tags into plain text, so "<p>Hi <b>Bo</b></p>" gives the text Hi Bo,
        // while bodyHTML keeps the trimmed markup.
        noteObject.put("body", Html.fromHtml(comment, Html.FROM_HTML_MODE_COMPACT).toString())
        noteObject.put("bodyHTML", comment.trim().toString())
        noteObject.put("parentId", widgetNavigator?.id)
        noteObject.put("commentSharing", getCommentSharingApps())
        noteObject.put("notifyRequester", false)
        // parentNote is added only for replies and uses parentNoteId from setParentComment, which
        // is -1 if that was never called.
        if (isReply) {
            val parentNote = JSONObject()
            parentNote.put("id", parentNoteId)
            noteObject.put("parentNote", parentNote)
        }
        // The mentions key is left out entirely when no mention matches the text.
        if (constructMentionArray(comment)!!.length() > 0)
            noteObject.put("mentions", constructMentionArray(comment))
        noteObject.put("attachments", getAttachmentArray())
        jsonObject.put("note", noteObject)
        jsonObject.put("parentModuleName", widgetNavigator?.moduleName)

        // The response arrives through the postNewComment flow collected in attachObservers, which
        // hides the loading bar shown below.
        getCommentViewModel().postNewComment(
            attachmentModuleName,
            widgetNavigator?.moduleName,
            widgetNavigator?.id.toString(),
            jsonObject,
            localWidgetId
        )

        getView().showLoadingBar()
    }

    /**
     * Serialises selectedAppList with Gson and reparses it as a JSONArray; an empty selection
     * yields an empty array.
     */
    protected fun getCommentSharingApps() = JSONArray(
        Gson().toJson(
            selectedAppList,
            object : TypeToken<ArrayList<CommentSharing>>() {}.type
        )
    )

    /**
     * Only each attachment's file name and file id are sent; other fields on the view's items are
     * dropped.
     */
    protected fun getAttachmentArray(): JSONArray {
        val modifiedAttachmentList = arrayListOf<FormAttachment>()
        getView().getAttachmentList().forEach { commentAttachment ->
            modifiedAttachmentList.add(FormAttachment(commentAttachment.fileName, commentAttachment.fileId))
        }
        return JSONArray(Gson().toJson(modifiedAttachmentList, object : TypeToken<List<FormAttachment>>() {}.type))
    }

    /**
     * Update Comment to the server
     * @param isAttachmentAdded true when attachment is uploaded
     * */
    override fun updateComment(isAttachmentAdded: Boolean) {
        val comment = webViewEditorWidget.getCommentViewText()
        // Rejects only null or empty text; unlike sendComment, it neither compares against
        // currentComment nor consults isAttachmentAdded.
        if (!comment.isNullOrEmpty()) {
            val jsonObject = JSONObject()
            jsonObject.put("module", attachmentModuleName)
            val spanned = Html.fromHtml(comment, Html.FROM_HTML_MODE_COMPACT)
            val noteObject = JSONObject()
            noteObject.put("parentModuleLinkName", widgetNavigator?.moduleName)
            // commentId from setEditComment identifies which note the server updates.
            noteObject.put("id", commentId)
            noteObject.put("parentId", parentNoteId)
            noteObject.put("body", spanned.toString())
            noteObject.put("bodyHTML",comment.trim().toString())
            noteObject.put("parentId", widgetNavigator?.id)
            noteObject.put("commentSharing", getCommentSharingApps())
            noteObject.put("notifyRequester", false)
            if (constructMentionArray(comment)!!.length() > 0)
                noteObject.put("mentions",constructMentionArray(comment))
            noteObject.put("attachments", getAttachmentArray())
            jsonObject.put("note", noteObject)
            jsonObject.put("parentModuleName", widgetNavigator?.moduleName)
            // The response comes back through the updateNewComment flow collected in
            // attachObservers.
            getCommentViewModel().updateNewComment(
                jsonObject,
                localWidgetId
            )
            getView().showLoadingBar()
            getView().disablePostButton()
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.please_add_comment),
                Toast.LENGTH_SHORT
            ).show()
            getView().enablePostButton()
        }
    }

    /**
     * Dialog to pick app privacy.
     * List of all available portal apps.
     * */
    private fun portalAppListDialog(commentSharingList: ArrayList<CommentSharing>) {
        // When the caller passes an empty list but apps are already selected, it is filled with a
        // CommentSharing for each selected app id. The dialog itself gets selectedAppList, and the
        // user's choice returns through listenPortalAppList.
        if (commentSharingList.isEmpty() && selectedAppList.isNotEmpty()) {
            for (data: CommentSharing in selectedAppList) commentSharingList.add(
                CommentSharing(data.appId)
            )
        }
        val dialog = PrivacyDialog(
            context,
            localWidgetId,
            getPortalAppsViewModel(),
            portalAppList,
            selectedAppList
        )
        dialog.setCustomDialogListener(this)
        dialog.show()
    }

    /**
     * Gets content from the device.
     */
    private fun getContent() {
        // Only images are offered. Passing this as the listener routes the picker result to
        // onActivityResult.
        val mimeTypes = arrayOf("image/*")
        val intent = showFileChooser(mimeTypes)
        observer.startActivity(intent, localWidgetId, this)
    }

    /**
     * On content received from the activity result.
     */
    override fun onActivityResult(data: Intent?, requestCode: Int, resultCode: Int) {
        // Three outcomes. A cancel, or an empty result, re-enables posting and removes the empty
        // file. A result with no file name only re-enables posting. A named file starts an upload
        // under localWidgetId, and posting stays disabled until the uploadedFile observer fires.
        if (resultCode == Activity.RESULT_OK) {
            // Attachment result
            if (data?.data != null || File(currentPhotoPath).length() > 0) {
                val attachmentResultForm = FormAttachmentUtil().getAttachmentResultForm(
                    data,
                    currentPhotoPath
                )
                if (!attachmentResultForm.fileName.isNullOrEmpty()) {
                    getAttachmentViewModel().uploadFile(
                        localWidgetId,
                        attachmentResultForm,
                        name = attachmentResultForm.fileName!!
                    )
                    getView().showAttachmentLoading()
                } else {
                    getView().enablePostButton()
                }
            } else {
                getView().enablePostButton()
                removeEmptyFile()
            }
        } else {
            getView().enablePostButton()
            removeEmptyFile()
        }
    }

    /**
     * Called by PrivacyDialog with the chosen apps; it replaces the selection and refreshes the
     * privacy label.
     */
    override fun listenPortalAppList(list: ArrayList<CommentSharing>) {
        selectedAppList.clear()
        selectedAppList.addAll(list)
        getView().changePrivacyText(list)
    }

    fun setParentComment(fcComment: FcCommentItem, isReply: Boolean) {
        // A parentNote id of -1 marks a top-level comment, which becomes the parent itself;
        // otherwise the reply goes to its parent. Replying to comment 42 whose parent is 7
        // therefore sends parentNote id 7.
        if(fcComment.parentNote.id == -1L) parentNoteId = fcComment.id
        else parentNoteId = fcComment.parentNote.id
        getView().setParentComment(fcComment, isReply)
    }

    fun setEditComment(fcComment: FcCommentItem, edit: Boolean) {
        if(fcComment.parentNote.id == -1L) parentNoteId = fcComment.id
        else parentNoteId = fcComment.parentNote.id
        commentId = fcComment.id
        webViewEditorWidget.setCommentText(fcComment.content)
        // Storing the loaded content lets sendComment detect an unchanged edit.
        currentComment = fcComment.content
        // A null sharing list leaves the previous selection in place.
        if(fcComment.commentSharing != null){
            val commentSharingList: List<CommentSharing> = fcComment.commentSharing!!
            // The note's sharing apps replace the current selection.
            selectedAppList.clear()
            selectedAppList.addAll(commentSharingList)
            getView().changePrivacyText(selectedAppList)
        }
        // Restoring the note's mentions lets constructMentionArray match the mentions already
        // present in the edited text.
        webViewEditorWidget.setAllMentionList(fcComment.mentions)
        getView().setEditCommentData(fcComment, edit)
    }

    override fun onStop() {
        super.onStop()
        // Only the portal app collection is cancelled here; the comment response collectors run
        // until lifecycleScope ends.
        portalAppsJob.cancel()
    }

    fun disablePrivacy(disable: Boolean) {
        getView().disablePrivacy(disable)
    }

    override fun clearData() {
        // The job is cancelled and the web editor is cleared before the base widget clears its own
        // data.
        portalAppsJob.cancel()
        webViewEditorWidget.clearData()
        super.clearData()
    }

    override fun refresh() {
    }

    fun setCommentSharingOptions(list: ArrayList<CommentSharing>) {
        // An empty list is ignored, so the current selection and label stay as they are.
        if(list.isNotEmpty()){
            selectedAppList.clear()
            selectedAppList.addAll(list)
            getView().changePrivacyText(list)
            getView().setCommentsSharingAppsList(list)
        }
    }

    /**
     * These entry points are installed in ActivityComponent so that
     * EntryPointAccessors.fromActivity can supply the view models to this non-injected widget.
     */
    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface PortalAppsVMEntryPoint {
        fun portalAppsVM(): PortalAppsViewModel
    }

    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface AttachmentEntryPoint {
        fun attachmentVM(): AttachmentViewModel
    }
}
