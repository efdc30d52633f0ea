package com.cyvalix.mobile.cyvalixPortal.comments.widget

import android.content.Intent
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.comments.view.CommentEditorSheet
import com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixComments.CyvalixCommentView
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.FcWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import com.cyvalix.mobile.fc_base.fcWidget.listener.CacheDataHandler
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.cyvalix.mobile.fc_module_android.data.model.Navigator

/**
 * The comments card of a record's page. The intent names the notes module ("attachment-module-name";
 * else the module's own, "ticketnotes" for work orders), how many comments show ("content-size", all
 * when absent), whether "View more" shows the rest ("show-view-more"), and the record (NAVIGATOR);
 * the modifier's navigateId/navigateName name the record first. Without limitContent all show.
 */
open class CommentCardWidget(
    private val contextFA: FragmentActivity,
    private val intent: Intent,
    observer: BaseLifecycleObserver,
    actionHandler: ActionHandler?,
    cacheDataHandler: CacheDataHandler?,
    private val limitContent: Boolean = true,
) : FcWidget<Navigator>(contextFA, intent, observer, actionHandler, cacheDataHandler) {

    private val view = CyvalixCommentView(contextFA)

    override fun getView(): CyvalixCommentView = view

    @Composable
    override fun getComposeView(): ComposeView = ComposeView(contextFA).apply {
        AndroidView({ view.apply { (parent as? ViewGroup)?.removeView(this) } })
    }

    override fun initialize(widgetModifier: WidgetModifier) {
        super.initialize(widgetModifier)
        val navigator = intent.getParcelableExtra<Navigator>("NAVIGATOR")
        val moduleName = widgetModifier.navigateName ?: navigator?.moduleName.orEmpty()
        val id = widgetModifier.navigateId ?: navigator?.id ?: return
        view.setMContext(contextFA)
        if (limitContent) view.setContentSize(intent.getIntExtra("content-size", -1), intent.getBooleanExtra("show-view-more", false))
        val notesModule = intent.getStringExtra("attachment-module-name")
            ?: if (moduleName == "workorder") "ticketnotes" else moduleName + "notes"
        // Adding, editing and replying open the comment editor; a saved comment reloads the card.
        view.setEditorOpener { note, replyTo -> CommentEditorSheet.show(contextFA.supportFragmentManager, moduleName, id, notesModule, note, replyTo) }
        contextFA.supportFragmentManager.setFragmentResultListener(CommentEditorSheet.RESULT_KEY, contextFA) { _, _ -> view.refresh() }
        view.loadComments(notesModule, id.toString(), moduleName)
    }

    override fun refresh() = view.refresh()
}
