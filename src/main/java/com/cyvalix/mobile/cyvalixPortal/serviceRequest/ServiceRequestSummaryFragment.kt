/*
 * Reuses CustomModuleFrag's page and changes only which builder creates the widgets. newInstance
 * sets the navigator and attachment module before the fragment is attached. setWidgetBuilder then
 * hands the fragment itself to SRWidgetBuilder as the page's action and cache handler.
 */
package com.cyvalix.mobile.cyvalixPortal.serviceRequest

import com.cyvalix.mobile.cyvalixPortal.AppConstants
import com.cyvalix.mobile.cyvalixPortal.pagebuilder.customModule.CustomModuleFrag
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/** A service request's page: the module's page layout, its widgets built by SRWidgetBuilder. */
class ServiceRequestSummaryFragment : CustomModuleFrag() {

    override fun setWidgetBuilder() {
        // The fragment is passed twice, once as the ActionHandler and once as the
        // CacheDataHandler.
        widgetBuilder = SRWidgetBuilder(requireActivity(), getNavigatorIntent(), observer, this, this)
    }

    companion object {
        @JvmStatic
        fun newInstance(navigator: Navigator) = ServiceRequestSummaryFragment().apply {
            // A new Navigator is built from the given module name and id, with true as its third
            // argument.
            this.navigator = Navigator(navigator.moduleName, navigator.id, true)
            // The attachment module is derived from the record's module name.
            attachmentModuleName = AppConstants.AttachmentsName.getAttachmentModuleName(navigator.moduleName)
        }
    }
}
