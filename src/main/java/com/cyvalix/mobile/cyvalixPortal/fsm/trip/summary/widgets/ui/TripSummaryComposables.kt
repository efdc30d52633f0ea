package com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary.widgets.ui

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.TextUnit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** The lifecycle a page builder's widgets follow; the process's unless a host provides its own. */
val LocalPbLifeCycleOwner = staticCompositionLocalOf<LifecycleOwner?> { ProcessLifecycleOwner.get() }

/** Where a page's widgets upload files: the activity that picks them, and who hears of an upload. */
interface FileHelper {
    var activity: FragmentActivity
    var callback: CallBack?

    fun onUploadSuccess(fileIds: java.util.HashMap<String, String>)

    /** Told of the files an upload stored. */
    interface CallBack
}

@Composable
fun TextWidget(modifier: Modifier, text: String, textColor: Color, textFontSize: TextUnit) {
    Text(text = text, modifier = modifier, color = textColor, fontSize = textFontSize)
}

/** The app's colours and sizes from its resources, for Compose. */
object AppTheme {
    @Composable
    fun getColor(@ColorRes id: Int): Color = colorResource(id)

    /** A text size resource in sp. */
    @Composable
    fun getDimen(@DimenRes id: Int): Float =
        LocalContext.current.resources.getDimension(id) / LocalDensity.current.run { density * fontScale }
}
