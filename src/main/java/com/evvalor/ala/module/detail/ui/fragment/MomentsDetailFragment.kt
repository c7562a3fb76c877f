/*
 * Fills a detail screen for either a dynamic post or a meet-you entry from LiveEventBus events,
 * and forwards throttled taps on its controls to a listener set from outside. initView registers
 * the two observers, wires the click handling and loads the share icon. Each event stores its
 * entity in a field and redraws the shared views, so the last event decides what is shown. The
 * click handlers read those stored fields, so a tap before any event reaches the listener only for
 * follow and share.
 */
package com.evvalor.ala.module.detail.ui.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.View

import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.getCol
import com.evvalor.ala.base.BaseNormalFragment
import com.evvalor.ala.module.common.LikeType
import com.evvalor.ala.module.detail.entity.DynamicDetailEntity
import com.evvalor.ala.module.detail.entity.MeetYouDetailEntity
import com.evvalor.ala.module.detail.imp.OnButtonClickListener
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.UserLevelOp
import com.evvalor.ala.util.UserVipOp
import com.noober.background.drawable.DrawableCreator

import kotlinx.android.synthetic.main.fragment_detail_moments.*

import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

class MomentsDetailFragment : BaseNormalFragment() {

    /**
     * Receives every forwarded tap; each call uses ?., so while this is null the taps are consumed
     * and nothing happens.
     */
    var onButtonClickListener: OnButtonClickListener? = null


    /**
     * Set by the dynamicDetailData observer and never cleared; the click handlers read it to
     * choose the ids passed to the listener.
     */
    private var dynamicDetailEntity: DynamicDetailEntity? = null
    /**
     * Set by the meetYouDetailData observer and never cleared; it is read alongside the field
     * above, not instead of it.
     */
    private var meetYouDetailEntity: MeetYouDetailEntity? = null

    override fun getLayoutResId(): Int = R.layout.fragment_detail_moments

    override fun initView() {
        dataEvent()
        // Every view passed here needs a branch in the when inside onClick; a view without one is
        // throttled but does nothing.
        onClick(detailSoloImage,detailUserFollow,detailUserToChat,detailUserInfoLl,detailOperateGood,detailOperateMoney,detailOperateShare)
        //加载分享图
        ImageLoader.load(_mActivity,SPHelper.getSp("shareImg","").toString(),detailOperateShare)
    }



    override fun initData() {

    }


    /**
     * Both observers are bound to this fragment's lifecycle, so updates stop once it is destroyed.
     */
    private fun dataEvent(){
        //动态
        LiveEventBus.get("dynamicDetailData", DynamicDetailEntity::class.java).observe(this,{
            // The entity is stored before drawing, so a tap right after an update acts on the
            // entity being shown.
            dynamicDetailEntity = it
            setDynamicUi(it)
        })
        //你遇我
        LiveEventBus.get("meetYouDetailData", MeetYouDetailEntity::class.java).observe(this,{
            meetYouDetailEntity = it
            setMeetYouDetailUi(it)
        })
    }

