package com.evvalor.ala.app

/**
 * Holds a tag and a payload of any type. Both are fixed at construction and exposed read-only.
 */
class EventManager(tag: String, any:Any) {

    val tag = tag
    val any = any

}
