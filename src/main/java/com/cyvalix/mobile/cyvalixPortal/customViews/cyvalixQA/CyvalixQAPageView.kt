/*
 * Shows one page of a Q&A template or response at a time. The caller supplies the page list, the
 * total and the page type, then calls init with each loaded page to draw its questions. Previous
 * and next move only within the supplied list and ask the listener to fetch the chosen page by id.
 * The caller loads that page and calls init again, so currentPage changes before the new questions
 * appear.
 */
package com.cyvalix.mobile.cyvalixPortal.customViews.cyvalixQA

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.model.QuestionPage
import com.cyvalix.mobile.cyvalixPortal.R
import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonArray

/**
 * The Q&A card: one page of questions at a time (with a response's answers), and previous/next
 * to page through the template's pages; a page change asks the listener to load that page.
 */
class CyvalixQAPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var listener: CyvalixQAPageListener? = null
    /** The page shown, counted from 1. */
    var currentPage = 1
    private val view = LayoutInflater.from(context).inflate(R.layout.layout_qa_card, this, true)
    val pageName: TextView? = view.findViewById(R.id.qaPageName)
    private val pageCount = view.findViewById<TextView>(R.id.qaPageCount)!!
    private val questions = view.findViewById<LinearLayout>(R.id.qaQuestions)!!
    private val empty = view.findViewById<TextView>(R.id.qaEmpty)!!
    private val progress = view.findViewById<ProgressBar>(R.id.qaProgress)!!
    /**
     * A JSON array of page objects, each read for its "name" and "id". It stays empty until
     * setQaPages is called, and while it is empty both navigation buttons do nothing.
     */
    private var pages = JsonArray()
    private var totalPages = 0
    private var pageType = Constants.QAPageTypeEnum.QA_RESPONSE

    init {
        orientation = VERTICAL
        view.findViewById<View>(R.id.qaPrevious)!!.setOnClickListener { moveTo(currentPage - 1) }
        view.findViewById<View>(R.id.qaNext)!!.setOnClickListener { moveTo(currentPage + 1) }
    }

    private fun moveTo(page: Int) {
        // Ignores moves past either end; for example, previous on page 1 asks for page 0 and
        // returns. The upper bound is the array's size, not totalPages.
        if (page < 1 || page > pages.size()) return
        currentPage = page
        // currentPage counts from 1, so page 3 is array index 2.
        val entry = pages[page - 1]
        pageName?.text = entry.getString("name")
        listener?.updateQAPageNumber(entry.getLong("id"))
    }

    fun setTotalPages(total: Int) {
        totalPages = total
    }

    fun setQaPages(pages: JsonArray) {
        this.pages = pages
    }

    fun showNavigation() {
        view.findViewById<View>(R.id.qaNavigation)!!.visibility = View.VISIBLE
    }

    fun setPageType(type: Constants.QAPageTypeEnum) {
        pageType = type
    }

    /** Shows the page's questions, each with its answer when the card shows a response. */
    fun init(page: QuestionPage) {
        empty.visibility = View.GONE
        // Uses the larger of the reported total and the array's size, e.g. 5 when totalPages is 5
        // and the array holds 4 pages.
        pageCount.text = context.getString(R.string.qa_page_of, currentPage, maxOf(totalPages, pages.size()))
        questions.removeAllViews()
        page.questions.orEmpty().forEachIndexed { index, question ->
            questions.addView(TextView(context).apply { text = "${index + 1}. ${question.question.orEmpty()}" })
            if (pageType == Constants.QAPageTypeEnum.QA_RESPONSE) {
                // A missing or JSON-null answer shows "---". A string or number shows as text, and
                // an object or array shows as its raw JSON.
                val answer = question.answer?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
                questions.addView(TextView(context).apply { text = answer ?: "---" })
            }
        }
    }

    fun setNoPages(none: Boolean) = showEmpty(none, R.string.qa_no_pages)

    fun setNoQuestions(none: Boolean) = showEmpty(none, R.string.qa_no_questions)

    private fun showEmpty(none: Boolean, message: Int) {
        if (none) questions.removeAllViews()
        empty.setText(message)
        empty.visibility = if (none) View.VISIBLE else View.GONE
    }

    fun showProgressIndication() {
        progress.visibility = View.VISIBLE
    }

    fun hideProgressIndication() {
        progress.visibility = View.GONE
    }
}
