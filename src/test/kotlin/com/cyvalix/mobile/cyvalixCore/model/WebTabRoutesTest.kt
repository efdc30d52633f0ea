package com.cyvalix.mobile.cyvalixCore.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DrillDownActivity finds a record's tab by these: a floor map or catalog tab without a route goes by its config type. */
@RunWith(RobolectricTestRunner::class)
class WebTabRoutesTest {
    private fun tab(json: String) = Gson().fromJson(json, WebTabItem::class.java)

    @Test
    fun routeIsTheTabsOwnElseItsConfigType() {
        assertEquals("floormap", getRoute(tab("""{"type":8,"route":"floormap","config":"{\"type\":\"service-catalog\"}"}""")))
        assertEquals("service-catalog", getRoute(tab("""{"type":8,"config":"{\"type\":\"service-catalog\"}"}""")))
        assertEquals("", getRoute(tab("""{"type":9,"config":"not json"}""")))
    }

    @Test
    fun moduleNameIsTheFirstModulesOrEmpty() {
        assertEquals("workorder", getModuleName(tab("""{"type":1,"modules":[{"name":"workorder"},{"name":"task"}]}""")))
        assertEquals("", getModuleName(tab("""{"type":7}""")))
    }
}
