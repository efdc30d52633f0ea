package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.LifecycleOwner
import com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary.widgets.ui.FileHelper

/**
 * A page builder's page in a composition: descriptionLabel, then the page (emptyListLabel instead
 * while widget rendering is not allowed), then footer, all under lifecycleOwner. moduleName,
 * iconsApiKey, fileHelper and showPreviousList serve widgets that show icons, upload files or keep
 * an earlier list, which the pages hosted here do not have.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun PageBuilderRootView(
    moduleName: String,
    pageBuilder: PageBuilderWidget<*>,
    iconsApiKey: String,
    fileHelper: FileHelper,
    allowWidgetRendering: Boolean,
    lifecycleOwner: LifecycleOwner,
    showPreviousList: Boolean,
    emptyListLabel: @Composable () -> Unit,
    descriptionLabel: @Composable () -> Unit,
    footer: @Composable () -> Unit,
) {
    CompositionLocalProvider(LocalLifecycleOwner provides lifecycleOwner) {
        Column {
            descriptionLabel()
            if (allowWidgetRendering) pageBuilder.getComposeView() else emptyListLabel()
            footer()
        }
    }
}
