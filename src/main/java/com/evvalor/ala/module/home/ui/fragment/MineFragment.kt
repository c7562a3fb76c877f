/*
 * Shows the signed-in user's profile screen (name, avatar, level and vip marks, moment, fan and
 * follow counts, and a message badge) and sends taps on its rows to other screens or to info
 * dialogs. User data comes from MineViewModel.loadUserInfo. Its userInfo result is drawn in
 * startObserve and kept in entity, while failures arrive on errMsg and switch to the error state.
 * A load is started by initLazy, by each onStart after a first result has arrived, by the retry
 * action, and by a "refresh" message on the "mineData" event bus channel. The same channel can
 * also change the avatar or nickname directly, without a reload.
 */
package com.evvalor.ala.module.home.ui.fragment

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.afollestad.materialdialogs.MaterialDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseLoadFragment
import com.evvalor.ala.module.home.ui.activity.MainActivity
import com.evvalor.ala.module.mine.entity.UserInfoEntity
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.UserLevelOp
import com.evvalor.ala.util.UserVipOp
import com.evvalor.ala.util.clicksThrottleFirst

import kotlinx.android.synthetic.main.fragment_mine.*

import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.visible

import q.rorbin.badgeview.QBadgeView

class MineFragment : BaseLoadFragment<MineViewModel>() {

    /**
     * Last user info received from the view model; it stays null until the first successful load,
     * and the coin row reads isSign from it.
     */
    var entity:UserInfoEntity? = null
    /**
     * Created only the first time a result reports a new message; after that it is reused and
     * updated in place.
     */
    private var badgeView_msg: QBadgeView? = null

    /**
     * 是否第一次加载  第一次时 onStart   不调用
     */
    private var isFirstLoad = true

    override fun providerVMClass(): Class<MineViewModel> = MineViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.fragment_mine

    override fun initView() {
        dataEvent()

        // Every listed root gets one throttled click subscription, and the when block inside click
        // tells them apart.
        click(
            requireView().findViewById(R.id.mineInfoRoot),
            requireView().findViewById(R.id.mineMomentRoot),
            requireView().findViewById(R.id.mineFollowRoot),
            requireView().findViewById(R.id.mineFansRoot),
            requireView().findViewById(R.id.mineAlaCoinRoot),
            requireView().findViewById(R.id.mineMsgRoot),
            requireView().findViewById(R.id.mineVRHouseRoot),
            requireView().findViewById(R.id.mineWalletRoot),
            requireView().findViewById(R.id.mineTaskRoot),
            requireView().findViewById(R.id.mineInviteRoot),
            requireView().findViewById(R.id.mineMelonRoot),
            requireView().findViewById(R.id.mineSettingRoot),
            requireView().findViewById(R.id.mineServiceRoot)
        )
    }

    /**
     * 数据设置部分
     */
    private fun dataEvent() {
        // Bound to this fragment's lifecycle, so messages on "mineData" reach eventSetMethod only
        // while the fragment is active.
        LiveEventBus.get(
            "mineData",
            String::class.java
        ).observe(this, Observer {
            this@MineFragment.eventSetMethod(it)
        })
    }

    override fun initLazy() {
        super.initLazy()
        // First load of user info; later loads come from onStart once isFirstLoad has been
        // cleared.
        mViewModel.loadUserInfo()
    }

    override fun onStart() {
        super.onStart()
        //数据源变更
        if (!isFirstLoad)
            // Skipped until a first result has arrived, so the first start does not duplicate the
            // load made by initLazy.
            mViewModel.loadUserInfo()
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.run {
            userInfo.observe(this@MineFragment, Observer {
                entity = it
                // Invite code and cash-account flag are written to shared preferences on every
                // result, so later reads through SPHelper get the newest values.
                SPHelper.putSp("userCode", it.inviteCode)
                SPHelper.putSp("IsCashAccount", it.isCashAccount)
                mineName.text = it.nickName
                ImageLoader.loadAvatar(
                    _mActivity,
                    it.image,
                    mineAvatar
                )
                // A mapped value of 0 means there is no icon for this level, so the view is hidden
                // instead of loaded, and shown again once a level has one. The vip mark below
                // follows the same rule.
                if (UserLevelOp.valuesOf(it.lv) == 0)
                    mineVip.gone()
                else {
                    mineVip.visible()
                    ImageLoader.load(_mActivity, UserLevelOp.valuesOf(it.lv), mineVip)
                }

                if (UserVipOp.valuesOf(it.VIP) == 0)
                    mineV.gone()
                else {
                    mineV.visible()
                    ImageLoader.load(_mActivity, UserVipOp.valuesOf(it.VIP), mineV)
                }
                // Counts are shown as plain integers, e.g. a fansCount of 12 shows "12".
                mineMomentNum.text = it.dynamicCount.toString()
                mineFansNum.text = it.fansCount.toString()
                mineFollowNum.text = it.followCount.toString()
                // If the first result has no new message, no badge is made, and a later result
                // with a new message creates it then.
                if (badgeView_msg == null) {
                    if (it.isNewMsg) {
                        badgeView_msg = QBadgeView(_mActivity)
                        badgeView_msg!!.bindTarget(requireView().findViewById(R.id.mineMsgRoot))
                        badgeView_msg!!.setBadgeGravity(Gravity.END or Gravity.CENTER_VERTICAL)
                        // Places the badge at the end of the message row, centred vertically, 30
                        // away from the edge, with the value given in dp.
                        badgeView_msg!!.setGravityOffset(30F, true)
                        badgeView_msg!!.badgeText = ""
                    }
                } else {
                    if (it.isNewMsg) {
                        badgeView_msg!!.badgeText = ""
                    } else {
                        // Once a badge exists, a result with no new message hides it, and a later
                        // new message sets its text again.
                        badgeView_msg!!.hide(false)
                    }
                }
                // Cleared only on success: if the first load fails, onStart keeps skipping reloads
                // and the user recovers through loadErrorClick.
                isFirstLoad = false
                showApiSuccess()
            })

            // On failure the message is shown as a toast, any loading dialog is closed, and the
            // page switches to its error view.
            errMsg.observe(this@MineFragment, Observer {
                toast(it)
                dismissLoadingDialog()
                showApiError()
            })
        }
    }