    /**
     * Every optional view is set to shown or hidden in both branches because views keep whatever
     * state an earlier event left on them.
     */
    @SuppressLint("SetTextI18n")
    private fun setDynamicUi(it:DynamicDetailEntity){
        //设置内容
        momentsDetailContent.text = it.content
        //设置时间
        detailTime.text = it.time
        //设置区域
        detailRegion.text = it.address
        //加载头像
        ImageLoader.loadAvatar(_mActivity,it.userIcon, detailUserAvatar)
        //设置昵称
        detailUserName.text = it.userName
        //加载等级图标
        if (UserLevelOp.valuesOf(it.userLv) == 0){
            // A valuesOf result of 0 means no level icon; any other value is handed to ImageLoader
            // as the image to show.
            detailUserVip.gone()
        }else{
           // Shown again here, since an earlier event may have hidden it.
           detailUserVip.visible()
           ImageLoader.load(_mActivity,UserLevelOp.valuesOf(it.userLv),detailUserVip)
        }

        //加载V
        if (UserVipOp.valuesOf(it.userIsVIP) == 0){
            // Same rule as the level icon: 0 from UserVipOp.valuesOf hides the badge, and any
            // other value is loaded as its image.
            detailUserV.gone()
        }else{
            detailUserV.visible()
            ImageLoader.load(_mActivity,UserVipOp.valuesOf(it.userIsVIP),detailUserV)
        }

        //是否是我的动态
        if (it.isMy){
            // On the viewer's own entry both follow and chat are hidden; otherwise both are shown
            // again.
            detailUserFollow.gone()
            detailUserToChat.gone()
        }else{
            detailUserFollow.visible()
            detailUserToChat.visible()
        }
        //是否关注
        changeFollow(it.isFollow )
        //设置是点赞
        if (it.isGiveUp){
            detailOperateIvGood.setImageResource(R.mipmap.ic_dynamic_like_select)
        }else{
            detailOperateIvGood.setImageResource(R.mipmap.ic_dynamic_like_normal)
        }
        //设置点赞数量
        detailOperateGoodNum.text = it.giveUp.toString()
        //设置图片列表
        if (it.imageList.isEmpty()){//无图
            // The size of the image list picks the layout: 0 hides both image views, 1 uses the
            // single image, and 2 or more use the grid, so three images go to detailMoreImage.
            detailSoloImage.gone()
            detailMoreImage.gone()
        }else if (it.imageList.size == 1){//单图
            detailMoreImage.gone()
            detailSoloImage.visible()
            ImageLoader.load(_mActivity, it.imageList[0].url,detailSoloImage)
        }else{
            detailMoreImage.visible()
            detailSoloImage.gone()
            //加载9宫格图片
            val list: MutableList<String> = ArrayList()
            // The url list is built once; the grid's click listener captures this same list, so
            // the preview index matches the grid position.
            for (image in it.imageList) {
                list.add(image.url)
            }
            detailMoreImage.bindData(list)
            // position is the tapped cell and is passed as the starting index into list for the
            // preview.
            detailMoreImage.setOnImageClickListener { rv, position ->
                //点击大图
                PreviewUtil.previewImages(_mActivity,position,list)
            }

        }
    }



    /**
     * Mirrors setDynamicUi but reads content1 and always shows one selfie image instead of
     * choosing the layout by list size.
     */
    @SuppressLint("SetTextI18n")
    private fun setMeetYouDetailUi(it:MeetYouDetailEntity){
        //设置内容
        momentsDetailContent.text = it.content1
        //设置时间
        detailTime.text = it.time
        //设置区域
        detailRegion.text = it.address
        //加载头像
        ImageLoader.loadAvatar(_mActivity,it.userIcon, detailUserAvatar)
        //设置昵称
        detailUserName.text = it.userName
        //加载等级图标
        if (UserLevelOp.valuesOf(it.userLv) == 0){
            detailUserVip.gone()
        }else{
            detailUserVip.visible()
            ImageLoader.load(_mActivity,UserLevelOp.valuesOf(it.userLv),detailUserVip)
        }

        //加载V
        if (UserVipOp.valuesOf(it.userIsVIP) == 0){
            detailUserV.gone()
        }else{
            detailUserV.visible()
            ImageLoader.load(_mActivity,UserVipOp.valuesOf(it.userIsVIP),detailUserV)
        }

        //是否是我的动态
        if (it.isMy){
            detailUserFollow.gone()
            detailUserToChat.gone()
        }else{
            detailUserFollow.visible()
            detailUserToChat.visible()
        }
        //是否关注
        changeFollow(it.isFollow )
        //设置是点赞
        if (it.isGiveUp){
            detailOperateIvGood.setImageResource(R.mipmap.ic_dynamic_like_select)
        }else{
            detailOperateIvGood.setImageResource(R.mipmap.ic_dynamic_like_normal)
        }
        //设置点赞数量
        detailOperateGoodNum.text = it.giveUp.toString()

        //你遇我的图片（自拍图）
        detailMoreImage.gone()
        // The grid is hidden explicitly because an earlier dynamic event may have left it visible.
        detailSoloImage.visible()
        ImageLoader.load(_mActivity, it.selfieImage,
            detailSoloImage
        )
    }

