/*
 * Key-value storage for small app values, backed by one MMKV instance with ID "pet" opened in
 * multi-process mode and shared by every method. putSp and getSp choose the MMKV call from the
 * runtime type of the value or the default. Reads therefore need a default of the same type that
 * was written under that key. Search history is one comma-joined string under "searchHistory":
 * getSearchHistory splits it, and setSearchHistory(String) moves the entry to the front and writes
 * it back through the private overload.
 */
package com.evvalor.ala.util

import com.tencent.mmkv.MMKV

import java.util.ArrayList

/**
 * 用以存放基本数据
 */
object SPHelper {

    /**
     * Created on first access to SPHelper, so MMKV must already be initialized before any method
     * here is called.
     */
    private val sp: MMKV = MMKV.mmkvWithID("pet", MMKV.MULTI_PROCESS_MODE)

    fun getAll(): MutableMap<String, *> {
        return sp.all
    }

    /**
     * 存储:String,Int,Double,Long,Float,Boolean
     */
    fun putSp(key: String, anything: Any) {
        // Values of any other type match no branch and are silently not stored.
        when (anything) {
            is String -> sp.encode(key, anything)
            is Int -> sp.encode(key, anything)
            is Long -> sp.encode(key, anything)
            is Double -> sp.encode(key, anything)
            is Float -> sp.encode(key, anything)
            is Boolean -> sp.encode(key, anything)
        }
    }

    /**
     * 读取
     */
    fun getSp(key: String, defaultObject: Any): Any? {
        // A default of an unsupported type reads the key as a String with a null default.
        return when (defaultObject) {
            is String -> sp.decodeString(key, defaultObject)
            is Int -> sp.decodeInt(key, defaultObject)
            is Long -> sp.decodeLong(key, defaultObject)
            is Double -> sp.decodeDouble(key, defaultObject)
            is Float -> sp.decodeFloat(key, defaultObject)
            is Boolean -> sp.decodeBool(key, defaultObject)
            else -> sp.decodeString(key, null)
        }
    }

    /**
     * 根据key进行移除
     */
    fun remove(key: String) {
        sp.removeValueForKey(key)
    }

    /**
     * 根据多个key进行移除
     */
    fun remove(vararg keys: String) {
        sp.removeValuesForKeys(keys)
    }

    /**
     * 清除内存缓存
     */
    fun clear() {
        // Only MMKV's in-memory cache is dropped; stored keys remain, unlike removeSearchHistory
        // or remove.
        sp.clearMemoryCache()
    }

    /**
     * 查询某个key是否存在
     */
    fun contain(key: String): Boolean {
        return sp.contains(key)
    }

    /**
     * 读取搜索历史
     */
    fun getSearchHistory(): ArrayList<String> {
        // An empty stored string splits into [""], which the next check turns into an empty list;
        // "a,b" gives [a, b].
        val list = ArrayList(getSp("searchHistory", "").toString().split(","))
        if (list.size == 1 && list[0] == "") {
            list.clear()
        }
        return list
    }

    private fun setSearchHistory(list: List<String>) {
        putSp("searchHistory", list.joinToString(","))
    }

    /**
     * 添加搜索历史，最新的放在最前，最多保留8条
     */
    fun setSearchHistory(history: String) {
        // Empty input is ignored, so blank searches never enter the history.
        if (history.isNotEmpty()) {
            val searchHistory = getSearchHistory()
            // Removing an existing copy first moves it to the front instead of duplicating it: [a,
            // b, c] plus b gives [b, a, c].
            if (searchHistory.contains(history)) {
                searchHistory.remove(history)
            }
            searchHistory.add(0, history)
            // At most one entry is over the limit here, so removing index 8 drops the oldest entry
            // and keeps 8.
            if (searchHistory.size > 8) {
                searchHistory.removeAt(8)
            }
            setSearchHistory(searchHistory)
        }
    }

    /**
     * 清空搜索历史
     */
    fun removeSearchHistory() {
        // Writes an empty string rather than removing the key; getSearchHistory then returns an
        // empty list.
        putSp("searchHistory", "")
    }

}
