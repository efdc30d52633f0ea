/*
 * Shows a work permit's summary with a fixed set of icon-tagged fields and lets the user download
 * the permit as a PDF. The Navigator read from the launching intent supplies the module name and
 * record id for the PDF lookup. `initialize` wires the view's click listener, so a tap on the
 * download icon starts a coroutine in the activity's lifecycle scope. That coroutine asks
 * `WorkPermitViewModel` for a file id, turns it into a URL through `WorkPermitUrlBuilder`, and
 * hands an `Attachment` to `FileDownloadUtil`. The inherited progress dialog is hidden when no PDF
 * exists and after a download is handed off.
 */
package com.cyvalix.mobile.cyvalixPortal.workpermit.widget

import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.util.FileDownloadUtil
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixSummaryWidget.data.model.SummaryIconModel
import com.cyvalix.mobile.cyvalixPortal.cyvalixSummaryWidget.customSummary.FcSummaryFieldsWidget
import com.cyvalix.mobile.cyvalixPortal.workpermit.util.WorkPermitUrlBuilder
import com.cyvalix.mobile.cyvalixPortal.workpermit.viewmodel.WorkPermitViewModel
import com.cyvalix.mobile.facilioutil.utilities.FcViewClickListener
import com.cyvalix.mobile.fc_attachment_android.data.Attachment
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import com.mobile.facilio.fc_network_android.fcNetwork.model.ResultWrapper

import kotlinx.coroutines.launch

class WPSummaryWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler,
    private val cacheDataHandler: CacheDataHandler,
) : BasePdfSummaryWidget(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    /**
     * Read once at construction. If the intent has no "NAVIGATOR" extra, a default Navigator is
     * used, and the PDF lookup then gets that object's default module name and id.
     */
    private val data = getNavigator(intent)

    /**
     * Only the `ivPdfDownload` id is handled; any other view id, or a null view, does nothing. The
     * coroutine runs in the activity's lifecycle scope, so it is cancelled when the activity is
     * destroyed.
     */
    private val fcViewClickListener = object : FcViewClickListener {
        override fun onViewClick(v: View?) {
            when (v?.id) {
                R.id.ivPdfDownload -> {
                    contextFA.lifecycleScope.launch {
                        downloadPdf()
                    }
                }
            }
        }

    }

    private fun getNavigator(intent: Intent): Navigator {
        return intent.getParcelableExtra("NAVIGATOR") ?: Navigator()
    }

    /**
     * `ViewModelProvider` returns the existing instance for this store and class, so repeated
     * clicks reuse one view model rather than creating a new one each time.
     */
    private fun getWorkPermitViewModel() : WorkPermitViewModel {
        return ViewModelProvider(viewModelStore, WorkPermitViewModel.WorkPermitVMFactory())[WorkPermitViewModel::class.java]
    }

    /**
     * The base class is initialised first, so the view exists before its title, org layout and
     * listener are configured here.
     */
    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        getView().showFieldListTitle()

        getView().showOrgLayout()

        getView().setListener(fcViewClickListener)
    }

    /**
     * A fresh list is built on each call. Each entry pairs a field key with the icon shown beside
     * it, and both expected-time fields share the same calendar icon.
     */
    override fun getHardCodedFields(): MutableList<FcSummaryFieldsWidget.SummaryHardCodedField> {
        return mutableListOf<FcSummaryFieldsWidget.SummaryHardCodedField>().apply {

            add(
                FcSummaryFieldsWidget.SummaryHardCodedField(
                    "vendor",
                    SummaryIconModel(R.drawable.ic_vendor_20)
                )
            )

            add(
                FcSummaryFieldsWidget.SummaryHardCodedField(
                    "people",
                    SummaryIconModel(R.drawable.ic_user)
                )
            )

            add(
                FcSummaryFieldsWidget.SummaryHardCodedField(
                    "siteId",
                    SummaryIconModel(R.drawable.ic_building)
                )
            )
            add(
                FcSummaryFieldsWidget.SummaryHardCodedField(
                    "space",
                    SummaryIconModel(R.drawable.ic_location)
                )
            )
            add(
                FcSummaryFieldsWidget.SummaryHardCodedField(
                    "expectedStartTime",
                    SummaryIconModel(R.drawable.ic_calender_darkblue_20)
                )
            )
            add(
                FcSummaryFieldsWidget.SummaryHardCodedField(
                    "expectedEndTime",
                    SummaryIconModel(R.drawable.ic_calender_darkblue_20)
                )
            )
        }
    }

    /**
     * The file id is fetched first and the download is started only on success. Errors and any
     * other result show a toast instead.
     */
    private suspend fun downloadPdf() {
        when (val result =
            getWorkPermitViewModel().getPdfFileId(data.moduleName, data.id)) {

            is ResultWrapper.Success -> {
                // The cast assumes the success body is a Long; any other body type throws
                // ClassCastException here.
                val fileId = result.body as Long
                // A file id of -1 means no PDF exists, so the code hides the dialog and returns
                // before a URL is built.
                if (fileId == -1L) {
                    Toast.makeText(contextFA, "No PDF available", Toast.LENGTH_SHORT).show()
                    progressDialog.hide()
                    return
                }
                val url = WorkPermitUrlBuilder.getPdfDownloadUrl(fileId)

                initDownloadPdf(url)
            }

            is ResultWrapper.Error -> {
                Toast.makeText(contextFA, result.error.errorMessage, Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(contextFA, contextFA.getString(com.cyvalix.mobile.cyvalixCore.R.string.internal_server_error), Toast.LENGTH_SHORT).show()

            }
        }

    }

    /**
     * The attachment's file name is the URL's last path segment plus ".pdf". For example, a URL
     * ending in "/1234" yields "1234.pdf". An empty URL skips the download and shows a toast.
     */
    private fun initDownloadPdf(url: String) {
        if (url.isNotEmpty()) {
            FileDownloadUtil.performFileAction(
                contextFA, Attachment(
                    url.substringAfterLast("/") + ".pdf",
                    url,
                    "",
                    "application/pdf",
                    ""
                ), false, Constants.FileDownloadType.DOWNLOAD)
        } else {
            Toast.makeText(contextFA, "Url is invalid", Toast.LENGTH_SHORT).show()
        }

        // Reached on both branches, so the dialog is hidden whether or not the download was handed
        // off.
        progressDialog.hide()
    }
}
