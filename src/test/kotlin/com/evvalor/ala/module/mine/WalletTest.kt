package com.evvalor.ala.module.mine

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.mine.MineHost.mineTab
import com.evvalor.ala.module.mine.MineHost.open
import com.evvalor.ala.module.mine.MineHost.store
import com.evvalor.ala.module.mine.MineHost.text
import com.evvalor.ala.module.mine.MineHost.toast
import com.evvalor.ala.module.mine.ui.activity.AlaCoinActivity
import com.evvalor.ala.module.mine.ui.activity.CoinOperateActivity
import com.evvalor.ala.server.Record
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /** J48 + J49: the wallet shows balance and records; a recharge order is paid through the Alipay or WeChat SDK,
     *  which ends unpaid here: no success, the balance unchanged. */
    @Test
    fun walletAndRecharge() {
        val user = MineHost.loggedIn().apply { balance = 50.0 }
        store.records.add(Record(user.id, 0, 0, "50.00", "打赏收入"))
        val wallet = open(mineTab(user), R.id.mineWalletRoot)
        waitFor(what = "the wallet") { text(wallet, R.id.walletBalance) == "50.0" }
        assertEquals(1, (wallet.findViewById<RecyclerView>(R.id.walletRecyclerView).adapter as BaseQuickAdapter<*, *>).data.size)
        val recharge = open(wallet, R.id.walletBtnRecharge) as CoinOperateActivity
        // the device has been up for a while (the Alipay SDK refuses calls within 3 s of boot as repeats)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        recharge.submit("12.5")
        waitFor(60_000, "the Alipay SDK's answer") { ShadowLog.getLogsForTag("msp").isNotEmpty() }
        assertFalse(ShadowLog.getLogsForTag("msp")[0].msg.contains("resultStatus=9000"))
        AppHost.tap(recharge.findViewById(R.id.coinWxPay))
        recharge.submit("12.5")
        toast("您的微信尚不支持微信支付")
        assertEquals(listOf(12.5, 12.5) to false, store.orders.filter { it.user === user }.map { it.price } to store.orders.any { it.paid })
        assertFalse(ShadowToast.showedToast("充值成功") || recharge.isFinishing)
        assertEquals(50.0, user.balance, 0.0)
    }

    private fun CoinOperateActivity.submit(amount: String) {
        findViewById<EditText>(R.id.coinQtyEtInput).setText(amount)
        AppHost.tap(findViewById(R.id.coinOperateBtn))
    }

    /** J46: check-in adds coins and a record, and the button turns to 已签到; the server refuses a second one that day. */
    @Test
    fun dailyCheckIn() {
        val me = MineHost.loggedIn()
        val coins = open(mineTab(me), R.id.mineAlaCoinRoot) as AlaCoinActivity
        val sign = coins.findViewById<TextView>(R.id.btnMineSign)
        assertTrue(sign.isEnabled)
        AppHost.tap(sign)
        toast("签到成功，获得10阿拉币")
        waitFor(what = "the new balance") { text(coins, R.id.alaCoinBalance) == "10" }
        assertEquals("已签到" to false, sign.text.toString() to sign.isEnabled)
        assertEquals(1, (coins.findViewById<RecyclerView>(R.id.alaCoinRecyclerView).adapter as BaseQuickAdapter<*, *>).data.size)
        coins.mViewModel.signUp()
        waitFor(what = "the refusal") { coins.mViewModel.errMsg.value == "今天已经签到过了" }
        assertEquals(10, me.coins)
    }

    /** J47: wallet money is exchanged at 1 元 = 10 阿拉币 and the coin page reloads; more than the balance is refused. */
    @Test
    fun exchangeForCoins() {
        val me = MineHost.loggedIn().apply { balance = 20.0 }
        val coins = open(mineTab(me), R.id.mineAlaCoinRoot)
        val exchange = open(coins, R.id.alaCoinBtnExChange) as CoinOperateActivity
        exchange.submit("100")
        toast("余额不足")
        exchange.submit("5")
        toast("兑换成功")
        assertTrue(exchange.isFinishing)
        waitFor(what = "the coin page") { text(coins, R.id.alaCoinBalance) == "50" }
        assertEquals(15.0 to 50, me.balance to me.coins)
    }

    /** J51 + J50: withdrawal needs a bound Alipay account; once bound, the amount leaves the balance and the wallet reloads. */
    @Test
    fun bindAlipayAndWithdraw() {
        val me = MineHost.loggedIn().apply { balance = 20.0 }
        val wallet = open(mineTab(me), R.id.mineWalletRoot)
        waitFor(what = "the wallet") { text(wallet, R.id.walletBalance) == "20.0" }
        val withdraw = open(wallet, R.id.walletBtnGetMoney) as CoinOperateActivity
        assertEquals("可提现余额20.0元", text(withdraw, R.id.coinTips))
        withdraw.submit("30")
        toast("不能提现大于账户余额")
        withdraw.submit("15.5")
        toast("请先绑定支付宝账号")
        val bind = open(withdraw, R.id.coinAccountBind)
        bind.findViewById<EditText>(R.id.bindNameInput).setText("张三")
        bind.findViewById<EditText>(R.id.bindAccountInput).setText("zhangsan@example.com")
        AppHost.tap(bind.findViewById(R.id.bindBtn))
        toast("绑定成功")
        assertTrue(bind.isFinishing)
        assertEquals("zhangsan@example.com", me.cashAccount)
        withdraw.submit("15.5")
        toast("提现申请已提交")
        waitFor(what = "the wallet") { text(wallet, R.id.walletBalance) == "4.5" }
        assertEquals(4.5, me.balance, 0.0)
    }

    /** J51 rule: the server refuses a withdrawal above the balance even when the screen's check is passed by. */
    @Test
    fun withdrawalAboveBalanceRefusedByServer() {
        val me = MineHost.loggedIn().apply { balance = 10.0; cashAccount = "a@example.com" }
        val intent = Intent(AppHost.app, CoinOperateActivity::class.java).putExtra("type", 2).putExtra("balance", 10f)
        val withdraw = AppHost.launch(CoinOperateActivity::class.java, intent).get()
        withdraw.mViewModel.withdrawCash("10.01")
        waitFor(what = "the refusal") { withdraw.mViewModel.orderMsg.value == "不能提现大于账户余额" }
        assertEquals(10.0, me.balance, 0.0)
    }
}
