/*
 * Draws a neighbourhood record in a CyvalixSummaryNeighboursView built in code and fed by the host
 * SummaryActivity's summaryViewModel. Each Success from summaryData parses the record and fills
 * the card's fields at once. It then fetches the record's related dealsandoffers list and sets it
 * on the card, clearing the loading state afterwards. The fragment must be hosted by a
 * SummaryActivity, or the cast in onViewCreated throws.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.neighbourhood

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.DealsandOffers
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixCore.v3.model.V3RelatedList
import com.cyvalix.mobile.cyvalixCore.v3.model.V3SupportData
import com.cyvalix.mobile.cyvalixPortal.customViews.CyvalixSummaryNeighboursView
import com.cyvalix.mobile.cyvalixPortal.summary.defaultSummary.SummaryActivity
import com.cyvalix.mobile.facilioutil.utilities.get
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.cyvalix.mobile.facilioutil.utilities.getSubModuleValue
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/** A neighbourhood place's card in its summary screen: name, type, description, location and its deals. */
@AndroidEntryPoint(Fragment::class)
class NeighbourOverviewFragment : Hilt_NeighbourOverviewFragment() {

    private lateinit var card: CyvalixSummaryNeighboursView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        card = CyvalixSummaryNeighboursView(requireContext())
        return card
    }

    /**
     * Observed with the view's lifecycle, so updates stop when the view is destroyed. Each new
     * Success redraws the card and fetches the deals again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as SummaryActivity).summaryViewModel.summaryData.observe(viewLifecycleOwner) { response ->
            if (response is ResponseWrapper.Success) show(JsonParser.parseString(response.body.response))
        }
    }

    private fun show(record: JsonElement) {
        val id = record.getLong("id")
        // Shown as "#42" for id 42.
        card.id = "#$id"
        card.placeType = record.getString("category")
        card.primaryField = record.getString("title")
        card.primaryDescField = record.getString("description")
        // One creator name feeds both the icon and the tag.
        val creator = record.getSubModuleValue("sysCreatedBy", "name")
        card.nameIcon = creator
        card.nameTag = creator
        val location = record["location"]
        // Joined as "lat,lng", for example "12.9,77.6".
        card.location = location.getString("lat") + "," + location.getString("lng")
        // Scoped to the view's lifecycle, so the request is cancelled with the view rather than
        // with the fragment.
        viewLifecycleOwner.lifecycleScope.launch {
            val url = UrlBuilder.getV3RelatedListUrl(V3RelatedList("neighbourhood", id, "dealsandoffers", "neighbourhood"), V3SupportData())
            val deals = API.newApiSource().get(url)
            if (deals is ResponseWrapper.Success) {
                // Expects data.dealsandoffers to be an array; each deal keeps its id, title,
                // description, dealer and expiry date.
                card.dealsList = JsonParser.parseString(deals.body.string())["data"]["dealsandoffers"].asJsonArray.map {
                    DealsandOffers(it.getLong("id"), it.getString("title"), it.getString("description"), it.getString("dealer"), it.getLong("expiryDate"))
                }
            }
            // Reached after both Success and Error responses, and a failed call leaves dealsList
            // unchanged.
            card.hideLoading()
        }
    }
}
