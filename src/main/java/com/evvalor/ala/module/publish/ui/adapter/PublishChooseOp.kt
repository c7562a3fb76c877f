/*
 * Maps the string topic ids "0" to "9" to icon resources. valuesOf scans the constants in
 * declaration order and returns the icon of the first id that matches. An id with no match, such
 * as "12", yields the DYNAMIC icon.
 */
package com.evvalor.ala.module.publish.ui.adapter

import com.evvalor.ala.R

enum class PublishChooseOp(private val id: String, private val img: Int) {
    DYNAMIC("0", R.mipmap.ic_publish_choose_dynamic),
    ROAST("1", R.mipmap.ic_publish_choose_roast),
    GRASS("2", R.mipmap.ic_publish_choose_grass),
    BEAUTY("3", R.mipmap.ic_publish_choose_beauty),
    MOM("4", R.mipmap.ic_publish_choose_mom),
    ROAD("5", R.mipmap.ic_publish_choose_road),
    JOB("6", R.mipmap.ic_publish_choose_job),
    RENT("7", R.mipmap.ic_publish_choose_rent),
    MEET("8", R.mipmap.ic_publish_choose_meet),
    REWARD("9", R.mipmap.ic_publish_choose_reward);

    companion object {
        /** Icon for the given id, falling back to the dynamic icon. */
        fun valuesOf(id: String): Int {
            // The DYNAMIC icon is the default. It is kept unless the scan finds a matching id.
            var value = DYNAMIC.img
            for (item in values()) {
                if (id == item.id) {
                    value = item.img
                    // The ids are all distinct, so stopping at the first match loses nothing.
                    break
                }
            }
            return value
        }
    }
}
