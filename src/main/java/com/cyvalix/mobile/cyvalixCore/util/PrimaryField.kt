package com.cyvalix.mobile.cyvalixCore.util

import com.cyvalix.mobile.cyvalixCore.db.model.meta.MetaModel
import com.cyvalix.mobile.cyvalixCore.meta.MetaUseCase
import kotlinx.coroutines.flow.firstOrNull

/** The primary field of a module, or null when it has none. */
suspend fun primaryField(moduleName: String): MetaModel? = MetaUseCase.getPrimaryMetaModel(moduleName).firstOrNull()
