package com.cyvalix.mobile.cyvalixCore.model

import com.google.gson.JsonElement

/** A Q&A page (qandaPage) with its questions; for a response each question carries that response's answer. */
data class QuestionPage(
    val id: Long = -1,
    val name: String? = null,
    val questions: List<Question>? = null,
) {
    data class Question(
        val id: Long = -1,
        val question: String? = null,
        val answer: JsonElement? = null,
    )
}
