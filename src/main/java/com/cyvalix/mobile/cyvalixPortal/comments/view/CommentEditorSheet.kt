/*
 * Hosts a CommentEditorWidget inside a bottom sheet and passes the save outcome back to the
 * caller. show() packs the module, record id, notes module and an optional comment to edit or
 * reply to into the arguments. onCreateView builds the widget from those arguments, sets edit or
 * reply mode and adds its view. The sheet is its own editor listener, so added and updated
 * comments both end in onSaved. On success it posts the saved id as a fragment result and
 * dismisses; on failure it re-enables Post and shows a toast.
 */
package com.cyvalix.mobile.cyvalixPortal.comments.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.comments.model.FcCommentItem
import com.cyvalix.mobile.cyvalixPortal.comments.widget.CommentEditorListener
import com.cyvalix.mobile.cyvalixPortal.comments.widget.CommentEditorWidget
import com.cyvalix.mobile.cyvalixPortal.widgets.data.model.WidgetNavigator
import com.cyvalix.mobile.fc_base.fcWidget.BaseLifecycleObserver
import com.cyvalix.mobile.fc_base.fcWidget.model.WidgetModifier
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * The comment editor in a bottom sheet, opened from a record's comment card: a new comment, a reply
 * to the given parent note, or the given one to edit. A saved comment closes the sheet and is
 * announced to the activity's fragment manager under RESULT_KEY; a failure keeps the sheet open with
 * the server's message.
 */
@AndroidEntryPoint(BottomSheetDialogFragment::class)
open class CommentEditorSheet : Hilt_CommentEditorSheet(), CommentEditorListener {

    /**
     * Added to the sheet's lifecycle in onCreate, before onCreateView passes it to the widget.
     */
    protected val observer = BaseLifecycleObserver()
    protected lateinit var widget: CommentEditorWidget

    /**
     * Rebuilt from the arguments on every read; a missing module gives an empty string and a
     * missing id gives 0.
     */
    protected val navigator get() = WidgetNavigator(requireArguments().getString(ARG_MODULE).orEmpty(), requireArguments().getLong(ARG_ID))

    protected fun widgetIntent() = Intent().putExtra("attachmentModuleName", requireArguments().getString(ARG_NOTES_MODULE))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(observer)
    }

    /**
     * Open so a subclass can supply another widget. It reads the arguments and the activity, so it
     * runs only from onCreateView.
     */
    protected open fun createWidget() = CommentEditorWidget(requireActivity(), widgetIntent(), navigator, observer)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.layout_comment_box_sheet, container, false) as FrameLayout
        widget = createWidget()
        widget.initialize(WidgetModifier(moduleName = navigator.moduleName, recordId = navigator.id))
        widget.setEditorListener(this)
        // The edit comment is applied before the parent comment; if both were passed, both calls
        // run in that order.
        requireArguments().getParcelable<FcCommentItem>(ARG_EDIT)?.let { widget.setEditComment(it, true) }
        requireArguments().getParcelable<FcCommentItem>(ARG_PARENT)?.let { widget.setParentComment(it, true) }
        root.addView(widget.getView())
        return root
    }

    override fun onCommentAdded(response: ResponseWrapper<FcCommentItem, Error>) = onSaved(response)

    override fun onCommentUpdated(response: ResponseWrapper<FcCommentItem, Error>) = onSaved(response)

    private fun onSaved(response: ResponseWrapper<FcCommentItem, Error>) {
        // The comment view model is the activity's: an earlier, closed sheet hears the answer too.
        if (!isAdded) return
        if (response is ResponseWrapper.Success) {
            // Only the saved comment's id is sent back; listeners registered for RESULT_KEY on the
            // same fragment manager receive it.
            parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(ARG_ID to response.body.id))
            dismiss()
        } else {
            // The view disabled Post when it was clicked; enabling it again lets the user retry.
            widget.getView().enablePostButton()
            val message = (response as? ResponseWrapper.Error)?.error?.message
            // Falls back to the generic error string when the message is null or empty.
            Toast.makeText(requireContext(), message.takeUnless { it.isNullOrEmpty() } ?: getString(R.string.error), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        // Clears the widget's data before the view is torn down; widget is lateinit, so this
        // relies on onCreateView having run.
        widget.clearData()
        super.onDestroyView()
    }

    companion object {
        const val TAG = "CommentEditorSheet"
        const val RESULT_KEY = "comment_editor_result"
        const val ARG_MODULE = "moduleName"
        const val ARG_ID = "recordId"
        const val ARG_NOTES_MODULE = "attachmentModuleName"
        const val ARG_EDIT = "editComment"
        const val ARG_PARENT = "parentComment"

        /**
         * Returns the sheet that is already showing. edit and parent default to null, which gives
         * a new top-level comment.
         */
        fun show(fragmentManager: FragmentManager, moduleName: String, id: Long, notesModule: String, edit: FcCommentItem? = null, parent: FcCommentItem? = null) =
            CommentEditorSheet().apply {
                arguments = bundleOf(ARG_MODULE to moduleName, ARG_ID to id, ARG_NOTES_MODULE to notesModule, ARG_EDIT to edit, ARG_PARENT to parent)
            }.also { it.show(fragmentManager, TAG) }
    }
}
