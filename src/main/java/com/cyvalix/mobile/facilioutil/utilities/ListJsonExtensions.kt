/*
 * Plain-call forms of the JsonElement? extensions getLong, getString, get and contains, each
 * passing element and key straight through.
 */
package com.cyvalix.mobile.facilioutil.utilities

import com.google.gson.JsonElement

fun getLong(element: JsonElement?, key: String): Long = element.getLong(key)

fun getString(element: JsonElement?, key: String): String = element.getString(key)

fun get(element: JsonElement?, key: String): JsonElement = element[key]

fun contains(element: JsonElement?, key: String): Boolean = element.contains(key)
