package com.cyvalix.mobile.cyvalixPortal.pagebuilder.widgets

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.comments.widget.CommentCardWidget
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler

/** The earlier comments widget: every comment of the record, with the box to add one. */
class CommentWidget(
    contextFA: FragmentActivity,
    intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
) : CommentCardWidget(contextFA, intent, observer, actionHandler, cacheDataHandler, limitContent = false)
