/*
 * Reads Gson and org.json trees without throwing. A missing key, a JSON null, a non-object
 * receiver or a value of the wrong kind yields a default instead. get returns JsonNull instead of
 * null, so reads can chain. The typed getters go through primitive, which catches conversion
 * failures. The lookup helpers pick display text from a record object.
 */
package com.cyvalix.mobile.facilioutil.utilities

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject

/** Null-safe readers over Gson trees: a missing key, a JSON null or a wrong type gives the default. */

private fun JsonElement?.member(key: String): JsonElement? =
    if (this != null && isJsonObject) asJsonObject.get(key)?.takeUnless { it.isJsonNull } else null

/**
 * get never returns null. For {"a":1}, get("a")["b"] is JsonNull, because a number has no members.
 */
operator fun JsonElement?.get(key: String): JsonElement = member(key) ?: JsonNull.INSTANCE

/**
 * This uses has, so a key present with JSON null counts as contained, unlike get.
 */
fun JsonElement?.contains(key: String): Boolean = this != null && isJsonObject && asJsonObject.has(key)

fun JsonElement?.isNotEmptyOrNull(key: String): Boolean {
    val value = member(key) ?: return false
    return when {
        // A primitive is judged by its string form, so 0 and false count as non-empty.
        value.isJsonPrimitive -> value.asString.isNotEmpty()
        value.isJsonArray -> value.asJsonArray.size() > 0
        value.isJsonObject -> value.asJsonObject.size() > 0
        else -> false
    }
}

/**
 * Objects and arrays give the default, and so does a primitive that fails to convert.
 */
private inline fun <T> JsonElement?.primitive(key: String, default: T, read: (JsonElement) -> T): T {
    val value = member(key) ?: return default
    return if (value.isJsonPrimitive) runCatching { read(value) }.getOrDefault(default) else default
}

fun JsonElement?.getString(key: String, default: String = ""): String = primitive(key, default) { it.asString }

fun JsonElement?.getStringOrNull(key: String): String? = primitive<String?>(key, null) { it.asString }

/**
 * A number 12.5 reads as 12, while a string "12.5" fails Long parsing and gives -1.
 */
fun JsonElement?.getLong(key: String, default: Long = -1L): Long = primitive(key, default) { it.asLong }

fun JsonElement?.getInt(key: String, default: Int = -1): Int = primitive(key, default) { it.asInt }

fun JsonElement?.getDouble(key: String, default: Double = 0.0): Double = primitive(key, default) { it.asDouble }

/**
 * A non-boolean primitive is parsed from its string, so a number 1 or the string "yes" gives
 * false.
 */
fun JsonElement?.getBoolean(key: String, default: Boolean = false): Boolean = primitive(key, default) { it.asBoolean }

/**
 * The fallback is a fresh empty object that is not attached to the receiver.
 */
