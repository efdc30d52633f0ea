package com.cyvalix.mobile.fc_pagebuilder.pagebuilder.cache

/**
 * A map of at most maxSize entries: storing one more drops the entry stored longest ago. Reads do
 * not reorder it, so iteration keeps the order entries came in (tab positions are read from it).
 */
class LRUCache<K, V>(private val maxSize: Int) : LinkedHashMap<K, V>() {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
