/*
 * Hosts a single ComposeView, inflated from a layout, and swaps its Compose content between a
 * loading view, a page-builder widget tree and an error message. Call initialize() to show the
 * loading state, then addView or showErrorView. Each of these calls replaces whatever setContent
 * showed before, and the composition is disposed when the view tree's lifecycle is destroyed.
 */
package com.cyvalix.mobile.cyvalixPortal.fsm.serviceTask.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.fc_pagebuilder.pagebuilder.root.PageBuilderWidget

class ServiceTaskSummaryView @JvmOverloads constructor(context : Context, attrs : AttributeSet ?= null, defStyleAttr : Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

	private var composeView : ComposeView

	init {
		// No attribute is read from this array, but it is still recycled in the finally block,
		// even if inflation throws.
		val typedArray = context.theme.obtainStyledAttributes(
			attrs,
			R.styleable.ServiceTaskSummaryView,
			0, 0
		)
		try {
			val inflater = LayoutInflater.from(context)
			// With attachToRoot set to true, inflate returns this layout, and requireViewById
			// throws if the layout lacks compose_view.
			composeView = inflater.inflate(R.layout.layout_service_task_summary, this, true).requireViewById(R.id.compose_view)
		} finally {
			invalidate()
			requestLayout()
			typedArray.recycle()
		}
	}

	fun initialize() {
		composeView.apply {
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent {
				LoadingView()
			}
		}
	}

	/**
	 * This does not add a child view: it replaces the Compose content with the widget rendered
	 * inside PageBuilderApp.
	 */
	fun addView(widget : PageBuilderWidget<*>) {
		composeView.apply {
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent {
				PageBuilderApp {
					PageBuilderRoot1(data = widget)
				}
			}
		}
	}

	fun showErrorView(message : String) {
		composeView.apply {
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent {
				BlankView(title = message)
			}
		}
	}
}
