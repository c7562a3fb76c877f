/*
 * Shows an activity's detail screen, with its data coming from the "actDetailData" LiveEventBus
 * channel rather than from initData. initView subscribes to that channel, sets up throttled clicks
 * for the main image, sign button and share icon, and creates a horizontal sign-up list. Each
 * event stores the entity and refreshes the text fields and sign-up list. Only the first event
 * builds an embedded AgentWeb view that renders the entity's decoded HTML. The click handlers read
 * the stored entity, so image preview and sign-up do nothing until an event has arrived.
 */
package com.evvalor.ala.module.detail.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.just.agentweb.AgentWeb
import com.evvalor.ala.R
import com.evvalor.ala.base.BaseNormalFragment
import com.evvalor.ala.module.detail.entity.ActDetailEntity
import com.evvalor.ala.module.detail.entity.ActSignUserEntity
import com.evvalor.ala.module.detail.imp.OnButtonClickListener
import com.evvalor.ala.module.detail.ui.adapter.ActSignAdapter
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.PreviewUtil
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.StringUtil
import com.evvalor.ala.util.bindAdapter
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.linearLayoutHorizontal

import java.net.URLDecoder

class ActDetailFragment : BaseNormalFragment() {

    private val adapter: ActSignAdapter by lazy { ActSignAdapter() }

    //是否加载了
    private var isLoad = false

    private lateinit var agentWeb: AgentWeb

    /**
     * Latest entity from the event bus; null until the first event, and the click handlers skip
     * their action while it is null.
     */
    private var actDetailEntity: ActDetailEntity? = null

    /**
     * Set by the host; the share icon click only forwards to it, and nothing happens if it is
     * unset.
     */
    var onButtonClickListener: OnButtonClickListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_act_detail
    }

    override fun initView() {
        dataEvent()
        onClick(
                view!!.findViewById<ImageView>(R.id.actMainImage),
                view!!.findViewById<TextView>(R.id.actBtnSign),
                view!!.findViewById<ImageView>(R.id.actOperateShare)
        )
        initRv()
        ImageLoader.load(_mActivity, SPHelper.getSp("shareImg", "").toString(), view!!.findViewById<ImageView>(R.id.actOperateShare))
    }

    override fun initData() {
        //数据通过LiveEventBus传入
    }

    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.actSignRv)
                .linearLayoutHorizontal()
                .bindAdapter(adapter)
    }

    /**
     * Observed with this fragment as lifecycle owner, so each posted entity reaches setDetailUi
     * only while the fragment's lifecycle allows.
     */
    private fun dataEvent() {
        LiveEventBus
                .get("actDetailData", ActDetailEntity::class.java)
                .observe(this, Observer {
                    actDetailEntity = it
                    setDetailUi(it)
                })
    }

    private fun setDetailUi(entity: ActDetailEntity) {
        ImageLoader.load(_mActivity, entity.image, view!!.findViewById<ImageView>(R.id.actMainImage))
        view!!.findViewById<TextView>(R.id.actMainAddr).text = entity.activityAddress
        view!!.findViewById<TextView>(R.id.actMainQty).text = entity.userCount.toString()
        view!!.findViewById<TextView>(R.id.actMainStartTime).text = entity.activityTime
        view!!.findViewById<TextView>(R.id.actMainEndTime).text = entity.activitEndTime
        view!!.findViewById<TextView>(R.id.actMainMoney).text = "${entity.userPrice}元/人"
        // The web view is created and filled once; later events update the text fields and list
        // but leave the first HTML in place.
        if (!isLoad) {
            agentWeb = AgentWeb.with(_mActivity)//传入Activity or Fragment
                .setAgentWebParent(
                    view!!.findViewById<LinearLayout>(R.id.actDetailHtml),
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                )//传入AgentWeb的父控件
                .closeIndicator()
                .createAgentWeb()
                .ready()
                .get()
            // The content is URL-decoded as UTF-8, passed through StringUtil.getHtmlTxt and loaded
            // with a null base URL.
            agentWeb.urlLoader.loadDataWithBaseURL(null, StringUtil.getHtmlTxt(URLDecoder.decode(entity.content, "utf-8")), "text/html", "utf-8", null)
            isLoad = true
        }
        // The total comes from signCount, not the list size, so it can exceed the seven avatars
        // shown.
        view!!.findViewById<TextView>(R.id.actSignTotalQty).text = "共${entity.signCount}人"
        adapter.setNewData(initSignList(entity.signList))
    }

    /**
     * Caps the list at seven entries. For example, ten users give the first seven, and the seventh
     * has isEnd set. Seven or fewer come back unchanged with no flag. The flag is set on the
     * entity object, which is shared with the input list.
     */
    private fun initSignList(data: List<ActSignUserEntity>): List<ActSignUserEntity> {
        var temp: MutableList<ActSignUserEntity> = data.toMutableList()
        if (data.size > 7) {
            temp = temp.subList(0, 7)
            temp.last().isEnd = true
        }
        return temp
    }

    /**
     * Each view gets its own throttled click stream, and the handler finds which button was tapped
     * by comparing it with the views looked up by id.
     */
    private fun onClick(vararg views: View) {
        views.forEach { v ->
            v.clicksThrottleFirst()
                .subscribe {
                    when (v) {
                        this.view!!.findViewById<ImageView>(R.id.actMainImage) -> {
                            actDetailEntity?.let { PreviewUtil.previewImage(_mActivity, it.image) }
                        }
                        this.view!!.findViewById<TextView>(R.id.actBtnSign) -> {
                            actDetailEntity?.let { ARouterUtil.startParameterActivity("/act/sign", "actId", it.activityID) }
                        }
                        this.view!!.findViewById<ImageView>(R.id.actOperateShare) -> {
                            onButtonClickListener?.onShareButtonClick()
                        }
                    }
                }
        }
    }
}
