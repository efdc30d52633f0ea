package com.cyvalix.mobile.cyvalixCore.model

import org.json.JSONObject

/** A list filter as the server reads it: field name → {operatorId, value[]}. */
class Filter(val json: JSONObject = JSONObject())
