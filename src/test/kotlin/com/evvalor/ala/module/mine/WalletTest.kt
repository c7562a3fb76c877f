package com.evvalor.ala.module.mine

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalor.ala.AppHost
import com.evvalor.ala.AppHost.waitFor
import com.evvalor.ala.R
import com.evvalor.ala.module.mine.ui.activity.AlaCoinActivity
import com.evvalor.ala.module.mine.ui.activity.CoinOperateActivity
import com.evvalor.ala.module.mine.ui.adapter.CoinDetailAdapter
import com.evvalor.ala.server.Record
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WalletTest : MineHost() {

    /**
     * The same screen serves recharge, exchange and withdrawal. The amount is typed as text, so
     * the screen does the parsing.
     */
    private fun CoinOperateActivity.submit(amount: String) {
        findViewById<EditText>(R.id.coinQtyEtInput).setText(amount)
        AppHost.tap(findViewById(R.id.coinOperateBtn))
    }

    /** The wallet shows balance and records; a recharge order is paid through the Alipay or the WeChat SDK,
     *  which ends unpaid here: no success, the orders unpaid, the balance unchanged. */
    @Test
    fun walletAndRecharge() {
        // The balance is set on the server's user object, which the later asserts read back.
        val me = loggedIn().apply { balance = 50.0 }
        // Type 0 records are wallet rows. Type 1 rows show on the coin page, as in
        // recordsReloadFromTheTop.
        store.records.add(Record(me.id, 0, 0, "50.00", "打赏收入"))
        val wallet = open(mineTab(me), R.id.mineWalletRoot)
        list(wallet, R.id.walletRecyclerView, 1)
        // The balance shows as the Double prints, "50.0", not the record's "50.00".
        assertEquals("50.0", text(wallet, R.id.walletBalance))
        val recharge = open(wallet, R.id.walletBtnRecharge) as CoinOperateActivity
        // the device has been up a while (the Alipay SDK takes calls within 3 s of boot for repeats)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        recharge.submit("12.5")
        waitFor(60_000, "the Alipay SDK's answer") { ShadowLog.getLogsForTag("msp").isNotEmpty() }
        // 9000 is Alipay's success status. Any other answer leaves the order unpaid.
        assertFalse(ShadowLog.getLogsForTag("msp")[0].msg.contains("resultStatus=9000"))
        AppHost.tap(recharge.findViewById(R.id.coinWxPay))
        // A second submit makes a second order, so two unpaid orders follow.
        recharge.submit("12.5")
        toast("您的微信尚不支持微信支付")
        // `===` keeps only orders of this very user object.
        assertEquals(listOf(12.5, 12.5), store.orders.filter { it.user === me && !it.paid }.map { it.price })
        assertFalse(ShadowToast.showedToast("充值成功") || recharge.isFinishing)
        assertEquals(50.0, me.balance, 0.0)
    }

    /** Check-in adds coins and a record and the button turns to 已签到; the server refuses a second one that day. */
    @Test
    fun dailyCheckIn() {
        val me = loggedIn()
        val coins = open(mineTab(me), R.id.mineAlaCoinRoot) as AlaCoinActivity
        val sign = coins.findViewById<TextView>(R.id.btnMineSign)
        AppHost.tap(sign)
        toast("签到成功，获得10阿拉币")
        list(coins, R.id.alaCoinRecyclerView, 1)
        // Coins show as a whole number, and the button is disabled after a check-in.
        assertEquals(listOf("10", "已签到", false), listOf(text(coins, R.id.alaCoinBalance), sign.text, sign.isEnabled))
        // The disabled button can't reach the server, so the second check-in goes through the view
        // model.
        coins.mViewModel.signUp()
        waitFor(what = "the refusal") { coins.mViewModel.errMsg.value == "今天已经签到过了" }
        assertEquals(10, me.coins)
    }

    /**
     * This reads the adapter's data, so rows scrolled off screen count too.
     */
    private fun RecyclerView.briefs() = (adapter as CoinDetailAdapter).data.map { it.brief }

    /**
     * The order must match exactly, so a row loaded twice fails the wait.
     */
    private fun RecyclerView.waitRows(rows: List<String>) = waitFor(what = "the rows $rows") { briefs() == rows }

    /** After paging (and scrolling back up), a check-in, an exchange or a withdrawal reloads the
     *  records from the top, none repeated. */
    @Test
    fun recordsReloadFromTheTop() {
        // A cash account is set so the withdrawal below needs no binding.
        val me = loggedIn().apply { balance = 20.0; cashAccount = "zhangsan@example.com" }
        (1..12).forEach { store.records += listOf(Record(me.id, 1, 0, "1", "任务$it"), Record(me.id, 0, 0, "1.00", "打赏$it")) }
        val main = mineTab(me)
        val coins = open(main, R.id.mineAlaCoinRoot)
        // The first page holds 10 of the 12 coin rows. Scrolling to the end loads the other 2.
        val coinRows = list(coins, R.id.alaCoinRecyclerView, 10)
        coinRows.scrollToEnd()
        coinRows.waitRows((12 downTo 1).map { "任务$it" })
        coinRows.scrollToPosition(0)
        AppHost.tap(coins.findViewById(R.id.btnMineSign))
        // The reload fetches the first page only: 签到 plus 任务12..4 is 1 + 9 = 10 rows.
        coinRows.waitRows(listOf("签到") + (12 downTo 4).map { "任务$it" })
        coinRows.scrollToEnd()
        coinRows.waitRows(listOf("签到") + (12 downTo 1).map { "任务$it" })
        coinRows.scrollToPosition(0)
        (open(coins, R.id.alaCoinBtnExChange) as CoinOperateActivity).submit("5")
        // 5 元 leaves the balance at 15. The first page is 余额兑换, 签到 and 任务12..5, so 2 + 8 = 10
        // rows.
        coinRows.waitRows(listOf("余额兑换", "签到") + (12 downTo 5).map { "任务$it" })
        val wallet = open(main, R.id.mineWalletRoot)
        val walletRows = list(wallet, R.id.walletRecyclerView, 10)
        walletRows.scrollToEnd()
        walletRows.waitRows(listOf("兑换阿拉币") + (12 downTo 1).map { "打赏$it" })
        walletRows.scrollToPosition(0)
        (open(wallet, R.id.walletBtnGetMoney) as CoinOperateActivity).submit("5")
        // 5 more leaves 10. The rows are 提现到支付宝, 兑换阿拉币 and 打赏12..5, so 2 + 8 = 10.
        walletRows.waitRows(listOf("提现到支付宝", "兑换阿拉币") + (12 downTo 5).map { "打赏$it" })
    }

    /** Wallet money becomes coins at 1 元 = 10 阿拉币 and the coin page reloads; more than the balance is refused. */
    @Test
    fun exchangeForCoins() {
        val me = loggedIn().apply { balance = 20.0 }
        val coins = open(mineTab(me), R.id.mineAlaCoinRoot)
        val exchange = open(coins, R.id.alaCoinBtnExChange) as CoinOperateActivity
        // 100 is over the balance of 20, so it is refused and the screen stays.
        exchange.submit("100")
        toast("余额不足")
        exchange.submit("5")
        toast("兑换成功")
        waitFor(what = "the coin page") { text(coins, R.id.alaCoinBalance) == "50" }
        assertTrue(exchange.isFinishing)
        // 20 − 5 = 15 元 left, and 5 × 10 = 50 coins.
        assertEquals(15.0 to 50, me.balance to me.coins)
    }

    /** A withdrawal needs a bound Alipay account and at most the balance (checked by the screen and by the
     *  server); once bound, the amount leaves the balance and the wallet reloads. */
    @Test
    fun bindAlipayAndWithdraw() {
        val me = loggedIn().apply { balance = 20.0 }
        val wallet = open(mineTab(me), R.id.mineWalletRoot)
        // The tip on the withdraw screen shows the loaded balance, so wait for it first.
        waitFor(what = "the wallet") { text(wallet, R.id.walletBalance) == "20.0" }
        val withdraw = open(wallet, R.id.walletBtnGetMoney) as CoinOperateActivity
        assertEquals("可提现余额20.0元", text(withdraw, R.id.coinTips))
        // The balance is checked before the account, so no binding is needed to see this message.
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
        // 20.01 passes the screen only when sent straight to the view model, and it is just over
        // the balance, so the server's check is the one that answers.
        withdraw.mViewModel.withdrawCash("20.01")
        waitFor(what = "the server's refusal") { withdraw.mViewModel.orderMsg.value == "不能提现大于账户余额" }
        withdraw.submit("15.5")
        toast("提现申请已提交")
        // 20 − 15.5 = 4.5.
        waitFor(what = "the wallet") { text(wallet, R.id.walletBalance) == "4.5" }
        assertEquals("zhangsan@example.com" to 4.5, me.cashAccount to me.balance)
    }
}
