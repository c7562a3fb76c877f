/*
 * Gives each like target a fixed string code, exposed as type.
 */
package com.evvalor.ala.module.common

enum class LikeType(val type: String) {
    MAIN("0"), COMMENT("1"), REPLY("2")
}
