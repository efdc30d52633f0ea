/*
 * Overrides comment submission so the editor content is handed to the parent as transition comment
 * data instead of being posted directly. The JSON holds a plain-text body taken from the HTML, the
 * trimmed HTML, the sharing apps and the attachments. Mentions are added only when at least one
 * exists.
 */
package com.cyvalix.mobile.cyvalixPortal.stateflow.domain

import android.content.Intent
import android.os.Bundle
import android.text.Html
import androidx.fragment.app.FragmentActivity
import com.cyvalix.mobile.cyvalixPortal.comments.widget.CommentEditorWidget
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.WidgetNavigator
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import org.json.JSONObject

class StateflowCommentEditorWidget(
    context: FragmentActivity,
    private val intent: Intent,
    private val widgetNavigator: WidgetNavigator,
    private val observer: BaseLifecycleObserver,
    private val actionHandler: ActionHandler
) : CommentEditorWidget(context, intent, widgetNavigator, observer) {

    override fun constructComment(comment: String, isReply: Boolean) {
        val json = JSONObject().apply {
            // The HTML is parsed into plain text for body, while bodyHTML keeps the markup as
            // typed, trimmed of surrounding whitespace.
            put("body", Html.fromHtml(comment, Html.FROM_HTML_MODE_COMPACT).toString())
            put("bodyHTML", comment.trim())
            put("commentSharing", getCommentSharingApps())
            val mentionsArray = constructMentionArray(comment)
            if (mentionsArray!!.length() > 0) {
                put("mentions", mentionsArray)
            }
            put("attachments", getAttachmentArray())
        }
        val bundle = Bundle().apply {
            putString("transitionCommentData", json.toString())
        }
        // The parent gets the JSON string under the transitionCommentData key. The listener is
        // told of success right after the hand-off, without any result from the parent.
        actionHandler.executeParentAction("addCommentData", bundle)
        commentEditorListener?.onAddCommentSuccess()
    }
}
