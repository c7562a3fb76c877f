/*
 * Maps each string type code to an API type, a detail layout type and a publish flag; the
 * companion lookups scan values() comparing the code. isCanPublish is a var on the enum constants,
 * so it is process-wide state that setValueCanPublic can only turn on; REWARD alone starts true.
 */
package com.evvalor.ala.util

enum class PlateOp(val type: String, val apiType: Int, val detailLayoutType: Int, var isCanPublish: Boolean) {

    DYNAMIC("0", 0, 0,false),
    WELFARE("1", 0, 1,false),
    ROAST("2", 1, 1,false),
    IVERN("3", 2, 1,false),
    BEAUTY("4", 3, 1,false),
    MOTHER("5", 4, 1,false),
    ROAD("6", 0, 1,false),
    JOB("7", 1, 1,false),
    RENT("8", 2, 1,false),
    MEET("9", 0, 0,false),
    CHALLENGE("10", 0, -1,false),
    ACT("11", 0, 2,false),
    ZAUN("12", 0, -1,false),
    WHEEL("13", -1, -1,false),
    REWARD("14", 5, 1,true);

    companion object {
        /**
         * Keeps the last match; an unknown code returns 0, the same value several known codes map
         * to.
         */
        fun valuesOf(type: String): Int {
            var mApiType = 0;
            for (mPlateOpEnum in PlateOp.values()) {
                if (type == mPlateOpEnum.type) {
                    mApiType = mPlateOpEnum.apiType
                }
            }
            return mApiType
        }


        /**
         * Unknown codes return 0, the same as DYNAMIC and MEET.
         */
        fun valuesOfLayout(type: String): Int {
            var mApiType = 0;
            for (i in values().indices) {
                if (type == values()[i].type) {
                    mApiType = values()[i].detailLayoutType
                    break
                }
            }
            return mApiType
        }


        /**
         * An unknown code changes nothing.
         */
        fun setValueCanPublic(type: String) {
            for (value in PlateOp.values()) {
                if (type == value.type) {
                    value.isCanPublish = true
                }
            }
        }


        /**
         * Unknown codes return false.
         */
        fun getCanPublish(type: String): Boolean {
            var isCanPublish = false;
            for (mPlateOpEnum in values()) {
                if (type == mPlateOpEnum.type) {
                    isCanPublish = mPlateOpEnum.isCanPublish
                }
            }
            return isCanPublish
        }
    }

}
