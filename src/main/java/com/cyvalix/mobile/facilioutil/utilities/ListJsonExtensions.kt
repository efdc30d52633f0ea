package com.cyvalix.mobile.facilioutil.utilities

import com.google.gson.JsonElement

fun getLong(element: JsonElement?, key: String): Long = element.getLong(key)
