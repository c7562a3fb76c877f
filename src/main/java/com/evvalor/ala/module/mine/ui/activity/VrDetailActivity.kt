package com.evvalor.ala.module.mine.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.hjq.bar.TitleBar
import com.evvalor.ala.R
import com.evvalor.ala.app.judgeVrOrder
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.module.mine.vm.MineViewModel
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.view.panoramaImageView.GyroscopeObserver
import com.evvalor.ala.view.panoramaImageView.PanoramaImageView

/**
 * VR房源详情：全景图随手机转动平移，可预约看房
 */
class VrDetailActivity : BaseActivity<MineViewModel>() {

    var id = ""

    private val gyroscopeObserver = GyroscopeObserver()

    override fun providerVMClass(): Class<MineViewModel>? = MineViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_vr_detail

    override fun initView() {
        findViewById<PanoramaImageView>(R.id.vrDetailImage).setGyroscopeObserver(gyroscopeObserver)
        findViewById<View>(R.id.vrDetailOrder).setOnClickListener {
            showLoadingDialog()
            mViewModel.vrOrder(judgeVrOrder(id))
        }
    }

    override fun initData() {
        mViewModel.getVrDetail(id)
    }

    override fun startObserve() {
        mViewModel.vrDetailResult.observe(this, Observer {
            findViewById<TitleBar>(R.id.vrDetailTitle).title = it.title
            findViewById<TextView>(R.id.vrDetailName).text = it.title
            findViewById<TextView>(R.id.vrDetailBrife).text = it.brife
            findViewById<TextView>(R.id.vrDetailPublisher).text = it.releaseName
            ImageLoader.loadAvatar(this, it.ReleaseIcon, findViewById<ImageView>(R.id.vrDetailPublisherIcon))
            ImageLoader.load(this, it.VRImage, findViewById<PanoramaImageView>(R.id.vrDetailImage))
        })
        mViewModel.orderVrResult.observe(this, Observer {
            dismissLoadingDialog()
            toast("预约成功")
        })
        mViewModel.opMsg.observe(this, Observer {
            dismissLoadingDialog()
            toast(it)
        })
    }

    override fun onResume() {
        super.onResume()
        gyroscopeObserver.register(this)
    }

    override fun onPause() {
        super.onPause()
        gyroscopeObserver.unregister()
    }
}
