package com.cyvalix.mobile.facilioutil.utilities

import org.json.JSONArray
import org.json.JSONObject

/** The array under key, or null when it is absent or not an array. */
fun JSONObject.getArrayOrNull(key: String): JSONArray? = optJSONArray(key)
