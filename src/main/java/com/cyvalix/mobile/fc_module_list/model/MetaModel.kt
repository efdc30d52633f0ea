package com.cyvalix.mobile.fc_module_list.model

/** Field meta handed to list parsers: the core's meta model. */
typealias MetaModel = com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
