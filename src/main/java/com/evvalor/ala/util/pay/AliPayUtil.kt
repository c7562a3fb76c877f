/*
 * Runs an Alipay payment on a worker thread and hands the status back through a Handler. pay
 * stores the callback in one shared field, so a later pay call redirects any result still pending
 * to the newer callback.
 */
package com.evvalor.ala.util.pay

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.vondear.rxfeature.module.alipay.PayResult

object AliPayUtil {
    private lateinit var onPayResultCallback: OnPayResultCallback
    private const val SDK_PAY_FLAG = 1

    /**
     * This Handler is built without a Looper argument, so its messages are handled on the thread
     * that first touched AliPayUtil. Only status "9000" reaches onSuccess; every other status goes
     * to onError.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            SDK_PAY_FLAG -> {
                val payResult = PayResult(msg.obj as Map<String?, String?>)
                payResult.result
                val resultStatus = payResult.resultStatus
                if (TextUtils.equals(resultStatus, "9000")) {
                    onPayResultCallback.onSuccess(resultStatus)
                } else {
                    onPayResultCallback.onError(resultStatus)
                }
            }
        }

        false
    })

    fun pay(
        activity: Activity,
        payInfo: String,
        callback: OnPayResultCallback
    ) {
        onPayResultCallback = callback
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(payInfo, true)
            Log.i("msp", result.toString())

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
