/*
 * Lets a user write a comment or an email reply on a record and posts it as a JSON payload.
 * onCreate sets up the views, reads the intent extras into id, moduleName and type, and pre-fills
 * SRAddCommentView; it then observes attachment uploads and the record summary. The summary
 * response supplies dataModuleId and the list of From addresses, and onCommentSend refuses to send
 * while dataModuleId is still -1. Files uploaded with widget id -1 collect in attachments, the
 * privacy dialog sets messageType, and SRViewModel.postComments sends the payload, finishing with
 * RESULT_OK on success.
 */
package com.cyvalix.mobile.cyvalixPortal.sr

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.util.AttachmentPickerUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.widget.CommentEditorWidget
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SREmailThreadItem
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SRPeopleSuggestionItem
import com.cyvalix.mobile.cyvalixPortal.sr.data.FromEmail
import com.cyvalix.mobile.cyvalixPortal.sr.view.PrivacyDialogView
import com.cyvalix.mobile.cyvalixPortal.sr.view.SRAddCommentView
import com.cyvalix.mobile.cyvalixPortal.sr.view.SRToPeopleView
import com.cyvalix.mobile.cyvalixPortal.sr.viewmodel.SRViewModel
import com.cyvalix.mobile.cyvalixPortal.summary.SummaryViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.AttachmentViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.UploadedFile
import com.cyvalix.mobile.cyvalix_ui.util.FormAttachmentUtil
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.hide
import com.cyvalix.mobile.facilioutil.utilities.isNotEmptyOrNull
import com.cyvalix.mobile.facilioutil.utilities.show
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.google.gson.JsonParser
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

