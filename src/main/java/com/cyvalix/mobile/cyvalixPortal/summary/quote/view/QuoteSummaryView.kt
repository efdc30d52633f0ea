/*
 * Shows a record's quotes as a card. Each call to bindQuoteData sets the title, rebuilds the rows
 * from the given quotes, and toggles the empty message and "View all". Taps on rows and on "View
 * all" go to the listeners set beforehand. "View all" passes the parent module and record id from
 * the latest bind. showProgress and hideProgressBar only toggle the spinner, so the caller decides
 * when each runs.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.quote.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.summary.quote.OnQuoteItemClickListener
import com.cyvalix.mobile.cyvalixPortal.summary.quote.OnQuoteListener
import com.cyvalix.mobile.cyvalixPortal.summary.quote.adapter.QuoteListViewHolder
import com.cyvalix.mobile.cyvalixPortal.summary.quote.model.QuoteListItem
import com.cyvalix.mobile.cyvalixPortal.util.visibility

/**
 * The quote card of a work order: "Quotes (count)", the quotes it was given as list rows, an empty
 * message, and "View all" when the record has more quotes than the card shows.
 */
class QuoteSummaryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val title: TextView
    private val progress: ProgressBar
    private val items: LinearLayout
    private val empty: TextView
    private val viewAll: TextView
    /**
     * Both listeners are optional, and a tap with none set does nothing.
     */
    private var quoteListener: OnQuoteListener? = null
    private var itemClickListener: OnQuoteItemClickListener? = null

    /** The module of the record whose quotes are shown (e.g. workorder), and its id. */
    var parentModuleName: String = ""
        /**
         * Only bindQuoteData writes these, so they stay "" and -1 until the first bind.
         */
        private set
    var recordId: Long = -1
        private set

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the layout's views become children of this LinearLayout, which
        // is what lets the findViewById calls below reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_quote_summary, this, true)
        title = findViewById(R.id.quote_title_tv)!!
        progress = findViewById(R.id.quote_progress)!!
        items = findViewById(R.id.quote_items_layout)!!
        empty = findViewById(R.id.quote_empty_tv)!!
        viewAll = findViewById(R.id.quote_view_all_tv)!!
        // recordId and parentModuleName are read at click time, so a click before any bind passes
        // "-1" and an empty module name.
        viewAll.setOnClickListener { quoteListener?.onClickGotoList(recordId.toString(), parentModuleName) }
    }

    fun setOnQuoteListener(listener: OnQuoteListener) {
        quoteListener = listener
    }

    fun setOnQuoteItemClickListener(listener: OnQuoteItemClickListener) {
        itemClickListener = listener
    }

    fun bindQuoteData(quotes: List<QuoteListItem>, parentModuleName: String, id: Long, count: Int) {
        this.parentModuleName = parentModuleName
        recordId = id
        title.text = context.getString(R.string.quotes_count, count)
        // Old rows are cleared first, so a rebind replaces the rows instead of appending to them.
        items.removeAllViews()
        quotes.forEach { quote ->
            val holder = QuoteListViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_quote_list_item, items, false))
            holder.map(quote)
            // Each row captures its own quote's id; with no item listener set, the tap is ignored.
            holder.itemView.setOnClickListener { itemClickListener?.onItemClick(quote.id) }
            items.addView(holder.itemView)
        }
        // The empty message follows the shown list, not count, so an empty list shows the message
        // even when count is above zero.
        empty.visibility(quotes.isEmpty())
        viewAll.text = context.getString(R.string.view_all_quotes, count)
        // count is the record's total and quotes is what is shown. For example, count 7 with 3
        // quotes shows "View all", while count 3 with 3 quotes hides it.
        viewAll.visibility(count > quotes.size)
    }

    fun showProgress() = progress.visibility(true)

    fun hideProgressBar() = progress.visibility(false)
}
