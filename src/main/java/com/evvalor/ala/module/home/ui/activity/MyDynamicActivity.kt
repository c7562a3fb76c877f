/*
 * Shows one user's posts as ten swipeable category pages with a matching tab strip. initView calls
 * initVp, which turns each tab entry into a page fragment chosen by its showType plus a title, in
 * list order. It then gives the pages to the ViewPager and the titles to a CommonNavigator bound
 * to the same pager. Every fragment receives otherUserID when built, so that field must already
 * hold the target user before initView runs.
 */
package com.evvalor.ala.module.home.ui.activity

import com.evvalor.ala.R
import com.evvalor.ala.base.BaseNormalActivity
import com.evvalor.ala.module.home.entity.MyDynamicTabEntity
import com.evvalor.ala.module.home.ui.fragment.GreenNtrFragment
import com.evvalor.ala.module.home.ui.fragment.HomeSubFragment
import com.evvalor.ala.module.home.ui.fragment.IvernFragment
import com.evvalor.ala.module.home.ui.fragment.JobFragment
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.view.CommonStatePageAdapter
import com.evvalor.ala.view.tab.adapter.ClipAdapter

import kotlinx.android.synthetic.main.activity_my_dynamic.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MyDynamicActivity : BaseNormalActivity() {

    // Filled from the "userId" intent extra by the ARouter injector
    @JvmField
    var otherUserID: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_my_dynamic
    }

    override fun initData() {
    }

    override fun initView() {
        initVp()
    }


    private fun initVp() {
        // The order here fixes each page's index and tab position; the trailing comments give each
        // entry's index.
        val tabList = arrayListOf(
            MyDynamicTabEntity("动态", PlateOp.DYNAMIC.type),//0
            MyDynamicTabEntity("闲聊", PlateOp.ROAST.type),//1
            MyDynamicTabEntity("种草机", PlateOp.IVERN.type),//2
            MyDynamicTabEntity("美妆", PlateOp.BEAUTY.type),//3
            MyDynamicTabEntity("辣妈", PlateOp.MOTHER.type),//4
            MyDynamicTabEntity("顺风路", PlateOp.ROAD.type),//5
            MyDynamicTabEntity("找工作", PlateOp.JOB.type),//6
            MyDynamicTabEntity("租房", PlateOp.RENT.type),//7
            MyDynamicTabEntity("遇见你", PlateOp.MEET.type),//8
            MyDynamicTabEntity("悬赏", PlateOp.REWARD.type)//9

        )

        val adapter = CommonStatePageAdapter(supportFragmentManager)
        val titleList = mutableListOf<String>()
        // Each entry adds exactly one fragment and one title, so adapter position i and
        // titleList[i] always describe the same tab.
        tabList.forEach {
            when (it.showType) {

                // IVERN, BEAUTY and MOTHER all use IvernFragment, told apart only by the showType
                // passed to newInstance.
                PlateOp.IVERN.type -> {
                    adapter.addFragment(IvernFragment(1, otherUserID).newInstance(it.showType))
                }

                PlateOp.BEAUTY.type -> {
                    adapter.addFragment(IvernFragment(1, otherUserID).newInstance(it.showType))
                }
                PlateOp.MOTHER.type -> {
                    adapter.addFragment(IvernFragment(1, otherUserID).newInstance(it.showType))
                }

                PlateOp.ROAD.type -> {
                    adapter.addFragment(JobFragment(1, otherUserID).newInstance(it.showType))
                }
                PlateOp.JOB.type -> {
                    adapter.addFragment(JobFragment(1, otherUserID).newInstance(it.showType))
                }
                PlateOp.RENT.type -> {
                    adapter.addFragment(JobFragment(1, otherUserID).newInstance(it.showType))
                }
                // MEET is added as constructed, with no newInstance call, so this page is given no
                // showType.
                PlateOp.MEET.type->{
                    adapter.addFragment(GreenNtrFragment(1, otherUserID))
                }


                else -> {
                    adapter.addFragment(HomeSubFragment(1, otherUserID).newInstance(it.showType))
                }
            }
            titleList.add(it.name)
        }


        myDynamicVp.currentItem = 0
        // With ten tabs this keeps all ten pages alive once created instead of destroying them
        // when swiped away.
        myDynamicVp.offscreenPageLimit = tabList.size
        myDynamicVp.adapter = adapter
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isSkimOver = true
        commonNavigator.adapter = ClipAdapter(
            this@MyDynamicActivity,
            myDynamicVp,
            titleList
        )
        myDynamicTab.navigator = commonNavigator
        // Forwards pager scroll and selection events to the indicator so the highlighted tab
        // follows swipes.
        ViewPagerHelper.bind(myDynamicTab,myDynamicVp)
    }

}
