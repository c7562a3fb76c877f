/*
 * Plain holder that pairs a string tag with an arbitrary payload.
 */
package com.evvalor.ala.app

class EventManager(val tag: String, val any: Any)
