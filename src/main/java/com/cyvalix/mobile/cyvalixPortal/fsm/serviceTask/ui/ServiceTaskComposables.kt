/*
 * Small composables for the service task page: a centred spinner while loading, a centred message
 * for an empty state, a Material theme wrapper, and a root that composes the page widget's view.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget

@Composable
internal fun LoadingView() {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
}

/**
 * Uses the default MaterialTheme, with no custom colours or typography.
 */
@Composable
internal fun PageBuilderApp(content: @Composable () -> Unit) = MaterialTheme(content = content)

/** The record's page, with its tabs and widgets. */
@Composable
internal fun PageBuilderRoot1(data: PageBuilderWidget<*>) {
    data.getComposeView()
}

/**
 * Same padding and centring as LoadingView, so replacing the spinner with a message does not shift
 * the layout.
 */
@Composable
internal fun BlankView(title: String) {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { Text(title) }
}
