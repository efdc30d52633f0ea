package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.customComposeView

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** A page's loading state: a centred spinner while show is true, nothing otherwise. */
@Composable
fun ShowProgressbar(show: Boolean) {
    if (show) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }
}
