package com.cyvalix.mobile.cyvalixCore.v3.model

/** Records linked to record id of moduleName through the relationship relationshipLinkName. */
data class V3RelationshipList(val moduleName: String, val id: Long, val relationshipLinkName: String)
