package com.cyvalix.mobile.fc_base.fcWidget

/** Data a widget is built for; every kind names its record by id. */
abstract class BaseWidgetData {
    abstract val id: Long
}
