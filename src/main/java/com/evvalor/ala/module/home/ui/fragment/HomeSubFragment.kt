/*
 * Shows one paged list of posts, picking dynamics, acts, or the shared roast list used for
 * welfare, roast and reward from the `type` string in the fragment arguments. `initView` binds the
 * matching adapter and its click handlers, `initLazy` registers event-bus reloads and asks for the
 * first page, and `startObserve` feeds each view-model result back into that adapter. The fields
 * `page` and `isNext` are shared by every request path: requests read `page`, each list response
 * sets `isNext`, and the error observer reads both to choose between a load-more failure and the
 * full error view. Like and follow clicks save the clicked position and the prior follow state in
 * fields, which the result observers read when the answer arrives.
 */
package com.evvalor.ala.module.home.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeListMap
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseFragment
import com.evvalor.ala.module.common.LikeType
import com.evvalor.ala.module.common.getLikeMap
import com.evvalor.ala.module.home.entity.Act
import com.evvalor.ala.module.home.entity.Dynamic
import com.evvalor.ala.module.home.entity.Roast
import com.evvalor.ala.module.home.ui.adapter.ActAdapter
import com.evvalor.ala.module.home.ui.adapter.DynamicAdapter
import com.evvalor.ala.module.home.ui.adapter.RoastAdapter
import com.evvalor.ala.module.home.vm.HomeSubViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.ShareUtil
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutVertical
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_home_sub.view.*
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

/**
 * Acts as both the refresh layout's listener and the adapters' load-more listener, so `this` is
 * passed to each. The constructor values serve only as fallbacks behind the arguments.
 */
