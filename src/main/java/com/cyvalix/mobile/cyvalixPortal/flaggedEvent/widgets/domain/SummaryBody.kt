package com.cyvalix.mobile.cyvalixPortal.flaggedEvent.widgets.domain

import com.cyvalix.mobile.facilioutil.utilities.getLong
import com.google.gson.JsonParser

/** The record id in a page's SUMMARY_DATA body (the record as JSON). */
internal val String.id: Long
    get() = JsonParser.parseString(this).getLong("id")