    /**
     * Called from both redraw methods and callable from outside; it rebuilds both backgrounds on
     * every call. They share a 20dp corner radius, white fill and 1dp stroke, and differ only in
     * stroke color.
     */
    fun changeFollow(isFollow:Boolean){
        val idle: Drawable = DrawableCreator.Builder()
            .setCornersRadius(_mActivity.dp2px(20).toFloat())
            .setSolidColor(_mActivity.getCol(R.color.white))
            .setStrokeColor(_mActivity.getCol(R.color.colorPrimary))
            .setStrokeWidth(_mActivity.dp2px(1).toFloat())
            .build()

        val selected: Drawable = DrawableCreator.Builder()
            .setCornersRadius(_mActivity.dp2px(20).toFloat())
            .setSolidColor(_mActivity.getCol(R.color.white))
            .setStrokeColor(_mActivity.getCol(R.color.att_gray))
            .setStrokeWidth(_mActivity.dp2px(1).toFloat())
            .build()


        // Followed uses the gray stroke, gray text and the followed label; not followed uses the
        // primary color and the plain label.
        if (isFollow){
            detailUserFollow.background = selected
            detailUserFollow.setTextColor(_mActivity.getCol(R.color.att_gray))
            detailUserFollow.text = "已关注"
        }else{
            detailUserFollow.background = idle
            detailUserFollow.setTextColor(_mActivity.getCol(R.color.colorPrimary))
            detailUserFollow.text = "关注"
        }

    }



    @SuppressLint("CheckResult")
    private fun onClick(vararg views: View){
        views.forEach { view->
            view.clicksThrottleFirst().subscribe {
                when(view){
                    /**单张图片*/
                    detailSoloImage->{
                        // Neither field is ever reset, so if both entity types have been received,
                        // both blocks run.
                        dynamicDetailEntity?.let {
                            PreviewUtil.previewImage(
                                _mActivity,
                                it.imageList[0].url
                            )
                        }

                        meetYouDetailEntity?.let {
                            PreviewUtil.previewImage(_mActivity, it.selfieImage)
                        }

                    }
                    /**关注*/
                    detailUserFollow->{
                        // Only the tapped view is forwarded, with no entity data, so this works
                        // even before any event.
                        onButtonClickListener?.onFollowClick(view)
                    }
                    /**发送消息*/
                    detailUserToChat->{
                        // Each stored entity is checked in turn; with both set, the listener gets
                        // two chat calls.
                        dynamicDetailEntity?.let {
                            onButtonClickListener?.onChatClick(it.otherUserID,it.userName)
                        }
                        meetYouDetailEntity?.let {
                            onButtonClickListener?.onChatClick(it.otherUserID,it.userName)
                        }
                    }
                    /**用户信息*/
                    detailUserInfoLl->{
                        dynamicDetailEntity?.let {
                            onButtonClickListener?.onUserClick(it.isMy,it.otherUserID)
                        }

                        meetYouDetailEntity?.let {
                            onButtonClickListener?.onUserClick(it.isMy,it.otherUserID)
                        }
                    }
                    /**点赞*/
                    detailOperateGood->{
                        dynamicDetailEntity?.let {
                            // Passes the entity id and its isGiveUp state as last drawn, with
                            // LikeType.MAIN and -1.
                            onButtonClickListener?.onGoodButtonClick(view,LikeType.MAIN,it.dynamicID,it.isGiveUp,-1)
                        }
                        meetYouDetailEntity?.let {
                            onButtonClickListener?.onGoodButtonClick(view,LikeType.MAIN,it.meetYouID,it.isGiveUp,-1)
                        }
                    }
                    /**打赏*/
                    detailOperateMoney->{
                        dynamicDetailEntity?.let {
                            // The tip uses dynamicID or meetYouID, whichever entity is stored.
                            onButtonClickListener?.onMoneyButtonClick(it.dynamicID)
                        }
                        meetYouDetailEntity?.let {
                            onButtonClickListener?.onMoneyButtonClick(it.meetYouID)
                        }
                    }
                    /**分享*/
                    detailOperateShare->{
                        onButtonClickListener?.onShareButtonClick()
                    }



                }

            }
        }
    }
}
