/*
 * Holds three ready-made composable lambdas that each draw one full-width line of placeholder text
 * in the h2 typography style, taken from string resources. The first is centered and uses the
 * no_type_available string with the fc_grey_500 colour. The other two are identical to each other:
 * both show no_value_available in fc_grey_400 with the default alignment.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixSummaryWidget.ui.composeview

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.cyvalix.mobile.cyvalixPortal.R

internal object `ComposableSingletons$GeneralComposeViewsKt` {

    /**
     * Centered "no type" message; it is the only one of the three that sets textAlign.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.no_type_available),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.h2,
            color = colorResource(R.color.fc_grey_500),
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Same text, style and colour as lambda_3, so callers get identical output from either.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.no_value_available),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.h2,
            color = colorResource(R.color.fc_grey_400),
        )
    }

    internal val lambda_3: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.no_value_available),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.h2,
            color = colorResource(R.color.fc_grey_400),
        )
    }
}
