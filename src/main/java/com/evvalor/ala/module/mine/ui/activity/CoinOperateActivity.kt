/*
 * Runs one of three coin operations (exchange, recharge or withdraw), chosen by the "type" intent
 * extra, on a single screen. initView reads the extras, sets texts and visibility for that
 * operation, and wires a throttled button that validates the input and calls the view model.
 * startObserve handles the replies. Recharge takes two round trips: createOrder, then payOrder,
 * then an Alipay or WeChat payment. The shared isAliPay flag picks the channel at both steps, so
 * it must stay the same while an order is in flight.
 */
package com.evvalor.ala.module.mine.ui.activity

import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.judgePay
import com.evvalor.ala.app.log
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.CoinOption
import com.evvalor.ala.util.EditTextMoneyUtil
import com.evvalor.ala.util.SPHelper
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.pay.AliPayUtil
import com.evvalor.ala.util.pay.OnPayResultCallback
import com.evvalor.ala.util.pay.WxPayReq
import com.noober.background.drawable.DrawableCreator
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_coin_operate.*

import luyao.util.ktx.ext.dp2px
import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.toast
import luyao.util.ktx.ext.visible

class CoinOperateActivity:BaseActivity<MineViewModel>() {
    override fun providerVMClass(): Class<MineViewModel> = MineViewModel::class.java

    /**
     * Compared only against the Exchange, Recharge and Withdraw type values of CoinOption in the
     * when blocks below.
     */
    var type: Int = 0 //操作类型

    /**
     * A value of -1 means the tip is shown without an amount. Otherwise this is also the upper
     * limit for a withdrawal.
     */
    var balance: Float = 0f //账户余额

    /**
     * Toggled by the two pay-type rows. It starts true, so it stays true for withdraw, where the
     * WeChat row is hidden.
     */
    private var isAliPay = true //true是支付宝，false是微信

    private var rechargeMoney = ""

    override fun getLayoutResId(): Int = R.layout.activity_coin_operate

    override fun initView() {
        // Must run first, because every CoinOption lookup and the balance check below read the
        // fields it fills.
        getIntentData()
        coinOperateTitleBar.title = CoinOption.valuesOf(type).title
        coinQtyEtInput.hint = CoinOption.valuesOf(type).hint
        coinLabel.text = CoinOption.valuesOf(type).labelTitle
        // For example, a balance of 12.5 appends "12.5元" to the tip, while -1 leaves the tip text
        // alone.
        if (balance == -1f)coinTips.text = CoinOption.valuesOf(type).tips
        else coinTips.text = CoinOption.valuesOf(type).tips+balance+"元"
        coinOperateBtn.text = CoinOption.valuesOf(type).btn

        // Both drawables are pills with a 25dp corner radius. Only exchange gets the alaCorn
        // colour, and the other two use the primary colour.
        val alaCornDrawable = DrawableCreator.Builder().setCornersRadius(this.dp2px(25))
            .setSolidColor(getCol(R.color.bg_big_alaCorn)).build()
        val primaryCornDrawable = DrawableCreator.Builder().setCornersRadius(this.dp2px(25))
            .setSolidColor(getCol(R.color.colorPrimary)).build()

        when(type){
            CoinOption.Exchange.type ->{
                coinAccountBind.gone()
                coinOperatePayType.gone()
                coinOperateBtn.background = alaCornDrawable
            }
            CoinOption.Recharge.type ->{
                coinAccountBind.gone()
                coinOperatePayType.visible()
                coinOperateBtn.background = primaryCornDrawable
            }
            CoinOption.Withdraw.type ->{
                coinAccountBind.visible()
                // The flag defaults to false, so without the stored value the label keeps its
                // layout text.
                if (SPHelper.getSp("IsCashAccount",false) as Boolean)
                    coinAccountBind.text = "已绑定支付宝"
                coinOperatePayType.visible()
                coinWxPay.gone()
                coinWxPayDivider.gone()
                coinOperateBtn.background = primaryCornDrawable
            }
        }

        //兑换只能输入整数，其余最多保留两位小数
        coinQtyEtInput.addTextChangedListener(object :TextWatcher{
            // Runs after every edit. Exchange passes 0 as the last argument and the other types
            // pass 2, which matches the integer-only rule above.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                when(type){
                    CoinOption.Exchange.type ->{
                        EditTextMoneyUtil.keepTwoDecimals(coinQtyEtInput,6,0)
                    }
                    else ->EditTextMoneyUtil.keepTwoDecimals(coinQtyEtInput,6,2)
                }

            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })




