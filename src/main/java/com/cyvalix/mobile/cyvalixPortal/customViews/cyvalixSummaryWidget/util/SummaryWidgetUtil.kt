package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixSummaryWidget.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/** Opens a summary card's full screen: the given screen's class, on the card's record. */
object SummaryWidgetUtil {
    fun openSummaryWidget(context: Context, activity: Activity, navigator: Navigator) {
        context.startActivity(Intent(context, activity::class.java).putExtra("NAVIGATOR", navigator))
    }
}
