/*
 * Builds the catalog tab once its view exists. It fetches the groups, then fetches each group's
 * catalogs one request at a time, adding a header line and one tappable line per catalog. All of
 * this runs in the view's lifecycle scope, so leaving the view cancels it part-way. A tap fetches
 * that catalog's detail and starts ModuleCreateActivity with the module and form the detail names.
 */
package com.cyvalix.mobile.cyvalixPortal.serviceCatalog.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.ServiceCatalog
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.formactivity.activities.ModuleCreateActivity
import com.cyvalix.mobile.cyvalixPortal.webtab.TabFragment
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/** The service catalog tab: each catalog group with the catalogs in it; a catalog opens the form it names. */
class ServiceCatalogFragment : TabFragment() {
    override fun title() = getString(R.string.service_catalog)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            val groups = DataSourceRemote.getServicecatalogGroup()
            // This counts catalog rows, not groups, and decides whether the empty-state line is
            // needed.
            var shown = 0
            groups.forEach { group ->
                val catalogs = DataSourceRemote.getServicecatalogList(1, group.id)
                // A group with no catalogs gets no header at all.
                if (catalogs.isEmpty()) return@forEach
                line(group.name, 18f)
                // A null description is dropped, so the line is just the name; otherwise the name
                // and description sit on two lines.
                catalogs.forEach { catalog -> line(listOfNotNull(catalog.name, catalog.description).joinToString("\n")) { open(catalog.id) } }
                shown += catalogs.size
            }
            // This also covers an empty group list, since the count stays 0.
            if (shown == 0) line(getString(R.string.no_catalogs))
        }
    }

    /** Reads the catalog's detail, then opens the create form of the module (and form) it names. */
    private fun open(id: Long) = viewLifecycleOwner.lifecycleScope.launch {
        // Each tap starts its own request, and the form opens only if that request succeeds.
        when (val response = DataSourceRemote.getServicecatalogSummary(id)) {
            is ResponseWrapper.Success -> {
                // The catalog is read from result.serviceCatalog, and the parse chain throws if
                // either level is missing or is not an object.
                val detail = JsonParser.parseString(response.body.string()).asJsonObject["result"].asJsonObject["serviceCatalog"]
                val catalog = Gson().fromJson(detail, ServiceCatalog::class.java)
                // The catalog's own name is passed as moduleNameTxt, next to its moduleName and
                // formId.
                startActivity(Intent(requireContext(), ModuleCreateActivity::class.java)
                    .putExtra("moduleName", catalog.moduleName).putExtra("moduleNameTxt", catalog.name).putExtra("formId", catalog.formId))
            }
            is ResponseWrapper.Error -> Toast.makeText(requireContext(), response.error.message, Toast.LENGTH_SHORT).show()
            is ResponseWrapper.Loading -> {}
        }
    }
}