    override fun loadErrorClick() {
        super.loadErrorClick()
        // Retry from the error view, the same request as the first load.
        mViewModel.loadUserInfo()
    }


    override fun initVisible() {
        super.initVisible()
        (activity as MainActivity).findViewById<Toolbar>(R.id.mainToolBar).visible()
        (activity as MainActivity).homeOrMineToolbar(true)
    }

    companion object {

        /**
         * The user's saved "token" is added to this prefix at click time to build the invitation
         * page address.
         */
        const val INVITATION_URL = "https://www.invite-portal.example/invitation.html?token="

    }

    /**
     * 点击事件
     */
    @SuppressLint("CheckResult")
    private fun click(vararg view: View) {

        for (v: View in view) {

            // Throttling drops repeated taps that come close together, so one quick double tap
            // opens a screen only once.
            v.clicksThrottleFirst().subscribe {
                // Each branch looks its view up again and is matched against the tapped view v, so
                // a root with no branch does nothing.
                when (v) {


                    //名字
                    requireView().findViewById<ConstraintLayout>(R.id.mineInfoRoot) -> {
                        ARouterUtil.startActivity("/mine/user")
                    }

                    //动态
                    requireView().findViewById<LinearLayout>(R.id.mineMomentRoot) -> {
                        // Opened with an empty userId.
                        ARouterUtil.startParameterActivity("/home/myDynamic","userId","")
                    }

                    //关注
                    requireView().findViewById<LinearLayout>(R.id.mineFollowRoot) -> {
                        // Follow and fans open the same screen, chosen by pageType: 0 for follow
                        // and 1 for fans.
                        ARouterUtil.startParameterActivity("/mine/linkPerson","pageType",0)
                    }

                    //粉丝
                    requireView().findViewById<LinearLayout>(R.id.mineFansRoot) -> {
                        ARouterUtil.startParameterActivity("/mine/linkPerson","pageType",1)
                    }

                    //阿拉币
                    requireView().findViewById<ConstraintLayout>(R.id.mineAlaCoinRoot) -> {
                        // Needs entity to have been filled by the userInfo observer before this
                        // row is tapped.
                        ARouterUtil.startParameterActivity("/mine/alaCoin","isSign",entity!!.isSign)
                    }

                    //消息
                    requireView().findViewById<LinearLayout>(R.id.mineMsgRoot) -> {
                        ARouterUtil.startActivity("/mine/msg")
                    }

                    //VR房源
                    requireView().findViewById<LinearLayout>(R.id.mineVRHouseRoot) -> {
                        ARouterUtil.startActivity("/mine/vrList")
                    }

                    //钱包
                    requireView().findViewById<LinearLayout>(R.id.mineWalletRoot) -> {

                        ARouterUtil.startActivity("/mine/wallet")
                    }

                    //任务中心
                    requireView().findViewById<LinearLayout>(R.id.mineTaskRoot) -> {

                        ARouterUtil.startActivity("/mine/task")
                    }

                    //邀请
                    requireView().findViewById<LinearLayout>(R.id.mineInviteRoot) -> {

                        // Token is read from preferences on each tap, with an empty default, so
                        // the address reflects the current session.
                        ARouterUtil.startParameterActivity("/web/webView","url",INVITATION_URL + SPHelper.getSp("token", ""))

                    }

                    //爆料
                    requireView().findViewById<LinearLayout>(R.id.mineMelonRoot) -> {
                        MaterialDialog(_mActivity).title(
                            text = "提示"
                        ).message(
                            text = "爆料联系客服微信：service01"
                        ).cancelable(false).positiveButton(
                            text = "确定"
                        ) {
                            it.dismiss()
                        }.show()
                    }

                    //设置
                    requireView().findViewById<LinearLayout>(R.id.mineSettingRoot) -> {

                        ARouterUtil.startActivity("/mine/setting")

                    }

                    //客服
                    requireView().findViewById<LinearLayout>(R.id.mineServiceRoot) -> {

                        MaterialDialog(_mActivity).title(
                            text = "提示"
                        ).message(
                            text = SPHelper.getSp("kf", "").toString()
                        ).cancelable(false).positiveButton(
                            text = "确定"
                        ) {
                            it.dismiss()
                        }.show()
                    }
                }
            }
        }
    }

    /**  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 动态刷新数据 */
    private fun eventSetMethod(str: String) {
        // Messages are comma-separated: the first field picks the action and the second carries
        // its value, e.g. "nickname,Tom" splits into ["nickname","Tom"] and sets the name to Tom.
        val split = str.split(",")
        // Any other first field matches no branch and is ignored; "refresh" needs no second field.
        when (split[0]) {
            "refresh" ->mViewModel.loadUserInfo()

            "avatar" -> ImageLoader.loadAvatar(
                _mActivity,
                split[1],
                mineAvatar
            )

            "nickname" -> mineName.text = split[1]
        }
    }
    /**  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 动态刷新数据 */
}
