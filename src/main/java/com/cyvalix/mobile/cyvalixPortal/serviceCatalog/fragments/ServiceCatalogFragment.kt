package com.cyvalix.mobile.cyvalixPortal.serviceCatalog.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cyvalix.mobile.cyvalixCore.v2ViewList.DataSourceRemote
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.webtab.TabFragment
import kotlinx.coroutines.launch

/** The service catalog tab: each catalog group with the catalogs in it. */
class ServiceCatalogFragment : TabFragment() {
    override fun title() = getString(R.string.service_catalog)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            val groups = DataSourceRemote.getServicecatalogGroup()
            var shown = 0
            groups.forEach { group ->
                val catalogs = DataSourceRemote.getServicecatalogList(1, group.id)
                if (catalogs.isEmpty()) return@forEach
                line(group.name, 18f)
                catalogs.forEach { line(listOfNotNull(it.name, it.description).joinToString("\n")) }
                shown += catalogs.size
            }
            if (shown == 0) line(getString(R.string.no_catalogs))
        }
    }
}
