package com.cyvalix.mobile.fc_base.fcWidget.listener

import android.os.Bundle

/** A widget's way up to its host: each host handles the events it knows and ignores the rest. */
interface ActionHandler {
    fun executeParentAction(event: String, params: Bundle) {}

    fun executeSiblingAction(event: String, widgetList: List<String>, params: Bundle) {}

    fun refreshParent() {}

    fun refreshSibling(widgetList: List<String>) {}

    fun refreshAllSibling() {}
}
