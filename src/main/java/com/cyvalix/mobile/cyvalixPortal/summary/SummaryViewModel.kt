/*
 * Holds one record's summary screen state. The navigator given at construction names the module
 * and record id, and init starts the first load, so summaryData fills without any call from the
 * screen. The suspend methods pass requests for attachments, state transitions, child records and
 * field meta straight to the remote sources. Screens and tabs fetch the instance through
 * SummaryVMFactory from the activity's store, so every tab of the screen sees the same summaryData
 * and refreshSummary flag.
 */
package com.cyvalix.mobile.cyvalixPortal.summary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule
import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.form.FormList
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v3.model.DefaultListAndSummary
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixCore.v3.model.V3UnrelatedSummary
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.summary.SummarySourceRemote
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.launch
import okhttp3.RequestBody
import org.json.JSONObject

/** One record's summary screen: loads the record named by the navigator, and its attachments and states. */
class SummaryViewModel(navigator: Navigator?) : ViewModel() {

    /**
     * The JVM getter is renamed so it does not clash with the explicit getNavigator() below, which
     * returns the same value.
     */
    @get:JvmName("navigatorOrNull")
    val navigator: Navigator? = navigator

    /**
     * Set once per getSummary() call with whatever SummarySourceRemote returned, success or error;
     * the overview fragments act only on Success.
     */
    private val _summaryData = MutableLiveData<ResponseWrapper<BaseModule, Error>>()
    val summaryData: LiveData<ResponseWrapper<BaseModule, Error>> = _summaryData

    /** Set when another tab changed the record, so the summary tab reloads when it shows again. */
    var refreshSummary = false
        /**
         * Only refreshSummaryTab() changes it, so one tab sets it and the summary tab reads it.
         */
        private set

    init {
        // Loading in init starts the first request as soon as the factory builds the model. With a
        // null navigator nothing loads and summaryData stays unset.
        getSummary()
    }

    fun getNavigator(): Navigator? = navigator

    fun getSummary() {
        // Without a navigator there is no record to ask for, so the call returns silently.
        val nav = navigator ?: return
        // viewModelScope runs on the main thread, so value can be set directly; each call replaces
        // the previous result.
        viewModelScope.launch { _summaryData.value = SummarySourceRemote.getData(nav.moduleName, nav.id) }
    }

    fun refreshSummaryTab(refresh: Boolean) {
        refreshSummary = refresh
    }

    /**
     * The id arrives as text and goes through toLong(), which throws NumberFormatException for a
     * non-numeric id.
     */
    suspend fun getAttachments(attachmentModuleName: String, id: String, parentModuleName: String) =
        DataSourceRemote.getAttachmentData(attachmentModuleName, id.toLong(), parentModuleName)

    suspend fun postAttachments(requestBody: RequestBody) = DataSourceRemote.postAttachmentData(requestBody)

    suspend fun getCurrentState(requestObject: JSONObject) = DataSourceRemote.getCurrentState(requestObject)

    suspend fun patchStateTransition(requestPayLoad: JSONObject, actionType: String) =
        FormList().patchStateTransition(requestPayLoad, actionType)

    /** A child record of this record, e.g. a Q&A page (moduleName record id) with this response's answers (supportData's params). */
    suspend fun getChildModuleSummary(data: V3UnrelatedSummary, supportData: V3SupportData) =
        SummarySourceRemote.getRecord(UrlBuilder.getV3UnRelatedSummaryUrl(data, supportData), data.moduleName, data.id)

    /**
     * Overload for a plain list-and-summary child: it loads the child the same way as the screen's
     * own record, without a built URL.
     */
    suspend fun getChildModuleSummary(data: DefaultListAndSummary) = SummarySourceRemote.getData(data.moduleName, data.id)

    /** The meta of this record's module's field. */
    suspend fun getMetaModel(fieldName: String): MetaModel? =
        MetaUseCase.getMetaFieldsByName(navigator?.moduleName.orEmpty(), listOf(fieldName)).firstOrNull()

    /**
     * Hands the same navigator to each SummaryViewModel it builds. create() ignores modelClass, so
     * the cast holds only when SummaryViewModel is the class asked for.
     */
    class SummaryVMFactory(private val navigator: Navigator?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = SummaryViewModel(navigator) as T
    }
}
