package com.cyvalix.mobile.cyvalixCore.model

/** A section of a record's tasks, as v2/tasks/parent/{id} lists them under result.sections. */
data class TaskSection(
    val id: Long = -1L,
    val parentTicketId: Long? = null,
    val sequenceNumber: Int? = null,
    val name: String? = null,
    val preRequest: Boolean? = null,
    val editable: Boolean = true
)
