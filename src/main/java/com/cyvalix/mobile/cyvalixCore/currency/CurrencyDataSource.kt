/*
 * Fetches the org's currencies from the multi-currency URL and keeps them in a map keyed by org
 * id, so a later call for the same org returns the stored list without a request.
 */
package com.cyvalix.mobile.cyvalixCore.currency

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.currency.model.Currency
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.google.gson.Gson
import com.google.gson.JsonParser

/** The org's currencies (multi-currency list), kept per org once loaded; empty when they cannot be had. */
object CurrencyDataSource {

    private val cache = hashMapOf<Long, List<Currency>>()

    suspend fun getOrgCurrencies(orgId: Long): List<Currency> {
        cache[orgId]?.let { return it }
        val response = API.newApiSource().get(UrlBuilder.getMultiCurrencyUrl())
        if (response !is ResponseWrapper.Success) return emptyList()
        // A missing "result" or "currencies" member, or any other parse failure, yields an empty
        // list.
        val list = runCatching {
            val result = JsonParser.parseString(response.body.string()).asJsonObject.getAsJsonObject("result")
            result.getAsJsonArray("currencies").map { Gson().fromJson(it, Currency::class.java) }
        }.getOrDefault(emptyList())
        // An empty list is not stored, so a failed or empty fetch is tried again on the next call.
        if (list.isNotEmpty()) cache[orgId] = list
        return list
    }
}
