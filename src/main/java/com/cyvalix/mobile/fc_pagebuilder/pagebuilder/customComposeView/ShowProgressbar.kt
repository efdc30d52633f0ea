package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.customComposeView

import android.widget.ProgressBar
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** A page's loading state: a centred spinner while show is true, nothing otherwise. */
@Composable
fun ShowProgressbar(show: Boolean) {
    // The platform spinner: material3 1.1.2's indicator needs an older compose animation than 1.6.
    if (show) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { AndroidView(factory = { ProgressBar(it) }) }
    }
}
