/*
 * Holds one shared composable lambda that renders ShowProgressbar(false), used by MetersFragment
 * as its initial content.
 */
package com.cyvalix.mobile.cyvalixPortal.meters

import androidx.compose.runtime.Composable
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.customComposeView.ShowProgressbar

internal object ComposableSingletonsMetersFragmentKt {

    @JvmField
    var `lambda-1`: @Composable () -> Unit = {
        ShowProgressbar(false)
    }
}
