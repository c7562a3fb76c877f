package com.evvalor.ala.util.pay

/**
 * Both methods are called from the handler in AliPayUtil, so they run on its Looper thread.
 */
interface OnPayResultCallback {
    /**
     * 支付成功回调
     * @param resultStatus 支付结果值
     */
    fun onSuccess(resultStatus: String)

    /**
     * 支付失败回调
     * @param resultStatus 支付结果值
     */
    fun onError(resultStatus: String)
}
