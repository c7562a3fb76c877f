package com.evvalor.ala.module.home.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.evvalor.ala.R
import com.evvalor.ala.base.BaseNormalActivity
import com.evvalor.ala.module.home.entity.AddressEntity
import com.evvalor.ala.module.home.ui.adapter.AddressAdapter
import com.evvalor.ala.util.LocationService
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.linearLayoutVertical

/**
 * 选择地点：第一行“不显示位置”，其后是当前定位附近的地点；选中后把地点返回给发布页
 */
class AddressActivity : BaseNormalActivity() {

    private val adapter by lazy { AddressAdapter() }
    // 自己的定位：发布页被本页盖住时(onStop)会停掉应用共用的那个
    private val locationService by lazy { LocationService(this) }

    private val listener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            if (location.addrStr.isEmpty()) return
            val places = listOf(
                AddressEntity(location.street.ifEmpty { location.addrStr }, location.addrStr, location.province, location.city, location.district),
                AddressEntity(location.city, location.province + location.city, location.province, location.city)
            ).filter { it.name.isNotEmpty() }.distinctBy { it.name }
            adapter.addData(places)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_address

    override fun initView() {
        findViewById<RecyclerView>(R.id.addressRv).linearLayoutVertical().bindAdapter(adapter)
        adapter.setNewData(arrayListOf(AddressEntity("不显示位置", "", isNoLoc = true)))
        adapter.setOnItemClickListener { _, _, position ->
            val place = adapter.data[position]
            setResult(RESULT_OK, Intent().apply {
                putExtra("locName", place.name)
                putExtra("locProvince", place.province)
                putExtra("locCity", place.city)
                putExtra("locDistrict", place.region)
                putExtra("isNoLoc", place.isNoLoc)
            })
            finish()
        }
    }

    override fun initData() {
        locationService.registerListener(listener)
        locationService.start()
    }

    override fun onDestroy() {
        locationService.unregisterListener(listener)
        locationService.stop()
        super.onDestroy()
    }
}
