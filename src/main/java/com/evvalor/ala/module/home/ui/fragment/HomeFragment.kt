/*
 * Shows the home screen as a swipeable set of tab pages, loaded once on first lazy display.
 * initLazy and loadErrorClick ask the view model for the tab list. The homeTabList observer then
 * passes the list to initVp, which builds one child fragment and one title per tab, then binds a
 * MagicIndicator tab strip to the ViewPager. The errMsg observer switches the screen to its error
 * state instead.
 */
package com.evvalor.ala.module.home.ui.fragment

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.evvalor.ala.R
import com.evvalor.ala.base.BaseLoadFragment
import com.evvalor.ala.module.home.entity.HomeTabEntity
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.home.vm.HomeViewModel
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.view.CommonStatePageAdapter
import com.evvalor.ala.view.tab.adapter.ClipAdapter
import luyao.util.ktx.ext.visible
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class HomeFragment : BaseLoadFragment<HomeViewModel>() {
    override fun getLayoutResId(): Int = R.layout.fragment_home

    override fun providerVMClass(): Class<HomeViewModel>? = HomeViewModel::class.java

    override fun initView() {
    }

    override fun initData() {

    }

    /**
     * Fetching here rather than in initView or initData delays the request until the fragment is
     * first lazily shown.
     */
    override fun initLazy() {
        super.initLazy()
        mViewModel.getHomeTab()
    }

    /**
     * Needs the fragment's view to exist, since requireView throws otherwise. Pages and titles are
     * appended in the same loop, so page i always matches tabList[i]. Any unmatched showType falls
     * through to HomeSubFragment, so every item gets a page. For example, types IVERN, CHALLENGE
     * and an unknown one yield IvernFragment, ChallengeFragment and HomeSubFragment.
     */
    private fun initVp(items: List<HomeTabEntity>) {
        val vp = CommonStatePageAdapter(childFragmentManager)
        val tabList = ArrayList<String>()
        // The tab's show type decides which page fragment it gets
        items.forEach {
            if (it.showType == PlateOp.IVERN.type ||
                it.showType == PlateOp.BEAUTY.type ||
                it.showType == PlateOp.MOTHER.type
            ) {
                val frag = IvernFragment().newInstance(it.showType)
                vp.addFragment(frag)
            } else if (it.showType == PlateOp.ROAD.type ||
                it.showType == PlateOp.JOB.type ||
                it.showType == PlateOp.RENT.type
            ) {
                val frag = JobFragment().newInstance(it.showType)
                vp.addFragment(frag)
            } else if(it.showType == PlateOp.CHALLENGE.type){
                val frag = ChallengeFragment()
                vp.addFragment(frag)
            }else if(it.showType == PlateOp.ZAUN.type){
                val frag = ZaunFragment(true)
                vp.addFragment(frag)
            }
            else if(it.showType == PlateOp.MEET.type){
                val frag = GreenNtrFragment()
                vp.addFragment(frag)
            }
            else if(it.showType == PlateOp.WHEEL.type){
                val frag = WheelFragment()
                vp.addFragment(frag)
            }else {
                val frag = HomeSubFragment().newInstance(it.showType)
                vp.addFragment(frag)
            }
            tabList.add(it.name)
        }
        requireView().findViewById<ViewPager>(R.id.homeVp).setCurrentItem(0)
        // A limit equal to the tab count keeps every page alive while swiping instead of
        // recreating distant ones.
        requireView().findViewById<ViewPager>(R.id.homeVp).offscreenPageLimit = items.size
        requireView().findViewById<ViewPager>(R.id.homeVp).adapter = vp

        val indicatorNav = CommonNavigator(_mActivity)
        indicatorNav.isSkimOver = true
        // The tab strip takes its tab count from tabList, so it stays the same length as the
        // pager's pages.
        indicatorNav.adapter = ClipAdapter(_mActivity, requireView().findViewById(R.id.homeVp), tabList)
        requireView().findViewById<MagicIndicator>(R.id.homeTab).navigator = indicatorNav

        // Binding relays the pager's scroll and selection events to the indicator so both move
        // together.
        ViewPagerHelper.bind(requireView().findViewById(R.id.homeTab),
            requireView().findViewById(R.id.homeVp))
        showApiSuccess()
    }


    override fun loadErrorClick() {
        super.loadErrorClick()
        mViewModel.getHomeTab()
    }

    override fun startObserve() {
        // Null emissions are ignored, and each non-null list builds a new adapter and navigator.
        mViewModel.homeTabList.observe(this, Observer {
            it?.let {
                initVp(it)
            }
        })
        // Every errMsg emission shows the error state, whatever its message.
        mViewModel.errMsg.observe(this, Observer{
            showApiError()
        })
    }

    override fun initVisible() {
        super.initVisible()
        // The cast requires the host activity to be MainActivity and throws otherwise.
        with(activity as MainActivity) {
            findViewById<Toolbar>(R.id.mainToolBar).visible()
            homeOrMineToolbar(false)
        }
    }
}
