/*
 * Lists the three coin operations, each with its numeric type code and the Chinese texts its
 * screen displays.
 */
package com.evvalor.ala.util

enum class CoinOption(
    val type: Int,
    val title: String,
    val hint: String,
    val tips: String,
    val labelTitle: String,
    val btn: String
) {

    Exchange(0, "兑换", "输入兑换的余额", "1元=10个阿拉币", "", "立即兑换"),
    Recharge(1, "充值", "输入充值的金额", "充值到我的钱包", "充值于", "立即充值"),
    Withdraw(2, "提现", "输入提现的金额", "可提现余额", "提现到", "立即提现");

    companion object {
        /**
         * Returns the entry whose type matches, or Exchange when none does; for example,
         * valuesOf(7) gives Exchange.
         */
        fun valuesOf(type: Int): CoinOption {
            var option = Exchange
            for (item in CoinOption.values()) {
                if (type == item.type) {
                    option = item
                }
            }
            return option
        }
    }
}
