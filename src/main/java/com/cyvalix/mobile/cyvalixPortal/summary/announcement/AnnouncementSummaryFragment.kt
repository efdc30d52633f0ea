/*
 * Fills an announcement card from the host SummaryActivity's shared summary. Each successful
 * summaryData value is parsed from its JSON response, and show() copies its fields onto the card.
 * show() then fetches the field list from the host in a coroutine before hiding the loader. Error
 * values are ignored, so hideLoading() is reached only after a success.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.announcement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixSummaryAnnouncementView
import com.cyvalix.mobile.cyvalixPortal.customViews.adapters.ImageItem
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

/** An announcement's card in its summary screen: title, text, dates, category, author, photo and fields. */
@AndroidEntryPoint(Fragment::class)
class AnnouncementSummaryFragment : Hilt_AnnouncementSummaryFragment() {

    private lateinit var card: CyvalixSummaryAnnouncementView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The card is built in code and kept in a field so show() can fill it on each new summary.
        card = CyvalixSummaryAnnouncementView(requireActivity())
        return card
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment works only inside a SummaryActivity; the cast throws ClassCastException in
        // any other host.
        val host = requireActivity() as SummaryActivity
        // The observer is tied to the view's lifecycle, so a recreated view registers afresh and
        // refills the card with the latest value.
        host.summaryViewModel.summaryData.observe(viewLifecycleOwner) { response ->
            if (response is ResponseWrapper.Success) show(host, JsonParser.parseString(response.body.response))
        }
    }

    private fun show(host: SummaryActivity, record: JsonElement) {
        // Dates are formatted in the organisation's time zone, taken from the preferences.
        val format = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone(CyvalixUtil.getInstance().preference.orgTimeZone ?: "")
        }
        // A missing or non-positive value shows as ---, so an endDate of 0 gives ---. A positive
        // epoch-millisecond value is formatted as dd-MMM-yyyy.
        fun date(key: String) = record.getLong(key).takeIf { it > 0 }?.let { format.format(Date(it)) } ?: "---"
        card.id = "#" + record.getLong("id")
        card.status = record.getSubModuleValue("moduleState", "displayName")
        card.primaryField = record.getString("title")
        card.primaryDescField = record.getString("description")
        card.createdOn = date("startDate")
        card.expiresOn = date("endDate")
        card.category = record.getString("category")
        card.createdBy = record.getSubModuleValue("sysCreatedBy", "name")
        val photoId = record.getLong("photoId")
        // Only a positive photoId adds an image; otherwise the slider list keeps whatever the card
        // already had.
        if (photoId > 0) {
            val url = UrlBuilder.getAvatarPreviewUrl(photoId)
            card.sliderImageList = listOf(ImageItem(url, "image", url, photoId.toString()))
        }
        // recordFields suspends, so it runs in the view's scope; if the view is destroyed first,
        // the coroutine is cancelled and the card is left untouched.
        viewLifecycleOwner.lifecycleScope.launch {
            card.list = host.recordFields(record)
            card.hideLoading()
        }
    }
}