@AndroidEntryPoint(BaseActivity::class)
class SRCreateCommentActivity : Hilt_SRCreateCommentActivity(), SRAddCommentView.SRCommentInterface,
    PrivacyDialogView.SRPrivacyDialogInterface, SRToPeopleView.PeopleRemoveListener {

    private lateinit var toolbarV: Toolbar
    private lateinit var srCommentView: SRAddCommentView
    private lateinit var progressBar: ProgressBar
    /**
     * Preferences are read from this only at send time, for the user's email, name, site id and
     * people id.
     */
    private val cyvalixUtil = CyvalixUtil.getInstance()
    /**
     * Filled only by the upload observer; every entry becomes one element of
     * emailConversationThreadingattachments when sending. Nothing here removes entries.
     */
    private var attachments = arrayListOf<UploadedFile>()
    /**
     * Record id from the "id" extra, or -1 if it is absent. It is sent as recordId and, with
     * moduleName, builds the summary Navigator.
     */
    var id: Long = -1
    var moduleName = ""
    /**
     * Expected to be COMMENT, REPLY or REPLY_ALL. A missing extra becomes the text "null" because
     * getIntentValues calls toString() on the nullable result.
     */
    var type = ""
    /**
     * Last privacy choice. It is handed back to the dialog so the dialog opens showing the current
     * selection.
     */
    var commentPrivacyType = PRIVATE
    private lateinit var viewModel: SRViewModel
    var peopleType : String = ""
    private var currentUserName : String = ""
    private var currentUserEmail : String = ""
    /**
     * Sent as messageType and chosen from MESSAGE_TYPE_* codes. It stays private (3) unless the
     * privacy dialog or a reply type changes it.
     */
    private var messageType : Int = MESSAGE_TYPE_PRIVATE
    /**
     * Stays -1 until the summary response gives the record's moduleId; onCommentSend uses -1 to
     * mean still loading.
     */
    private var dataModuleId : Long = -1
    private var fromEmailList = ArrayList<FromEmail>()


    /**
     * Registered both as a lifecycle observer and for component callbacks in onCreate.
     * addAttachment uses it to request the camera permission.
     */
    @Inject
    lateinit var observer: BaseLifecycleObserver

    /**
     * Lazy, so the Navigator captures moduleName and id on first access. The first access is in
     * attachObserver, which runs after getIntentValues, so it gets the intent values rather than
     * the defaults.
     */
    private val summaryViewModel : SummaryViewModel by lazy {
        ViewModelProvider(viewModelStore, SummaryViewModel.SummaryVMFactory(Navigator(moduleName,id))).get(SummaryViewModel::class.java)
    }

    override fun updateAnalyticsTracker() {
        trackerUtil.postScreenName("SRCreateCommentActivity")
    }

    /**
     * Order matters here. initView must assign srCommentView before getIntentValues writes into
     * it. attachObserver must run last so the lazy summaryViewModel is built with the intent
     * values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sr_activity_add_comments)
        // Starts hidden. It is shown while an upload or a send is in progress.
        progressBar = findViewById(R.id.pb_view)!!
        progressBar.hide()
        initView()
        getIntentValues()
        // Needed by onPeopleEntered for suggestions and by onCommentSend for posting.
        viewModel = ViewModelProvider(viewModelStore,SRViewModel.BaseVMFactory()).get(SRViewModel::class.java)
        lifecycle.addObserver(observer)
        registerComponentCallbacks(observer)
        attachObserver()

    }

    private fun attachObserver() {
        attachmentViewModel.uploadedFile
            .observe(
                this,
                Observer {
                    // Files picked on this screen are uploaded with widget id -1
                    if(it.widgetId == -1){
                        // Hides the progress bar that uploadPic showed when it started this
                        // upload.
                        attachments.add(it)
                        srCommentView.updateAdapter(it.attachment)
                        progressBar.hide()

                    }
                })

        // Observing also causes summaryViewModel to be created with the current moduleName and id.
        summaryViewModel.summaryData.observe(this@SRCreateCommentActivity){
            when(it){
                is ResponseWrapper.Success ->{
                    // dataModuleId stays -1 until this response arrives, and onCommentSend does
                    // not send until then.
                    val record = JsonParser.parseString((it.body as BaseModule).response)
                    dataModuleId = record.getLong("moduleId")
                    // Each JSON element adds one FromEmail. The view list is reset after every
                    // add, so with two addresses it is set twice and ends holding both.
                    if (record.isNotEmptyOrNull("emailFromAddresses") && record.get("emailFromAddresses").isJsonArray){
                        val emailFromAddress = record.get("emailFromAddresses").asJsonArray
                        for (json in emailFromAddress){
                            val name = json.getString("name")
                            val email = json.getString("email")
                            fromEmailList.add(FromEmail(name,email))
                            srCommentView.setFromEmailList(fromEmailList)
                        }
                    }
                    else{
                        // With no addresses, a single "---" entry is offered so the From selector
                        // is not empty.
                        srCommentView.setFromEmailList(listOf(FromEmail("---","---")))
                    }


                }
                is ResponseWrapper.Error ->{
                    // On error dataModuleId remains -1, so every later send attempt stops at the
                    // loading check.
                    Toast.makeText(this,it.error.message,Toast.LENGTH_LONG).show()
                }
                else ->{
                }
            }
        }


    }

    private fun getIntentValues() {
        id = intent.getLongExtra("id",-1)
        // A missing extra yields the string "null" here, not an empty string.
        moduleName = intent.getStringExtra("module-name").toString()
        type = intent.getStringExtra("type").toString()
        val threadItem = intent.getParcelableExtra<SREmailThreadItem>("data")
        val requester = intent.getParcelableExtra<SRPeopleSuggestionItem>("requester")
        srCommentView.apply {
            // Cc and Bcc lists are reset before pre-filling, so the thread item and requester
            // start from empty lists.
            selectedCcPeoples = arrayListOf()
            selectedBccPeoples = arrayListOf()
            // The thread item and the requester are applied only when the caller passed them.
            if(threadItem!=null) setPreFillData(threadItem)
            if(requester!=null) setRequester(requester)
            setType(this@SRCreateCommentActivity.type)
        }
    }

    private fun initView() {
        toolbarV = findViewById(R.id.toolbar)!!
        srCommentView = findViewById(R.id.sr_comment_view)!!
        srCommentView.setListener(this)

        addToolBarWidget()
    }

    /**
     * Both the toolbar navigation icon and the up button lead to onBackPressed.
     */
    private fun addToolBarWidget() {
        toolbarV.setNavigationIcon(resources.getDrawable(R.drawable.ic_arrow_back_24))
        toolbarV.setNavigationOnClickListener { onBackPressed() }
        setSupportActionBar(toolbarV)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The chooser opens only if the camera permission is granted. attachmentPickerUtil is assigned
     * here, before any picker result can arrive.
     */
    override fun addAttachment() {
        observer.checkAndRequestPermissions(arrayOf(Manifest.permission.CAMERA)) {
            if (it) {
                attachmentPickerUtil = AttachmentPickerUtil.with(this)
                attachmentPickerUtil.showAttachmentChooser(UPLOAD_PIC_REQ_CODE)
            }
        }
    }

    /**
     * Resolved through the Hilt entry point on every access rather than stored in a field.
     */
    private val attachmentViewModel: AttachmentViewModel
        get() = EntryPointAccessors.fromActivity(
            this@SRCreateCommentActivity,
            CommentEditorWidget.AttachmentEntryPoint::class.java
        ).attachmentVM()

    /**
     * Assigned only in addAttachment; uploadPic reads it to turn the picker's Intent into a file.
     */
    private lateinit var attachmentPickerUtil: AttachmentPickerUtil.Builder

    /**
     * The result code is not checked. uploadPic continues only when getAttachmentResult returns a
     * non-null result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == UPLOAD_PIC_REQ_CODE) {
            uploadPic(data)
        }
    }

    @SuppressLint("Recycle")
    private fun uploadPic(data: Intent?) {
        val attachmentResult = attachmentPickerUtil.getAttachmentResult(data)
        if (attachmentResult != null) {
            // Integer division gives whole MiB, rounded down. A 10.9 MiB file gives 10 and is
            // accepted; an 11 MiB file gives 11 and is rejected.
            val size = attachmentResult.attachmentFile.length() / (1024 * 1024)

            if (size <= 10) {
                val path = attachmentResult.attachmentFile.absolutePath
                // Needs either a content URI in the Intent or a non-empty file at the resolved
                // path.
                if (data?.data != null || File(path).length() > 0) {
                    val formAttachment = FormAttachmentUtil()
                    val attachmentResultForm =
                        formAttachment.getAttachmentResultForm(data, path)
                    val fileName = attachmentResultForm.fileName

                    if (!fileName.isNullOrEmpty()) {
                        // Widget id -1 is the value the upload observer filters on. Uploads with
                        // any other id are ignored by this screen.
                        attachmentViewModel.uploadFile(
                            -1,
                            attachmentResultForm,
                            fileName
                        )
                        progressBar.show()
                    }
                }
            } else {
                Toast.makeText(
                    this@SRCreateCommentActivity,
                    R.string.image_size_limit_exceeded_10mb,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onPrivacyClicked() {
        val view = PrivacyDialogView(this)
        view.setListener(this)
        view.setPrivacy(commentPrivacyType)
        view.showPopUpWindow()
    }

    override fun onPrivacySelected(privacy: String) {
        // Stored for every type so the dialog reopens with the last choice. Only COMMENT updates
        // the visible privacy label.
        commentPrivacyType = privacy
        // Only COMMENT and REPLY set messageType here. Both reply types are sent as a reply
        // (onCommentSend), and any other type keeps the current value, which starts as private.
        when(type){
            COMMENT ->{
                when(privacy){
                    PUBLIC ->{
                        srCommentView.setPrivacyType(getString(R.string.public_string))
                        messageType = MESSAGE_TYPE_PUBLIC
                    }
                    PRIVATE ->{
                        srCommentView.setPrivacyType(getString(R.string.private_string))
                        messageType = MESSAGE_TYPE_PRIVATE
                    }
                }
            }
            REPLY ->{
                messageType = MESSAGE_TYPE_REPLY
            }
        }

    }

    /**
     * Every query launches its own coroutine. The suggestion list is replaced by each result in
     * the order the results complete.
     */
    override fun onPeopleEntered(query: String,type: String) {

        peopleType = type
        lifecycleScope.launch {
            val list = viewModel.getPeopleList(moduleName,query)
            srCommentView.updateSuggestionList(list)
        }
    }

    /**
     * Checks run in this order: subject, then content, then the loading state. Each failure shows
     * a toast and returns before the progress bar appears.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onCommentSend(htmlContent: String, subject : String, fromEmail: FromEmail) {


        if(subject.isBlank()){
            Toast.makeText(this@SRCreateCommentActivity,"Subject is empty",Toast.LENGTH_SHORT).show()
            return
        }
        else if(htmlContent.isBlank()){
            Toast.makeText(this@SRCreateCommentActivity,"Comment is empty",Toast.LENGTH_SHORT).show()
            return
        }
        if(dataModuleId == -1L){
            Toast.makeText(this@SRCreateCommentActivity,"Still loading, please wait",Toast.LENGTH_SHORT).show()
            return
        }
        progressBar.show()

        currentUserEmail = cyvalixUtil.preference.email
        currentUserName  = cyvalixUtil.preference.userName
        val cyvalixId = cyvalixUtil.preference.siteId
        val peopleId = cyvalixUtil.preference.peopleId
        val from  = fromEmail.name +" <"+fromEmail.email+">"
        // REPLY_ALL is sent with the same reply code as REPLY.
        if(type == REPLY || type == REPLY_ALL){
            messageType = MESSAGE_TYPE_REPLY
        }

        val allPeopleList = srCommentView.selectedToPeoples
        val bccPeopleList = srCommentView.selectedBccPeoples
        val ccPeopleList = srCommentView.selectedCcPeoples
        // Joins recipients as "Name <email>" with commas between them and none at the end. For
        // example, [A a@x, B b@x] gives "A <a@x>,B <b@x>"; an empty list gives "".
        var toPeople = ""
        for (item in allPeopleList){
            toPeople = if (allPeopleList.size == 1 || allPeopleList.indexOf(item) == allPeopleList.size-1)
                toPeople+item.name+" <"+item.email+">"
            else{
                toPeople+item.name+" <"+item.email+">"+","
            }
        }

        var bccPeople = ""
        // Bcc and Cc use the same joining as To. An empty list leaves the field as "".
        if(bccPeopleList.isNotEmpty()){
            for (item in bccPeopleList){
                bccPeople = if (bccPeopleList.size == 1 || bccPeopleList.indexOf(item) == bccPeopleList.size-1)
                    bccPeople+item.name+" <"+item.email+">"
                else{
                    bccPeople+item.name+" <"+item.email+">"+","
                }
            }
        }

        var ccPeople = ""
        if(ccPeopleList.isNotEmpty()){
            for (item in ccPeopleList){
                ccPeople = if (ccPeopleList.size == 1 || ccPeopleList.indexOf(item) == ccPeopleList.size-1)
                    ccPeople+item.name+" <"+item.email+">"
                else{
                    ccPeople+item.name+" <"+item.email+">"+","
                }
            }
        }


        // Each uploaded file becomes an object holding its fileId, a constant type and its
        // createdTime.
        val attachmentArray = JSONArray()
        for (item in attachments){
            val obj = JSONObject().apply {
                put(
                    "fileId",item.attachment.fileId
                )
                put(
                    "type",1
                )
                put(
                    "createdTime",item.attachment.createdTime
                )
            }
            attachmentArray.put(obj)
        }

        // The form is wrapped under DATA. Only htmlContent carries the body; content and
        // textContent are sent empty.
        val jsonPayLoad = JSONObject()
        val formData = JSONObject().apply {
            put(BCC,bccPeople)
            put(CC,ccPeople)
            put("content","")
            put("dataModuleId", dataModuleId)
            put("from",from)
            put("fromPeople", JSONObject().apply {
                put("id",peopleId)
            })
            put("fromType",2)
            put("htmlContent",htmlContent)
            put("messageType",messageType)
            put("recordId",id)
            put("siteId",cyvalixId)
            put("subject",subject)
            put("textContent","")
            put("to",toPeople)
            put("emailConversationThreadingattachments",attachmentArray)

        }

        jsonPayLoad.put(
            DATA,
            formData
        )

        lifecycleScope.launch {
            // The module name passed here is fixed to "serviceRequest" and does not come from
            // moduleName.
            val res = viewModel.postComments(jsonPayLoad,"serviceRequest")

            when(res){
                is ResultWrapper.Success ->{
                    // Both reply types were mapped to MESSAGE_TYPE_REPLY above, so both show "Reply
                    // added".
                    if(messageType == MESSAGE_TYPE_REPLY)
                        Toast.makeText(this@SRCreateCommentActivity,"Reply added",Toast.LENGTH_SHORT).show()
                    else
                        Toast.makeText(this@SRCreateCommentActivity,"Comment added",Toast.LENGTH_SHORT).show()
                    // Reports success to the calling screen before closing this one.
                    setResult(RESULT_OK)
                    progressBar.hide()
                    finish()
                }
                is ResultWrapper.Error ->{
                    // Falls back to a generic text when the error has no message. The screen stays
                    // open so the user can retry.
                    val msg = res.error.message?.toString() ?: "Error Occurred"
                    Toast.makeText(this@SRCreateCommentActivity,msg,Toast.LENGTH_SHORT).show()
                    progressBar.hide()
                }
                else ->{
                    // Any other result only hides the progress bar and leaves the screen open.
                    progressBar.hide()
                }
            }

        }
    }

    /**
     * Removes the chip view the user dismissed from the recipient list.
     */
    override fun onPeopleRemoved(view: SRToPeopleView) {
        srCommentView.removePeopleView(view)
    }

    companion object{
        /**
         * Matched in onActivityResult to route picker results to uploadPic.
         */
        const val UPLOAD_PIC_REQ_CODE = 900
        const val COMMENT = "COMMENT"
        const val REPLY = "REPLY"
        const val TYPE = "type"
        const val PUBLIC = "public"
        const val PRIVATE = "private"
        const val DATA = "data"
        const val REQUESTER = "requester"
        const val REPLY_ALL = "REPLY_ALL"
        const val BCC = "bcc"
        const val CC = "cc"
        const val TO = "to"
        /**
         * These message type codes are written as messageType in the payload.
         */
        const val MESSAGE_TYPE_REPLY = 1
        const val MESSAGE_TYPE_PUBLIC = 2
        const val MESSAGE_TYPE_PRIVATE = 3

    }
}
