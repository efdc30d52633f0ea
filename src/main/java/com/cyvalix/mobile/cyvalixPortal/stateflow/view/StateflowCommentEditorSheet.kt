package com.cyvalix.mobile.cyvalixPortal.stateflow.view

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.cyvalix.mobile.cyvalixPortal.comments.view.CommentEditorSheet
import com.cyvalix.mobile.cyvalixPortal.stateflow.domain.StateflowCommentEditorWidget
import com.cyvalix.mobile.fc_base.fcWidget.listener.ActionHandler
import dagger.hilt.android.AndroidEntryPoint

/**
 * The comment a state transition asks for: the editor's comment is not posted but handed, as
 * "transitionCommentData", to the activity's fragment manager under RESULT_KEY, and the sheet
 * closes; the transition runs with it.
 */
@AndroidEntryPoint(CommentEditorSheet::class)
class StateflowCommentEditorSheet : Hilt_StateflowCommentEditorSheet(), ActionHandler {

    override fun createWidget() = StateflowCommentEditorWidget(requireActivity(), widgetIntent(), navigator, observer, this)

    override fun executeParentAction(event: String, params: Bundle) {
        if (event == "addCommentData") parentFragmentManager.setFragmentResult(RESULT_KEY, params)
    }

    override fun onAddCommentSuccess() = dismiss()

    companion object {
        const val RESULT_KEY = "stateflow_comment_result"

        fun show(fragmentManager: FragmentManager, moduleName: String, id: Long, notesModule: String) =
            StateflowCommentEditorSheet().apply {
                arguments = bundleOf(ARG_MODULE to moduleName, ARG_ID to id, ARG_NOTES_MODULE to notesModule)
            }.also { it.show(fragmentManager, TAG) }
    }
}
