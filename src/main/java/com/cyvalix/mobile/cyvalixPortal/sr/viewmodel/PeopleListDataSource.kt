/*
 * Fetches people matching a query for a module and turns the reply into suggestion items. Parse
 * failures are mapped to a ResponseWrapper error instead of being thrown to the caller.
 */
package com.cyvalix.mobile.cyvalixPortal.sr.viewmodel

import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixPortal.sr.adapter.SRPeopleSuggestionItem
import com.cyvalix.mobile.facilioutil.utilities.getString
import com.google.gson.JsonParser

/** People matching a search, as mail recipients; people without an email are left out. */
object PeopleListDataSource {
    suspend fun getPeopleSuggestionList(moduleName: String, query: String): ResponseWrapper<ArrayList<SRPeopleSuggestionItem>, Error> =
        when (val response = API.newApiSource().get(ServiceReqUrlBuilder.getPeopleList(moduleName, query))) {
            is ResponseWrapper.Success -> try {
                // A body that is not an object, or that lacks an object under result, throws and
                // ends as an API error in the catch below.
                val result = JsonParser.parseString(response.body.string()).asJsonObject["result"].asJsonObject
                val people = ArrayList<SRPeopleSuggestionItem>()
                // A missing people array gives an empty success list, not an error.
                result["people"]?.asJsonArray?.forEach {
                    val email = it.getString("email")
                    // Only people with an email are kept; the name is taken as it comes, even if
                    // empty.
                    if (email.isNotEmpty()) people.add(SRPeopleSuggestionItem(email, it.getString("name")))
                }
                ResponseWrapper.Success(people)
            } catch (e: RuntimeException) {
                // A null exception message becomes an empty string.
                ResponseWrapper.Error(Error(Type.API, e.message.orEmpty()))
            }
            is ResponseWrapper.Error -> response
            else -> ResponseWrapper.Error(Error(Type.UNKNOWN))
        }
}
