package com.cyvalix.mobile.cyvalixCore.model

/** Link names of a connected app and of its widget, both null when the server gave none. */
data class ConnectedAppWidgetData(val connectedAppLinkName: String? = null, val widgetLinkName: String? = null)
