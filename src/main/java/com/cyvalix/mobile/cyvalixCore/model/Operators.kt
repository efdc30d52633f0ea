package com.cyvalix.mobile.cyvalixCore.model

import com.cyvalix.mobile.cyvalixCore.Constants

/** The filter operators the server offers, keyed by data type. */
data class Operators(var operators: HashMap<Constants.DataTypeEnum, List<Operator>>? = null)
