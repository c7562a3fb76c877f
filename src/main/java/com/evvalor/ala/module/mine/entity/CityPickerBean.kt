/*
 * Feeds a picker a province entry; the picker shows only the province name, and city_list may be
 * null.
 */
package com.evvalor.ala.module.mine.entity

import com.contrarywind.interfaces.IPickerViewData

class CityPickerBean : IPickerViewData {
    val province: String = ""
    val city_list: List<String>? = null

    override fun getPickerViewText(): String {
        return this.province
    }
}