class HomeSubFragment(isMine: Int = 0, userId: String = "") :
    BaseFragment<HomeSubViewModel>(),
    OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Bundle keys written by `newInstance` and read back by the lazy `type`, `isMine` and `userId`
     * below.
     */
    companion object {
        private const val TYPE = "HomeSubFragment_Type"
        private const val IS_MINE = "HomeSubFragment_IsMine"
        private const val USER_ID = "HomeSubFragment_UserId"
    }

    /**
     * Read from the arguments, which the system hands back to a fragment it recreates (its
     * constructor then gives only the defaults); without arguments the constructor's values hold.
     */
    private val isMine by lazy { arguments?.getInt(IS_MINE, isMine) ?: isMine }
    private val userId by lazy { arguments?.getString(USER_ID, userId) ?: userId }

    /**
     * Follow state of the clicked act or dynamic author, saved before `followUser` runs. The
     * follow observer reads it to pick the toast and to pass the flipped state to the adapter.
     */
    private var isActAtt = false
    private var isDynamicAtt = false
    /**
     * With no arguments this falls back to "0". Every `when` in this class acts only if `type`
     * equals one of the `PlateOp` types it checks, so any other value sets up and loads no list.
     */
    private val type by lazy { arguments?.getString(TYPE, "0") ?: "0" }
    /**
     * Page number for the next request. It starts at 1, goes back to 1 on refresh, retry or an
     * event-bus reload, goes up in `onLoadMoreRequested`, and goes down in the error observer.
     */
    private var page = 1
    /**
     * Copied from the latest list response before its rows are applied. False means load-more ends
     * the list, and an error then replaces the list with `errorView`.
     */
    private var isNext = false
    /**
     * Adapter positions saved at click time and used by the like and follow observers. Each stays
     * -1 until its kind of item is clicked.
     */
    private var dynamicLikePos = -1
    private var dynamicAttPos = -1
    private var actAttPos = -1
    private var roastLikePos = -1
    /**
     * All three adapters are lazy, so only the one that `initView` binds for this `type` is ever
     * created.
     */
    private val adapterDynamic by lazy {
        DynamicAdapter()
    }
    private val adapterRoast by lazy {
        RoastAdapter()
    }
    private val adapterAct by lazy {
        ActAdapter()
    }
    /**
     * Inflated against the RecyclerView's parent only to get fitting layout params, and not
     * attached there; `addHeaderView` places it. Because of `requireView()`, it must first be read
     * after the view exists, as `initDynamicRv` and `initRoastRv` do.
     */
    private val headView: View by lazy {
        LayoutInflater.from(_mActivity).inflate(
            R.layout.layout_header_image_ad,
            requireView().homeSubRv.parent as ViewGroup,
            false
        )
    }

    /**
     * Set as an adapter's empty view when a response brings no rows. Like the error and loading
     * views, it is inflated once per fragment and reused.
     */
    private val noDataView: View by lazy {
        layoutInflater.inflate(
            R.layout.view_empty,
            requireView().homeSubRv.parent as ViewGroup,
            false
        )
    }

    private val errorView: View by lazy {
        layoutInflater.inflate(
            R.layout.view_error,
            requireView().homeSubRv.parent as ViewGroup,
            false
        )
    }

    /**
     * Shown as the empty view while the error view's retry request runs.
     */
    private val loadingView: View by lazy {
        layoutInflater.inflate(
            R.layout.view_loading,
            requireView().homeSubRv.parent as ViewGroup,
            false
        )
    }

    /**
     * This is an instance method, not a companion factory. It stores `type` with this fragment's
     * `isMine` and `userId` in the new fragment's arguments, so the new fragment's lazy `type`,
     * `isMine` and `userId` read them back, also after the system recreates it.
     */
    fun newInstance(type: String): HomeSubFragment {
        val fragment = HomeSubFragment(isMine, userId)
        fragment.arguments = bundleOf(TYPE to type, IS_MINE to isMine, USER_ID to userId)
        return fragment
    }

    override fun initData() {

    }

    override fun providerVMClass(): Class<HomeSubViewModel>? =
        HomeSubViewModel::class.java

    /**
     * Registers, with this fragment as lifecycle owner, a reload of page 1 on the "refreshDynamic"
     * or "refreshRoast" event. Welfare and act lists register nothing. The rows are not cleared
     * first; the response replaces them through `setNewData` because `page` is 1.
     */
    private fun dataEvent() {
        if (type == PlateOp.DYNAMIC.type) {
            LiveEventBus.get(
                "refreshDynamic", String::class.java
            ).observe(this, Observer {
                page = 1
                mViewModel.getDynamicList(
                    judgeListMap(page = page, isMine = isMine, userId = userId)
                )
            })
        }else if(type == PlateOp.ROAST.type || type == PlateOp.REWARD.type){
            LiveEventBus.get(
                "refreshRoast", String::class.java
            ).observe(this, Observer {
                page = 1
                mViewModel.getRoastList(
                    judgeListMap(page = page, isMine = isMine, userId = userId),
                    PlateOp.valuesOf(type)
                )
            })
        }
    }

    override fun initView() {
        // Every list type shares this pull-to-refresh handler, `onRefresh`.
        requireView().homeSubRefresh.setOnRefreshListener(this)

        when {
            type == PlateOp.DYNAMIC.type -> {
                initDynamicRv()
            }
            (type == PlateOp.WELFARE.type) ||
            (type == PlateOp.ROAST.type) ||
            (type == PlateOp.REWARD.type) -> {
                initRoastRv()
            }
            type == PlateOp.ACT.type -> {
                initActRv()
            }
        }

        // Retry from the error view: swap the empty view for the loading view and ask for page 1
        // again. `isNext` is left unchanged, so a further failure still takes the same branch in
        // the error observer.
        errorView.findViewById<TextView>(R.id.error_tv).clicksThrottleFirst().subscribe{
            page = 1
            when{
                type == PlateOp.DYNAMIC.type ->{
                    adapterDynamic.emptyView = loadingView
                    mViewModel.getDynamicList(
                        judgeListMap(page = page, isMine = isMine, userId = userId)
                    )
                }
                (type == PlateOp.WELFARE.type) ||
                        (type == PlateOp.ROAST.type) ||
                        (type == PlateOp.REWARD.type) -> {
                    adapterRoast.emptyView = loadingView
                    mViewModel.getRoastList(
                        judgeListMap(page = page, isMine = isMine, userId = userId),
                        PlateOp.valuesOf(type)
                    )
                }
                type == PlateOp.ACT.type -> {
                    adapterAct.emptyView = loadingView
                    mViewModel.getActList(
                        judgeListMap(page = page, isMine = isMine, userId = userId)
                    )
                }
            }
        }

        when {
            // Records one analytics event per list type each time the view is set up.
            type == PlateOp.DYNAMIC.type -> {
                MobclickAgent.onEvent(_mActivity, "id_guangchang")
            }
            type == PlateOp.WELFARE.type -> {
                MobclickAgent.onEvent(_mActivity, "id_zhajie")
            }
            type == PlateOp.ROAST.type -> {
                MobclickAgent.onEvent(_mActivity, "id_xianliao")
            }
            type == PlateOp.REWARD.type -> {
                MobclickAgent.onEvent(_mActivity, "id_xuanshang")
            }
            type == PlateOp.ACT.type -> {
                MobclickAgent.onEvent(_mActivity, "id_huodong")
            }
        }
    }

    override fun initLazy() {
        // `dataEvent` runs here, with the first load, and not in `initView`. `page` is still 1 at
        // this point unless an earlier load-more moved it.
        super.initLazy()
        dataEvent()
        when{
            type == PlateOp.DYNAMIC.type ->{
                mViewModel.getDynamicList(
                    judgeListMap(page = page, isMine = isMine, userId = userId)
                )
            }
            (type == PlateOp.WELFARE.type) ||
                    (type == PlateOp.ROAST.type) ||
                    (type == PlateOp.REWARD.type) -> {
                mViewModel.getRoastList(
                    judgeListMap(page = page, isMine = isMine, userId = userId),
                    PlateOp.valuesOf(type)
                )
            }
            type == PlateOp.ACT.type -> {
                mViewModel.getActList(
                    judgeListMap(page = page, isMine = isMine, userId = userId)
                )
            }
        }
    }

    private fun initDynamicRv() {
        // Binds a vertical layout and the adapter first, so the header view below has a list to
        // attach to.
        requireView().homeSubRv.linearLayoutVertical().bindAdapter(adapterDynamic)
        // 添加头部广告
        adapterDynamic.addHeaderView(headView)
        val ivAd = headView.findViewById<ImageView>(R.id.adHeaderImg)
        // The ad image path comes from shared preferences. An empty value hides the image, any
        // other value is loaded into it. A user's own list (`isMine == 1`) hides it afterwards in
        // every case.
        if("${SPHelper.getSp("adImage", "")}".isEmpty()){
            ivAd.gone()
        }else{
            ivAd.visible()
            ImageLoader.load(_mActivity, "${SPHelper.getSp("adImage", "")}", ivAd)
        }
        if(isMine == 1){
            ivAd.gone()
        }
        // The ad URL is read when the click happens, not when the header is built.
        ivAd.setOnClickListener {
            ARouterUtil.startParameterActivity("/web/webView", "url", "${SPHelper.getSp("adUrl", "")}")
        }
        // The position in this and the following listeners is used as an index into
        // `adapterDynamic.data`.
        adapterDynamic.setOnLoadMoreListener(this, requireView().homeSubRv)
        adapterDynamic.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString("detailId", adapterDynamic.data[position].dynamicID)
            bundle.putString("detailType", PlateOp.DYNAMIC.type)
            ARouterUtil.startParamsActivity("/detail/detail", bundle)
        }
        adapterDynamic.setOnItemChildClickListener { _, view, position ->
            val dynamic = adapterDynamic.data[position]
            when(view.id){
                R.id.attLikeRoot -> {
                    // A like is sent only for an item that is not yet liked; clicking a liked item
                    // does nothing. The loading dialog is closed by the `likeResult` or `clickMsg`
                    // observer.
                    if(!dynamic.isGiveUp){
                        showLoadingDialog()
                        dynamicLikePos = position
                        mViewModel.postLike(getLikeMap(LikeType.MAIN.type, PlateOp.DYNAMIC.type, adapterDynamic.data[position].dynamicID))
                    }
                }
                R.id.dynamicSoloImg -> {
                    // Only the first image is previewed. If `imageList` is empty, index 0 throws.
                    PreviewUtil.previewImage(_mActivity, dynamic.imageList[0].url)
                }
                R.id.attShareRoot -> {
                    // Both share calls differ only in the last argument: an empty string when the
                    // dynamic has no images, otherwise the URL of its first image.
                    if(adapterDynamic.data[position].imageList.isEmpty()){
                        ShareUtil.shareLink(_mActivity,
                            "发现一条新的动态，请查收",
                            adapterDynamic.data[position].content,
                            "https://www.share-host.example/detail/#/shareDetail?type=" +
                                "${PlateOp.DYNAMIC.type}&id=${adapterDynamic.data[position].dynamicID}&code=${SPHelper.getSp("userCode", "")}",
                            "")
                    }else{
                        ShareUtil.shareLink(_mActivity,
                            "发现一条新的动态，请查收",
                            adapterDynamic.data[position].content,
                            "https://www.share-host.example/detail/#/shareDetail?type=" +
                                    "${PlateOp.DYNAMIC.type}&id=${adapterDynamic.data[position].dynamicID}&code=${SPHelper.getSp("userCode", "")}",
                            adapterDynamic.data[position].imageList[0].url)
                    }
                }

                R.id.dynamicAtt -> {
                    // The same `followUser` call is made whatever the current state. The saved
                    // `isFollow` lets the result observer show the matching toast and flip the
                    // item's state.
                    isDynamicAtt = dynamic.isFollow
                    showLoadingDialog()
                    dynamicAttPos = position
                    mViewModel.followUser(dynamic.otherUserID)
                }
            }
        }
    }

    private fun initRoastRv(){
        requireView().homeSubRv.linearLayoutVertical().bindAdapter(adapterRoast)
        // Only the roast type gets the ad header; welfare and reward lists share the adapter
        // without it.
        if(PlateOp.ROAST.type == type){
            // 添加头部广告
            adapterRoast.addHeaderView(headView)
            val ivAd = headView.findViewById<ImageView>(R.id.adHeaderImg)
            if("${SPHelper.getSp("adImage", "")}".isEmpty()){
                ivAd.gone()
            }else{
                ivAd.visible()
                ImageLoader.load(_mActivity, "${SPHelper.getSp("adImage", "")}", ivAd)
            }
            if(isMine == 1){
                ivAd.gone()
            }
            ivAd.setOnClickListener {
                ARouterUtil.startParameterActivity("/web/webView", "url", "${SPHelper.getSp("adUrl", "")}")
            }
        }
        adapterRoast.setOnLoadMoreListener(this, requireView().homeSubRv)
        adapterRoast.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString("detailId", adapterRoast.data[position].complaintsID)
            // Here `type` itself is passed as the detail type, so welfare, roast and reward items
            // each open with their own plate type.
            bundle.putString("detailType", type)
            ARouterUtil.startParamsActivity("/detail/detail", bundle)
        }
        adapterRoast.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.roastLikeRoot -> {
                    if(!adapterRoast.data[position].isGiveUp){
                        showLoadingDialog()
                        roastLikePos = position
                        mViewModel.postLike(getLikeMap(LikeType.MAIN.type, type, adapterRoast.data[position].complaintsID))
                    }
                }
            }
        }
    }

    private fun initActRv(){
        requireView().homeSubRv.linearLayoutVertical().bindAdapter(adapterAct)
        adapterAct.setOnLoadMoreListener(this, requireView().homeSubRv)
        // No view id is checked, so a click on any child view that the adapter registers starts a
        // follow request for that act's author.
        adapterAct.setOnItemChildClickListener { _, _, position ->
            isActAtt = adapterAct.data[position].isFollow
            showLoadingDialog()
            actAttPos = position
            mViewModel.followUser(adapterAct.data[position].otherUserID)
        }
        adapterAct.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putString("detailId", adapterAct.data[position].activityID)
            bundle.putString("detailType", PlateOp.ACT.type)
            ARouterUtil.startParamsActivity("/detail/detail", bundle)
        }
    }

    override fun startObserve() {
        // Each list observer sets `isNext` before applying the rows, so the load-more and error
        // paths see the flag of the newest response.
        mViewModel.dynamicEntity.observe(this, Observer {
            it?.also {
                isNext = it.isNext
                setDynamicData(it.list)
            }
        })

        mViewModel.roastEntity.observe(this, Observer {
            it?.also {
                isNext = it.isNext
                setRoastData(it.list)
            }
        })

        mViewModel.actEntity.observe(this, Observer {
            it?.also {
                isNext = it.isNext
                setActData(it.list)
            }
        })

        mViewModel.likeResult.observe(this, Observer {
            dismissLoadingDialog()

            // Act lists have no like button, so no act branch is needed here.
            when{
                type == PlateOp.DYNAMIC.type -> {
                    adapterDynamic.like(dynamicLikePos)
                }
                (type == PlateOp.WELFARE.type) ||
                        (type == PlateOp.ROAST.type) ||
                        (type == PlateOp.REWARD.type) -> {
                    adapterRoast.like(roastLikePos)
                }
            }

        })

        mViewModel.followResult.observe(this, Observer {
            dismissLoadingDialog()
            // Only dynamic and act lists send follow requests. The toast uses the state saved
            // before the request (first message when the author was followed, second otherwise),
            // and the adapter gets the inverted state.
            when{
                type == PlateOp.DYNAMIC.type -> {
                    if(isDynamicAtt){
                        toast("已取消")
                    }else{
                        toast("已关注")
                    }
                    adapterDynamic.follow(dynamicAttPos, !isDynamicAtt)
                }
                type == PlateOp.ACT.type -> {
                    if(isActAtt){
                        toast("已取消")
                    }else{
                        toast("已关注")
                    }
                    adapterAct.follow(actAttPos, !isActAtt)
                }
            }
        })

        // Closes the loading dialog and shows the view model's message as a toast.
        mViewModel.clickMsg.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })
        mViewModel.errMsg.observe(this, Observer {
            requireView().homeSubRefresh.finishRefresh(200)
            // 加载更多失败：退回到失败的那一页，重试时再请求它
            if (isNext && page > 1) page--
            when{
                // The branch is chosen by `isNext` alone. When it is true the rows stay and the
                // load-more footer shows a failure. When it is false `errorView` becomes the empty
                // view, which shows only while the adapter holds no rows.
                type == PlateOp.DYNAMIC.type -> {
                    if(isNext){
                        adapterDynamic.loadMoreFail()
                    }else{
                        adapterDynamic.emptyView = errorView
                    }
                }
                (type == PlateOp.WELFARE.type) ||
                        (type == PlateOp.ROAST.type) ||
                        (type == PlateOp.REWARD.type) -> {
                    if(isNext){
                        adapterRoast.loadMoreFail()
                    }else{
                        adapterRoast.emptyView = errorView
                    }

                }
                type == PlateOp.ACT.type -> {
                    if(isNext){
                        adapterAct.loadMoreFail()
                    }else{
                        adapterAct.emptyView = errorView
                    }
                }
            }
        })
    }

    private fun setDynamicData(list: List<Dynamic>) {
        // Ends any pull-to-refresh animation after a 200 ms delay, whichever page this is.
        requireView().homeSubRefresh.finishRefresh(200)
        // An empty response on page 1 clears the list. On a later page the existing rows stay and
        // `noDataView` is set but stays hidden behind them. Example: page 1 with 10 rows and
        // `isNext` true, then page 2 with 4 rows appended and `isNext` false; the next load-more
        // then calls `loadMoreEnd`.
        if (list.isEmpty()) {
            if (page == 1) {
                adapterDynamic.replaceData(arrayListOf())
            }
            adapterDynamic.emptyView = noDataView
        } else {
            if(page == 1){
                adapterDynamic.setNewData(list)
                // Turns load-more off when the first page's rows do not fill the screen, so a
                // short list does not ask for page 2 on its own.
                adapterDynamic.disableLoadMoreIfNotFullPage()
            }else{
                adapterDynamic.addData(list)
            }
        }
        // Always called, so the load-more footer leaves its loading state whether rows arrived or
        // not.
        adapterDynamic.loadMoreComplete()
    }

    /**
     * Same flow as `setDynamicData`, applied to the shared roast adapter.
     */
    private fun setRoastData(list: List<Roast>) {
        requireView().homeSubRefresh.finishRefresh(200)
        if (list.isEmpty()) {
            if (page == 1) {
                adapterRoast.replaceData(arrayListOf())
            }
            adapterRoast.emptyView = noDataView
        } else {
            if(page == 1){
                adapterRoast.setNewData(list)
                adapterRoast.disableLoadMoreIfNotFullPage()
            }else{
                adapterRoast.addData(list)
            }
        }
        adapterRoast.loadMoreComplete()
    }

    /**
     * Same flow as `setDynamicData`, applied to the act adapter.
     */
    private fun setActData(list: List<Act>) {
        requireView().homeSubRefresh.finishRefresh(200)
        if (list.isEmpty()) {
            if (page == 1) {
                adapterAct.replaceData(arrayListOf())
            }
            adapterAct.emptyView = noDataView
        } else {
            if(page == 1){
                adapterAct.setNewData(list)
                adapterAct.disableLoadMoreIfNotFullPage()
            }else{
                adapterAct.addData(list)
            }
        }
        adapterAct.loadMoreComplete()
    }

    override fun getLayoutResId(): Int =
        R.layout.fragment_home_sub

    /**
     * The rows are cleared right away, before the page-1 response arrives. `isNext` is cleared with
     * them, so if the request fails the error view appears over the empty list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        isNext = false
        when{
            type == PlateOp.DYNAMIC.type -> {
                adapterDynamic.replaceData(arrayListOf())
                mViewModel.getDynamicList(
                    judgeListMap(page = page, isMine = isMine, userId = userId)
                )
            }
            (type == PlateOp.WELFARE.type) ||
                    (type == PlateOp.ROAST.type) ||
                    (type == PlateOp.REWARD.type) -> {
                adapterRoast.replaceData(arrayListOf())
                mViewModel.getRoastList(
                    judgeListMap(page = page, isMine = isMine, userId = userId),
                    PlateOp.valuesOf(type))
            }
            type == PlateOp.ACT.type -> {
                adapterAct.replaceData(arrayListOf())
                mViewModel.getActList(
                        judgeListMap(page = page, isMine = isMine, userId = userId)
                )
            }
        }
    }

    override fun onLoadMoreRequested() {
        requireView().homeSubRefresh.setEnableRefresh(false)
        if(isNext){
            // The page advances before the request; a failed page is rolled back in the errMsg
            // observer, so a retry after `loadMoreFail` asks for the same page again.
            page ++
            when{
                type == PlateOp.DYNAMIC.type -> {
                    mViewModel.getDynamicList(
                        judgeListMap(page = page, isMine = isMine, userId = userId)
                    )
                }
                (type == PlateOp.WELFARE.type) ||
                        (type == PlateOp.ROAST.type) ||
                        (type == PlateOp.REWARD.type) -> {
                    mViewModel.getRoastList(
                        judgeListMap(page = page, isMine = isMine, userId = userId),
                        PlateOp.valuesOf(type))
                }
                type == PlateOp.ACT.type -> {
                    mViewModel.getActList(
                        judgeListMap(page = page, isMine = isMine, userId = userId)
                    )
                }
            }
        }else{
            // No further page: the adapter shows its end-of-list state instead of sending a
            // request.
            when{
                type == PlateOp.DYNAMIC.type -> {
                    adapterDynamic.loadMoreEnd()
                }
                (type == PlateOp.WELFARE.type) ||
                        (type == PlateOp.ROAST.type) ||
                        (type == PlateOp.REWARD.type) -> {
                    adapterRoast.loadMoreEnd()
                }
                type == PlateOp.ACT.type -> {
                    adapterAct.loadMoreEnd()
                }
            }
        }
        // Pull-to-refresh is switched back on before this method returns, while the requested page
        // may still be loading.
        requireView().homeSubRefresh.setEnableRefresh(true)
    }

}
