package com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel

import androidx.lifecycle.ViewModel

/** The currency fields of the form on screen, by field id: the code each one shows. */
class CurrencyViewModel : ViewModel() {
    val widgets = mutableMapOf<Long, String>()

    /** A new form starts with no currency fields. */
    fun clearWidgets() = widgets.clear()
}

/** The multi-currency fields of the form on screen, by field id: the currency and amount each one holds. */
class MultiCurrencyViewModel : ViewModel() {
    val currencyMap = mutableMapOf<Long, Pair<String, String>>()

    /** A new form starts with no multi-currency values. */
    fun clearMap() = currencyMap.clear()
}