fun JsonElement?.getObject(key: String): JsonObject =
    member(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

fun JsonElement?.getJsonArray(key: String): JsonArray =
    member(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

fun JsonElement?.getArrayOrNull(key: String): JsonArray? = member(key)?.takeIf { it.isJsonArray }?.asJsonArray

/** The "id" of an element that is an object, or the element itself when it is a number. */
fun JsonElement?.getID(): Long = when {
    // A missing element or a JSON null gives -1, the same value getLong gives for a missing id.
    this == null || isJsonNull -> -1L
    isJsonObject -> getLong("id")
    // A string primitive such as "42" gives 42, and "x" gives -1.
    isJsonPrimitive -> runCatching { asLong }.getOrDefault(-1L)
    else -> -1L
}

/** `key.subKey` of a lookup object, e.g. ("status", "displayName"). */
fun JsonElement?.getSubModuleValue(key: String, subKey: String, default: String = ""): String =
    get(key).getString(subKey, default)

/**
 * The extension compiles to a static method with the same parameters, so this distinct JVM name
 * avoids a clash.
 */
@JvmName("subModuleValueOf")
fun getSubModuleValue(element: JsonElement?, key: String, subKey: String, default: String = ""): String =
    element.getSubModuleValue(key, subKey, default)

/**
 * If either level is missing, the result is JsonNull.
 */
fun JsonElement?.getSubModuleJson(key: String, subKey: String): JsonElement = get(key)[subKey]

fun getStringElement(element: JsonElement?, key: String): JsonElement = element[key]

/**
 * A lookup field's display text (its primaryValue, else name, else displayName; a plain value as it
 * is) and whether the field holds a record, whose text callers may resolve further.
 */
fun JsonElement?.getLookUp(key: String): Pair<String, Boolean> {
    val lookup = get(key)
    // A string or number is returned as it is, with false. A missing field is JsonNull, which is
    // not a primitive, so it goes on to the lookup below.
    if (lookup.isJsonPrimitive) return Pair(lookup.asString, false)
    // Candidates are tried in order: {"name":"A","displayName":"B"} gives "A".
    val text = listOf("primaryValue", "name", "displayName").map { lookup.getString(it) }.firstOrNull { it.isNotEmpty() }
    // With no text, "---" is returned, even for a missing field. The flag is true only for
    // objects, so an array gives ("---", false).
    return Pair(text ?: "---", lookup.isJsonObject)
}

/** A multi-lookup field's display texts joined by ", ". */
fun JsonElement?.getMultiLookUp(key: String): String {
    val values = get(key)
    if (!values.isJsonArray) return ""
    // Items without text are dropped, so ["a", {}, {"name":"b"}] gives "a, b".
    return values.asJsonArray.map { item ->
        if (item.isJsonPrimitive) item.asString
        else listOf("primaryValue", "name", "displayName").map { item.getString(it) }.firstOrNull { it.isNotEmpty() } ?: ""
    }.filter { it.isNotEmpty() }.joinToString(", ")
}

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun JSONArray?.isNotNullOrEmpty(): Boolean = this != null && length() > 0

fun JSONObject?.isEmptyJSONObject(): Boolean = this == null || length() == 0

fun Any?.isNullOrEmptyJSONObject(): Boolean = when (this) {
    // A string is empty when it is blank or parses to "{}". Plain text such as "abc" counts as not
    // empty.
    null -> true
    is JSONObject -> length() == 0
    is JsonObject -> size() == 0
    is String -> isBlank() || (JsonUtil.isJSONObject(this) && JSONObject(this).length() == 0)
    else -> false
}

/**
 * A JSON null gives null, while a number is returned as its string form.
 */
fun JSONObject.getStringOrNull(key: String): String? = if (has(key) && !isNull(key)) optString(key) else null

/**
 * A Gson object is converted by reparsing its text. Anything unreadable gives a new empty
 * JSONObject.
 */
fun Any?.getAsJSONObject(): JSONObject = when (this) {
    is JSONObject -> this
    is JsonElement -> if (isJsonObject) JSONObject(toString()) else JSONObject()
    is String -> if (JsonUtil.isJSONObject(this)) JSONObject(this) else JSONObject()
    is Map<*, *> -> JSONObject(this)
    else -> JSONObject()
}

object JsonUtil {
    /**
     * A string counts as an object only when org.json parses it; parse errors are caught.
     */
    @JvmStatic
    fun isJSONObject(value: Any?): Boolean = when (value) {
        is JSONObject, is JsonObject -> true
        is String -> runCatching { JSONObject(value) }.isSuccess
        else -> false
    }

    /**
     * A string counts as an array only when org.json parses it; parse errors are caught.
     */
    @JvmStatic
    fun isJSONArray(value: Any?): Boolean = when (value) {
        is JSONArray, is JsonArray -> true
        is String -> runCatching { JSONArray(value) }.isSuccess
        else -> false
    }

    /**
     * An unparseable string or an unknown type gives an empty array.
     */
    @JvmStatic
    fun asJSONArray(value: Any?): JSONArray = when (value) {
        is JSONArray -> value
        is JsonArray -> JSONArray(value.toString())
        is String -> runCatching { JSONArray(value) }.getOrDefault(JSONArray())
        else -> JSONArray()
    }
}