        // Each check returns early with a toast before showLoadingDialog. The dialog is therefore
        // only shown for real requests, and the observers in startObserve dismiss it.
        coinOperateBtn.clicksThrottleFirst().subscribe {
            val qty = coinQtyEtInput.text.toString()
            when(type){
                CoinOption.Exchange.type ->{
                    //兑换金额
                    if (qty.isEmpty()){
                        toast("请输入兑换金额")
                        return@subscribe
                    }
                    // For example, "10.5" is rejected here, and "10" is sent on as a string.
                    if (qty.contains(".")){
                        toast("请输入整数")
                        return@subscribe
                    }
                    showLoadingDialog()
                    mViewModel.exchangeAlaCoin(qty)
                }

                CoinOption.Recharge.type ->{
                    //充值金额，先创建订单，再发起支付
                    if (qty.isEmpty()){
                        toast("请输入充值金额")
                        return@subscribe
                    }
                    // Catches inputs such as "0" or "0.00", which parse to 0f.
                    if (qty.toFloat() == 0f){
                        toast("充值金额不能为0")
                        return@subscribe
                    }

                    rechargeMoney = qty
                    showLoadingDialog()
                    mViewModel.createOrder(qty)
                }

                CoinOption.Withdraw.type ->{
                    //提现金额
                    if (qty.isEmpty()){
                        toast("请输入提现金额")
                        return@subscribe
                    }
                    if (qty.toFloat() == 0f){
                        toast("请输入大于0元的提现金额")
                        return@subscribe
                    }
                    // For example, with a balance of 50, "50.01" is rejected and "50" passes.
                    if (qty.toFloat() > balance){
                        toast("不能提现大于账户余额")
                        return@subscribe
                    }
                    showLoadingDialog()
                    mViewModel.withdrawCash(qty)
                }


            }
        }

        coinAccountBind.clicksThrottleFirst().subscribe {
            ARouterUtil.startActivity("/mine/aliBind")
        }

        coinAliPay.clicksThrottleFirst().subscribe {
            isAliPay = true
            coinAliPaySelected.setBackgroundResource(R.mipmap.ic_pay_selected)
            coinWxPaySelected.setBackgroundResource(R.mipmap.ic_pay_unselected)
        }
        coinWxPay.clicksThrottleFirst().subscribe {
            isAliPay = false
            coinAliPaySelected.setBackgroundResource(R.mipmap.ic_pay_unselected)
            coinWxPaySelected.setBackgroundResource(R.mipmap.ic_pay_selected)
        }

        // Bound to this activity's lifecycle. The WeChat path never calls finish itself, so this
        // event is what closes the screen after a WeChat payment.
        LiveEventBus.get<Any>("wxPaySuccess").observe(this, Observer {
            finish()
        })

    }

    private fun getIntentData() {
        // The !! throws if the activity is started without extras. Missing keys yield 0 for type
        // and 0f for balance.
        val extras = intent.extras!!
        type = extras.getInt("type")
        balance = extras.getFloat("balance")
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.apply {
            // After a successful exchange, "alaCoinRefresh" is posted so that listeners on that
            // key can reload before this screen closes.
            alaCoinResult.observe(this@CoinOperateActivity, Observer {
                dismissLoadingDialog()
                toast("兑换成功")
                LiveEventBus.get<Any>("alaCoinRefresh").post("refresh")
                finish()
            })
            withdrawResult.observe(this@CoinOperateActivity, Observer {
                dismissLoadingDialog()
                // The result is cast to String and shown as the server's message. "walletRefresh"
                // is then posted for listeners on that key.
                toast(it as String)
                LiveEventBus.get<Any>("walletRefresh").post("refresh")
                finish()
            })

            //0是支付宝，1是微信
            createOrderResult.observe(this@CoinOperateActivity, Observer {
                payOrder(judgePay(it as String, if (isAliPay)0 else 1))
            })

            // isAliPay is read again here to route the returned pay string to the matching SDK.
            payOrderResult.observe(this@CoinOperateActivity, Observer {
                dismissLoadingDialog()
                if (isAliPay) aliPay(it as String)
                else createWxPay(it as String)
            })

            // Both message streams dismiss the dialog so that a failed request cannot leave it
            // spinning. Only orderMsg shows its text.
            orderMsg.observe(this@CoinOperateActivity, Observer {
                dismissLoadingDialog()
                toast(it)
            })
            opMsg.observe(this@CoinOperateActivity, Observer {
                dismissLoadingDialog()
            })
        }

    }

    private fun aliPay(payInfo: String) {
        // On success the screen toasts, refreshes the wallet listeners and finishes. On error the
        // result is only logged and the screen stays open, so the user can try again.
        AliPayUtil.pay(this,payInfo,object : OnPayResultCallback{
            override fun onSuccess(result: String) {
                log("支付成功："+result)
                toast("充值成功")
                LiveEventBus.get<Any>("walletRefresh").post("refresh")
                finish()
            }

            override fun onError(result: String) {
                log("支付失败："+result)
            }
        })
    }

    private fun createWxPay(payInfo:String){
        // payInfo is expected to be JSON whose fields map onto WxPayReq. They are copied into the
        // SDK's PayReq below.
        val payReq = Gson().fromJson(payInfo, WxPayReq::class.java)
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID") //初始化微信api
        api.registerApp("YOUR_WX_APP_ID") //注册appid

        val payRequest = PayReq()
        //微信支付所需的最低SDK版本
        if (api.wxAppSupportAPI >= Build.PAY_SUPPORTED_SDK_INT){
            payRequest.appId = payReq.appId
            payRequest.partnerId = payReq.partnerId //商户号
            payRequest.prepayId = payReq.prepayId //预支付交易会话ID
            payRequest.packageValue = "Sign=WXPay" //扩展字段,暂填写固定值Sign=WXPay
            payRequest.nonceStr = payReq.nonceStr //随机字符串
            payRequest.timeStamp = payReq.timeStamp //时间戳
            payRequest.sign = payReq.sign //签名

            //发起支付,传递payRequest对象到微信APP客户端
            api.sendReq(payRequest)
        } else{
            toast("您的微信尚不支持微信支付")
        }
    }
}
