/*
 * Shows a work order's quotes in a RecyclerView fed by QuoteSummaryViewModel.quoteData. loadQuotes
 * only starts the fetch, and the observer set up in onCreate does the drawing. Each Success
 * replaces the whole list with the second part of its body, while other results keep whatever is
 * already shown. A tap opens QuoteSummaryActivity for a result, and any return from it triggers a
 * reload and sets this activity's result to RESULT_OK.
 */
package com.cyvalix.mobile.cyvalixPortal.summary.quote.activity

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.base.BaseActivity
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.cyvalixPortal.list.baseList.inflate
import com.cyvalix.mobile.cyvalixPortal.summary.quote.OnQuoteItemClickListener
import com.cyvalix.mobile.cyvalixPortal.summary.quote.adapter.QuoteListViewHolder
import com.cyvalix.mobile.cyvalixPortal.summary.quote.model.QuoteListItem
import com.cyvalix.mobile.cyvalixPortal.summary.quote.viewmodel.QuoteSummaryViewModel
import com.cyvalix.mobile.cyvalixPortal.util.visibility
import com.cyvalix.mobile.fc_module_android.data.model.Navigator
import kotlinx.coroutines.launch

/**
 * Every quote of a work order (extras "workOrderId", "parentModuleName"). A tap opens the quote's
 * summary; coming back from one reloads the list and answers RESULT_OK, so the caller reloads too.
 */
class QuoteListActivity : BaseActivity(), OnQuoteItemClickListener {

    private val quoteViewModel by lazy { ViewModelProvider(this)[QuoteSummaryViewModel::class.java] }
    /**
     * A missing or non-numeric extra gives -1, which is still passed to the fetch.
     */
    private val workOrderId by lazy { intent.getStringExtra("workOrderId")?.toLongOrNull() ?: -1L }
    /**
     * Defaults to "workorder" when the extra is missing.
     */
    private val parentModuleName by lazy { intent.getStringExtra("parentModuleName") ?: "workorder" }
    /**
     * Backs the adapter and is changed only by the observer, so the rows and the count always
     * change together.
     */
    private val quotes = mutableListOf<QuoteListItem>()
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quote_list)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.quotes)
        progress = findViewById(R.id.quote_list_progress)!!
        val empty = findViewById<TextView>(R.id.quote_list_empty_tv)!!
        val list = findViewById<RecyclerView>(R.id.quote_list_rv)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = QuoteAdapter()
        // Hides the spinner on every result. The empty text shows only when no quotes are held, so
        // a failed reload keeps the quotes already listed and shows no empty text.
        quoteViewModel.quoteData.observe(this) {
            progress.visibility(false)
            if (it is ResponseWrapper.Success) {
                quotes.clear()
                quotes.addAll(it.body.second)
                list.adapter?.notifyDataSetChanged()
            }
            empty.visibility(quotes.isEmpty())
        }
        loadQuotes()
    }

    private fun loadQuotes() {
        progress.visibility(true)
        // The coroutine only asks the view model to fetch, and the results arrive through
        // quoteData. PER_PAGE (50) is passed along, and no later page is requested here.
        lifecycleScope.launch { quoteViewModel.getWorkOrderQuotes(parentModuleName, workOrderId, PER_PAGE) }
    }

    override fun onItemClick(quoteId: Long) {
        val intent = Intent(this, QuoteSummaryActivity::class.java).putExtra("NAVIGATOR", Navigator("quote", quoteId))
        // Started for a result so that onActivityResult can reload the list.
        startActivityForResult(intent, QUOTE_SUMMARY_REQ_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so even a cancelled return reloads the list and sets
        // RESULT_OK.
        if (requestCode == QUOTE_SUMMARY_REQ_CODE) {
            setResult(RESULT_OK)
            loadQuotes()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * No screen name is sent for this screen.
     */
    override fun updateAnalyticsTracker() {}

    private inner class QuoteAdapter : RecyclerView.Adapter<QuoteListViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = QuoteListViewHolder(parent.inflate(R.layout.layout_quote_list_item))
        override fun getItemCount() = quotes.size
        override fun onBindViewHolder(holder: QuoteListViewHolder, position: Int) {
            val quote = quotes[position]
            holder.map(quote)
            // The listener is set on every bind so a recycled row opens the quote it now shows.
            holder.itemView.setOnClickListener { onItemClick(quote.id) }
        }
    }

    companion object {
        const val PER_PAGE = 50
        /**
         * Only compared against itself in onActivityResult.
         */
        const val QUOTE_SUMMARY_REQ_CODE = 26
    }
}
