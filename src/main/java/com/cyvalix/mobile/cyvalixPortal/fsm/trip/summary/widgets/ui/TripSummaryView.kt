/*
 * Hosts a Compose area and a progress bar inflated from a layout, and lets callers switch the
 * Compose content between an empty state, a page-builder widget and an error message. Each of
 * initialize, addView and showErrorView replaces the whole composition, so whichever ran last is
 * what shows. The progress bar is toggled on its own and leaves the Compose content as it was.
 * Both views are bound once in the constructor and kept in the fields.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.trip.summary.widgets.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity

import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.util.hide
import com.cyvalix.mobile.cyvalixPortal.util.show
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderRootView
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget

class TripSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Fields
    private var composeView: ComposeView
    private var progressBar: ProgressBar

    // Constructor
    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.TripSummaryView, 0, 0)
        try {
            val inflater = LayoutInflater.from(context)
            // With attachToRoot true the layout's children are added under this LinearLayout, and
            // the returned view is this view itself, so the lookups below search this view's own
            // hierarchy.
            val inflatedLayout = inflater.inflate(R.layout.layout_trip_summary, this, true)

            // Bind views
            this.composeView = inflatedLayout.requireViewById(R.id.compose_view)
            // requireViewById throws when an id is absent, so a layout lacking compose_view or
            // progress_bar fails during construction rather than later.
            progressBar = inflatedLayout.requireViewById(R.id.progress_bar)
        } finally {
            // The finally block runs whether binding succeeded or threw, so a redraw and layout
            // pass are requested and the TypedArray is always recycled.
            this.invalidate()
            this.requestLayout()
            typedArray.recycle()
        }
    }

    // Functions
    fun initialize() {
        // Sets an empty composition, clearing any widget or error shown before; with this strategy
        // the composition is disposed when the view tree's lifecycle owner is destroyed, not when
        // the view detaches.
        composeView.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent { }
        }
    }

    fun addView(widget: PageBuilderWidget<*>) {
        composeView.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // Passes the enclosing values of both locals down unchanged, so the page-builder
                // tree sees the same owners as this composition.
                CompositionLocalProvider(
                    LocalLifecycleOwner provides LocalLifecycleOwner.current,
                    LocalPbLifeCycleOwner provides LocalPbLifeCycleOwner.current
                ) {
                    // The !! on LocalPbLifeCycleOwner.current throws NullPointerException when no
                    // value was provided for that local, so this view must be composed where it is
                    // set.
                    PageBuilderRootView(
                        moduleName = "module",
                        pageBuilder = widget,
                        iconsApiKey = context.getString(R.string.icons_api_key),
                        fileHelper = object : FileHelper {

                            override fun onUploadSuccess(fileIds: java.util.HashMap<String, String>) {
                            }

                            // The getter casts the view's context on every read, throwing
                            // ClassCastException unless that context is a FragmentActivity;
                            // assigned values are discarded.
                            override var activity: FragmentActivity
                                get() = context as FragmentActivity
                                set(value) {}
                            override var callback: FileHelper.CallBack? = null

                        },
                        allowWidgetRendering = true,
                        lifecycleOwner = LocalPbLifeCycleOwner.current!!,
                        showPreviousList = false,
                        emptyListLabel = { },
                        descriptionLabel = { }) { }
                }
            }
        }
    }

    fun showErrorView(message: String) {
        composeView.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // Replaces any widget with one message centred in a column that fills the view
                // with 10dp padding.
                Column(
                    modifier = Modifier
                        .padding(10.dp)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The size comes from the small_text dimension resource, converted to sp.
                    TextWidget(
                        modifier = Modifier
                            .padding(vertical = 5.dp)
                            .fillMaxWidth(),
                        text = message,
                        textColor = AppTheme.getColor(R.color.black),
                        textFontSize = AppTheme.getDimen(R.dimen.small_text).sp
                    )
                }
            }
        }
    }

    /**
     * Only the progress bar changes; the Compose content keeps whatever was last set.
     */
    fun showProgressbar() {
        progressBar.show()
    }

    fun hideProgressbar() {
        progressBar.hide()
    }

}
