/*
 * Application subclass that sets up the app-wide libraries once per process in onCreate. These
 * cover routing, instant messaging, push, screen adaptation, logging, key-value storage, title bar
 * and toast styling, fragment handling, load-state pages, dialogs, emoji, the event bus, Umeng
 * analytics and share platforms. The private init helpers each write global static configuration
 * and are called only from onCreate. It also creates the LocationService that other code reaches
 * through the locationService field.
 */
package com.evvalor.ala.app

import android.app.Application

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.hjq.bar.TitleBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.core.LoadSir
import com.kongzue.dialog.util.DialogSettings
import com.evvalor.ala.callback.EmptyCallback
import com.evvalor.ala.callback.ErrorCallback
import com.evvalor.ala.callback.LoadingCallback
import com.evvalor.ala.util.LocationService
import com.evvalor.ala.view.AlaTitleBarStyle
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.ios.IosEmojiProvider
import com.vondear.rxtool.RxTool

import es.dmoral.toasty.Toasty

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig
import me.yokeyword.fragmentation.Fragmentation
import me.yokeyword.fragmentation.helper.ExceptionHandler

open class AlaApplication: Application() {

    /**
     * 当前设备的定位
     */
    lateinit var locationService: LocationService

    override fun onCreate() {
        super.onCreate()

        // ARouter is initialised first so that route injection, such as ARouter.inject in
        // BaseActivity.onCreate, works for every screen.
        ARouter.init(this);
        /**
         *  初始化融云
         */
        RongIM.init(this, "YOUR_RONGCLOUD_APP_KEY")
        // Read receipts are enabled for private, group and discussion conversations; the array is
        // spread into the vararg parameter with the * operator.
        RongIM.getInstance()
            .setReadReceiptConversationTypeList(
                *arrayOf(
                    Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.GROUP,
                    Conversation.ConversationType.DISCUSSION
                )
            )
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Fragments are adapted only when they opt in as custom fragments, and AutoSize is set up
        // to work across multiple processes.
        AutoSizeConfig.getInstance().isCustomFragment = true
        AutoSize.initCompatMultiProcess(this)
        // The adapter reports every priority and tag as not loggable, so Logger calls print
        // nothing.
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
        RxTool.init(this)
        //初始化MMKV
        MMKV.initialize(this)
        //TitleBar初始化
        TitleBar.initStyle(AlaTitleBarStyle(this))
        //初始化Toast属性
        initToast()
        //初始Framentation
        initFragmentation()
        //初始化加载状态
        initLoadSir()
        //初始化对话框的属性
        initDialog()
        //初始化emoji
        EmojiManager.install(IosEmojiProvider())
        // With lifecycleObserverAlwaysActive set to false, observers bound to a lifecycle get
        // events only while their owner is active.
        LiveEventBus.config().lifecycleObserverAlwaysActive(false)
        // Built from the application context, so it is not tied to any activity; reading the
        // lateinit field before this line runs throws UninitializedPropertyAccessException.
        locationService = LocationService(applicationContext)
        //友盟初始化
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
            "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        UMConfigure.setLogEnabled(true)
        // 微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
        // QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        UMConfigure.setProcessEvent(true)
    }

    /**
     * Global Fragmentation setup: the stack view is hidden, debug is off, and internal exceptions
     * go to the handler below.
     */
    private fun initFragmentation() {
        Fragmentation.builder()
            // 设置 栈视图 模式为 NONE：隐藏   SHAKE: 摇一摇唤出   BUBBLE：悬浮球； 仅在Debug环境生效
            .stackViewMode(Fragmentation.NONE)
            .debug(false)
            .handleException(object : ExceptionHandler{
                override fun onException(e: Exception) {
                    // 忽略 Fragmentation 内部异常
                }

            })
            .install()
    }

    /**
     * Registers the error, empty and loading pages globally; because LoadingCallback is the
     * default, a view registered through LoadSir.getDefault(), as in BaseActivity.initLoadSir,
     * starts on the loading page.
     */
    private fun initLoadSir() {
        LoadSir.beginBuilder()
            .addCallback(ErrorCallback())
            .addCallback(EmptyCallback())
            .addCallback(LoadingCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()
    }

    /**
     * Global Toasty settings: icons are not tinted, text size is 14, and queueing is off, so a new
     * toast does not wait behind earlier ones.
     */
    private fun initToast() {
        Toasty.Config.getInstance()
            .tintIcon(false) // optional (apply to all toasts)
            .setTextSize(14) // optional (apply to all toasts)
            .allowQueue(false) // optional (prevents several Toastys from queuing)
            .apply()
    }

    /**
     * Sets the Material style and light theme used by kongzue dialogs, such as the WaitDialog
     * shown from BaseActivity.
     */
    private fun initDialog() {
        DialogSettings.style = DialogSettings.STYLE.STYLE_MATERIAL
        DialogSettings.theme = DialogSettings.THEME.LIGHT
    }
}
