/*
 * Builds a tab's whole view in code: a horizontal header holding an optional back arrow and the
 * title from title(), above a ScrollView that holds the vertical content column. Subclasses fill
 * content with line() in or after onViewCreated, because content exists only once onCreateView has
 * run. setNavigation must be called before onCreateView for the arrow to be added.
 */
package com.cyvalix.mobile.cyvalixPortal.webtab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cyvalix.mobile.cyvalixCore.model.WebTabItem
import com.cyvalix.mobile.cyvalixPortal.R

/**
 * A tab's screen: a title row (with a back button when the tab was navigated to) above a column
 * of content that each tab fills.
 */
abstract class TabFragment : Fragment() {
    private var isBackPressedAvail = false
    /**
     * This is set in onCreateView, so calling line() any earlier throws because the lateinit is
     * not yet initialized.
     */
    protected lateinit var content: LinearLayout

    /** Takes effect when called before the view is created. */
    fun setNavigation(isBackPressedAvail: Boolean) {
        this.isBackPressedAvail = isBackPressedAvail
    }

    protected val webTab: WebTabItem? get() = arguments?.getParcelable("CONFIG")

    abstract fun title(): CharSequence

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // This converts 16 dp to pixels; for example, density 2.0 gives 32 px of padding.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val header = LinearLayout(ctx).apply { setPadding(pad, pad, pad, pad) }
        if (isBackPressedAvail) header.addView(ImageView(ctx).apply {
            id = R.id.tabBack
            setImageResource(R.drawable.ic_arrow_back_24)
            // The press goes through the activity's back dispatcher, so registered callbacks
            // handle it just as they would a system back.
            setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        })
        header.addView(TextView(ctx).apply { id = R.id.tabTitle; text = title(); textSize = 20f; setPadding(pad, 0, 0, 0) })
        content = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, 0, pad, pad) }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(header)
            // WebViewTabFragment removes the child at index 1, so the header must stay first and
            // the ScrollView second.
            addView(ScrollView(ctx).apply { addView(content) })
        }
    }

    protected fun line(text: CharSequence, size: Float = 16f, onClick: (() -> Unit)? = null): TextView =
        TextView(requireContext()).apply {
            this.text = text
            textSize = size
            // These are 8 raw pixels, not dp, above and below each line.
            setPadding(0, 8, 0, 8)
            onClick?.let { click -> setOnClickListener { click() } }
            content.addView(this)
        }
}
