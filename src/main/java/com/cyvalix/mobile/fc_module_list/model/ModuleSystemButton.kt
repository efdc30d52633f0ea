package com.cyvalix.mobile.fc_module_list.model

/** A record's system button as list parsers get it. */
typealias ModuleSystemButton = com.cyvalix.mobile.fc_module_android.data.model.SystemButton
