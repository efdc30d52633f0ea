/*
 * With a Floor in "floorPlan", it shows one line with that floor's id and its building's id.
 * Otherwise it loads the space list and shows one line per space name, or a no-floor-plan line
 * when no spaces come back.
 */
package com.cyvalix.mobile.cyvalixPortal.floorplan.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.floorplan.model.Floor
import com.cyvalix.mobile.cyvalixPortal.webtab.TabFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** The floor plan: the floor passed in ("floorPlan", "userDeskId"), or as a tab the spaces to book. */
class FloorPlanFragment : TabFragment() {
    override fun title() = floor?.name ?: getString(R.string.floor_plan)

    /**
     * Read from the arguments again on each access.
     */
    private val floor: Floor? get() = arguments?.getParcelable("floorPlan")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        floor?.let {
            line(getString(R.string.floor_of_building, it.id, it.building.id))
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Any response other than a success counts as no spaces; the body is parsed on the IO
            // dispatcher.
            val spaces = (API.newApiSource().get(UrlBuilder.spaceList("space", 1)) as? ResponseWrapper.Success)?.let {
                withContext(Dispatchers.IO) { JSONObject(it.body.string()) }.optJSONObject("data")?.optJSONArray("space")
            }
            // A missing or empty array shows only the no_floor_plan line, and the loop below then
            // runs zero times.
            if (spaces == null || spaces.length() == 0) line(getString(R.string.no_floor_plan))
            for (i in 0 until (spaces?.length() ?: 0)) line(spaces!!.getJSONObject(i).optString("name"))
        }
    }
}
