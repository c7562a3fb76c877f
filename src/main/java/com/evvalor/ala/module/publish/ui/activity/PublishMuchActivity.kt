/*
 * Lets the user compose a post with a title, up to three text fields, two image grids of up to
 * three images each and an optional location, then publishes it. A commit runs as a chain:
 * judgeCanCommit validates, luBanWithRx compresses the first grid's images off the main thread,
 * and upLoadImages hands them to the view model. The imageUrls1 observer then either compresses
 * and uploads the second grid or commits, and the imageUrls2 observer commits with both URL lists.
 * commitMuch sends the body through postJob for JOB and RENT or through postIvern for any other
 * type. On success postEvent notifies the matching list screen and the activity finishes. The
 * location comes from the location service once permission is granted, or from the address picker
 * through onActivityResult.
 */
package com.evvalor.ala.module.publish.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evvalor.ala.R
import com.evvalor.ala.app.AlaApplication
import com.evvalor.ala.app.getPublishMuchBody
import com.evvalor.ala.app.log
import com.evvalor.ala.app.toast
import com.evvalor.ala.base.BaseActivity
import com.evvalor.ala.constant.ApiConstants
import com.evvalor.ala.module.publish.ui.adapter.PublishImageAdapter
import com.evvalor.ala.module.publish.vm.PublishViewModel
import com.evvalor.ala.util.ARouterUtil
import com.evvalor.ala.util.ImageLoader
import com.evvalor.ala.util.KeyboardHelper
import com.evvalor.ala.util.PlateOp
import com.evvalor.ala.util.clicksThrottleFirst
import com.evvalor.ala.util.gridLayoutManager
import com.evvalor.ala.util.obtainText
import com.evvalor.ala.view.pictureSelect.WeChatPresenter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_publish_much.*

import luyao.util.ktx.ext.gone
import luyao.util.ktx.ext.listener.textWatcher
import luyao.util.ktx.ext.visible

import top.zibin.luban.Luban

class PublishMuchActivity : BaseActivity<PublishViewModel>() {

    companion object {
        /**
         * Caps both the picker selection and each grid's adapter at three images.
         */
        private const val maxImgCount = 3
        /**
         * Request code sent with the address picker route and matched again in onActivityResult.
         */
        private const val REQUEST_ADDRESS = 1001
    }

    override fun getLayoutResId() = R.layout.activity_publish_much

    override fun providerVMClass() = PublishViewModel::class.java

    /**
     * Compared against PlateOp types to choose the layout, content type, endpoint and refresh
     * channel. The default is kept when the intent carries no extra.
     */
    @JvmField
    @Autowired(name = "publishType")
    var publishType = "7"

    @JvmField
    @Autowired(name = "publishName")
    var titleName = ""

    override fun initData() {

    }

    /**
     * Filled by mListener on a location fix or by the address picker. An empty address counts as
     * no location, which blocks a JOB or RENT commit.
     */
    private var province = ""
    private var city = ""
    private var region = ""
    private var address = ""

    /**
     * Used only for RENT and JOB, and set by the two option buttons. They decide getContentType's
     * result and whether the first grid must hold an image. Both start true, matching isTopSelect.
     */
    private var isRent = true
    private var isFindPerson = true

    /**
     * One presenter is shared by the multi-picker and by the preview screens of both grids.
     */
    private val present by lazy { WeChatPresenter() }

    /**
     * Current picked images per grid; every pick or preview result replaces the whole list. Paths
     * feed compression, and the first list's width and height go into commitMuch.
     */
    var selectList1: MutableList<ImageItem> = ArrayList()
    var selectList2: MutableList<ImageItem> = ArrayList()

    /**
     * Compressed file paths collected per grid before upload; upLoadImages reads the whole list
     * each time.
     */
    private val luBanPathList1 = ArrayList<String>()
    private val luBanPathList2 = ArrayList<String>()

    private val adapterDy1 by lazy { PublishImageAdapter().setMaxImgCount(maxImgCount) }
    private val adapterDy2 by lazy { PublishImageAdapter().setMaxImgCount(maxImgCount) }

    /**
     * Which of the two options is selected; read only by changeSelect.
     */
    private var isTopSelect = true

    private val permission by lazy { RxPermissions(this) }

    private val locationService by lazy { (application as AlaApplication).locationService }

    /**
     * Sends a success message on a LiveEventBus channel picked by publishType so that plate's list
     * can refresh. A type matching none of the five branches posts nothing.
     */
    private fun postEvent() {
        when (publishType) {
            PlateOp.IVERN.type -> LiveEventBus.get<Any>("refreshIvern").post("发布成功")
            PlateOp.BEAUTY.type -> LiveEventBus.get<Any>("refreshBeauty").post("发布成功")
            PlateOp.MOTHER.type -> LiveEventBus.get<Any>("refreshMother").post("发布成功")
            PlateOp.RENT.type -> LiveEventBus.get<Any>("refreshRent").post("发布成功")
            PlateOp.JOB.type -> LiveEventBus.get<Any>("refreshJob").post("发布成功")
        }
    }

    /**
     * Registered in requestPermission after the permission is granted and unregistered in
     * onDestroy. It writes the same location fields as the address picker, so whichever arrives
     * last wins.
     */
    private val mListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            // Only a fix (GPS, network, offline or cached) is taken; a failed lookup leaves the previous
            // location untouched, so it never clears an address already picked.
            if (location.locType == BDLocation.TypeGpsLocation || location.locType == BDLocation.TypeNetWorkLocation
                || location.locType == BDLocation.TypeOffLineLocation || location.locType == BDLocation.TypeCacheLocation) {
                province = location.province
                city = location.city
                region = location.district
                address = location.addrStr
                publishMuchLocBot.text = address
            }
        }

        // Only builds a log line. Each known locType and diagnosticType pair appends a fixed
        // message plus the SDK's own text, and any other pair logs just the prefix.
        override fun onLocDiagnosticMessage(
            locType: Int,
            diagnosticType: Int,
            diagnosticMessage: String
        ) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage)
            val sb = StringBuffer(256)
            sb.append("诊断结果: ")
            if (locType == BDLocation.TypeNetWorkLocation) {
                if (diagnosticType == 1) {
                    sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好")
                    sb.append("\n" + diagnosticMessage)
                } else if (diagnosticType == 2) {
                    sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好")
                    sb.append("\n" + diagnosticMessage)
                }
            } else if (locType == BDLocation.TypeOffLineLocationFail) {
                if (diagnosticType == 3) {
                    sb.append("定位失败，请您检查您的网络状态")
                    sb.append("\n" + diagnosticMessage)
                }
            } else if (locType == BDLocation.TypeCriteriaException) {
                when (diagnosticType) {
                    4 -> {
                        sb.append("定位失败，无法获取任何有效定位依据")
                        sb.append("\n" + diagnosticMessage)
                    }
                    5 -> {
                        sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位")
                        sb.append(diagnosticMessage)
                    }
                    6 -> {
                        sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试")
                        sb.append("\n" + diagnosticMessage)
                    }
                    7 -> {
                        sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试")
                        sb.append("\n" + diagnosticMessage)
                    }
                    9 -> {
                        sb.append("定位失败，无法获取任何有效定位依据")
                        sb.append("\n" + diagnosticMessage)
                    }
                }
            } else if (locType == BDLocation.TypeServerError) {
                if (diagnosticType == 8) {
                    sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限")
                    sb.append("\n" + diagnosticMessage)
                }
            }
            log(sb.toString())
        }
    }

    override fun initView() {
        // 没有生成的Autowired注入类，路由参数在此读取
        publishType = intent.getStringExtra("publishType") ?: publishType
        titleName = intent.getStringExtra("publishName") ?: titleName
        // Asked first, so a location fix can fill the address while the user is still typing.
        requestPermission()
        publishName.text = titleName
        // JOB and RENT show the two-option selector and the location line. changeSelect paints the
        // initial top-selected state, so the UI agrees with the default true flags.
        if (publishType == PlateOp.JOB.type || publishType == PlateOp.RENT.type) {
            publishMuchLocBotLine.visible()
            publishMuchLocBot.text = "添加地点(需要定位才能发布)"
            publishMuchBot1.visible()
            publishMuchBotSel1Line.visible()
            publishMuchBotTv1.text = resources.getString(R.string.publish_toll_text)
            publishMuchBot2.visible()
            publishMuchBotTv2.text = resources.getString(R.string.publish_free_text)
            changeSelect()
            if (publishType == PlateOp.RENT.type) {
                publishMuchBotIv1.setImageResource(R.mipmap.ic_publish_rent)
                publishMuchBotName1.text = "出租"
                publishMuchBotIv2.setImageResource(R.mipmap.ic_publish_house)
                publishMuchBotName2.text = "求房"
                publishMuchTitleEdit.hint = "发布出租需上传身份证件照"
            } else {
                publishMuchBotIv1.setImageResource(R.mipmap.ic_publish_person)
                publishMuchBotName1.text = "找人"
                publishMuchBotIv2.setImageResource(R.mipmap.ic_publish_job)
                publishMuchBotName2.text = "求职"
                publishMuchTitleEdit.hint = "发布找人需上传营业执照"
            }
        } else {
            // Other types hide the selector, so isRent and isFindPerson keep their defaults and
            // getContentType ignores them.
            publishMuchLocBot.text = "添加地点"
            publishMuchBot1.gone()
            publishMuchBotSel1Line.gone()
            publishMuchBot2.gone()
            publishMuchLocBotLine.gone()
        }
        initRv1()
        initRv2()
        // The text fields cascade: the second shows only while the first is not blank, and the
        // third only while the second is not blank. Hiding a field keeps the text already typed in
        // it.
        publishMuchContentEdit1.textWatcher {
            onTextChanged { charSequence, _, _, _ ->
                if (charSequence.isNullOrBlank()) {
                    publishMuchContentEdit2.gone()
                } else {
                    publishMuchContentEdit2.visible()
                }
            }
        }
        publishMuchContentEdit2.textWatcher {
            onTextChanged { charSequence, _, _, _ ->
                if (charSequence.isNullOrBlank()) {
                    publishMuchContentEdit3.gone()
                } else {
                    publishMuchContentEdit3.visible()
                }
            }
        }
        // Every clickable control is routed through the one dispatcher in click().
        click(publishBack, publishCommit, publishMuchLocBotRoot, publishMuchBot1, publishMuchBot2)
    }

    private fun initRv1() {
        val onItemDragListener = object : OnItemDragListener {
            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {

            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }
        }
        // Nested scrolling is turned off so the grid moves with the page instead of scrolling on
        // its own.
        publishMuchImgRv1.gridLayoutManager(3, false).isNestedScrollingEnabled = false
        // The add tile gets no movement flags, so it can never be dragged. Only picked images can
        // be reordered.
        val callback: ItemTouchHelper.Callback = object : ItemDragAndSwipeCallback(adapterDy1) {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                return if (adapterDy1.getItemViewType(viewHolder.adapterPosition) == PublishImageAdapter.TYPE_ADD) {
                    makeMovementFlags(0, 0)
                } else super.getMovementFlags(recyclerView, viewHolder);
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Refusing a move whose dragged holder is the add tile keeps that tile fixed even
                // if a drag starts some other way.
                return if (adapterDy1.getItemViewType(viewHolder.adapterPosition) == PublishImageAdapter.TYPE_ADD) {
                    false
                } else super.onMove(recyclerView, viewHolder, target);
            }
        }
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(publishMuchImgRv1)
        // Links the adapter to this helper so its items can start drags.
        adapterDy1.enableDragItem(itemTouchHelper)
        adapterDy1.setOnItemDragListener(onItemDragListener)
        publishMuchImgRv1.adapter = adapterDy1
        // Tapping the add tile opens the picker for grid one. Tapping an image opens a preview of
        // selectList1 at that position, and the preview's result replaces the list, so changes
        // made there carry over.
        adapterDy1.setOnItemClickListener { adapter, view, i ->
            if (adapterDy1.getItemViewType(i) == PublishImageAdapter.TYPE_ADD) {
                openImagePicker(true)
            } else {
                if (adapterDy1.data.size > 0) {
                    ImagePicker
                        .preview(
                            this,
                            present,
                            selectList1 as ArrayList<ImageItem>,
                            i,
                            object : OnImagePickCompleteListener {
                                override fun onImagePickComplete(items: ArrayList<ImageItem>?) {
                                    selectList1.clear()
                                    selectList1.addAll(items!!)
                                    adapterDy1.setNewData(selectList1)
                                }
                            })
                }
            }
        }
        // A child view click removes that image. Emptying the first grid hides the second grid
        // again, because the second is only revealed by a pick into the first.
        adapterDy1.setOnItemChildClickListener { _, _, position ->
            if (position != RecyclerView.NO_POSITION) {
                adapterDy1.remove(position)
                if (adapterDy1.data.isEmpty()) publishMuchImgRv2.gone()
            }
        }
        adapterDy1.setNewData(arrayListOf())
    }

    /**
     * Mirrors initRv1 for the second grid, using selectList2 and openImagePicker(false). Removing
     * items here changes no other view.
     */
    private fun initRv2() {
        val onItemDragListener = object : OnItemDragListener {
            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {

            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }
        }
        publishMuchImgRv2.gridLayoutManager(3, false).isNestedScrollingEnabled = false
        val callback: ItemTouchHelper.Callback = object : ItemDragAndSwipeCallback(adapterDy2) {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                return if (adapterDy2.getItemViewType(viewHolder.adapterPosition) == PublishImageAdapter.TYPE_ADD) {
                    makeMovementFlags(0, 0)
                } else super.getMovementFlags(recyclerView, viewHolder)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return if (adapterDy2.getItemViewType(viewHolder.adapterPosition) == PublishImageAdapter.TYPE_ADD) {
                    false
                } else super.onMove(recyclerView, viewHolder, target);
            }
        }
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(publishMuchImgRv2)
        adapterDy2.enableDragItem(itemTouchHelper)
        adapterDy2.setOnItemDragListener(onItemDragListener)
        publishMuchImgRv2.adapter = adapterDy2
        adapterDy2.setOnItemClickListener { adapter, view, i ->
            if (adapterDy2.getItemViewType(i) == PublishImageAdapter.TYPE_ADD) {
                openImagePicker(false)
            } else {
                if (adapterDy2.data.size > 0) {
                    ImagePicker
                        .preview(
                            this,
                            present,
                            selectList2 as ArrayList<ImageItem>,
                            i,
                            object : OnImagePickCompleteListener {
                                override fun onImagePickComplete(items: ArrayList<ImageItem>?) {
                                    selectList2.clear()
                                    selectList2.addAll(items!!)
                                    adapterDy2.setNewData(selectList2)
                                }
                            })
                }
            }
        }
        adapterDy2.setOnItemChildClickListener { _, _, position ->
            if (position != RecyclerView.NO_POSITION) {
                adapterDy2.remove(position)
            }
        }
        adapterDy2.setNewData(arrayListOf())
    }

    /**
     * Images only, with GIFs excluded, the camera tile shown and at most maxImgCount picks.
     * setLastImageList pre-checks the current selection, so the result replaces the list rather
     * than adding to it.
     */
    fun openImagePicker(isFirst: Boolean) {
        ImagePicker.withMulti(present)
            .setMaxCount(maxImgCount)
            .setColumnCount(4)
            .setOriginal(true)
            .mimeTypes(MimeType.ofImage())
            .filterMimeTypes(MimeType.GIF)
            .showCamera(true)
            .setPreview(true)
            .setLastImageList(if (isFirst) selectList1 as ArrayList<ImageItem> else selectList2 as ArrayList<ImageItem>)
            .pick(this, object : OnImagePickCompleteListener {

                override fun onImagePickComplete(items: ArrayList<ImageItem>?) {
                    if (isFirst) {
                        selectList1.clear()
                        selectList1.addAll(items!!)
                        adapterDy1.setNewData(selectList1)
                        // The second grid appears only after something has been picked into the
                        // first.
                        publishMuchImgRv2.visible()
                    } else {
                        selectList2.clear()
                        selectList2.addAll(items!!)
                        adapterDy2.setNewData(selectList2)
                    }
                }
            })
    }

    /**
     * Without subscribeOn, subscription happens on the calling main thread, so the loading dialog
     * shows before compression runs on the io scheduler. Results come back on the main thread. The
     * dialog stays up through upload and commit and is dismissed only by the commit or error
     * observers.
     */
    @SuppressLint("CheckResult")
    private fun luBanWithRx(photos: List<String>, isFirst: Boolean) {
        Flowable.just(photos)
            .observeOn(Schedulers.io())
            .map { list -> Luban.with(this).load(list).get() }
            .doOnSubscribe { showLoadingDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Null entries from compression are skipped, so the list can hold fewer paths than
                // photos.
                for (file in it) {
                    if (file != null) {
                        if (isFirst) {
                            // Paths are appended, not replaced. The lists are only emptied by
                            // errClearLubanList, on compression, upload, commit or server errors.
                            luBanPathList1.add(file.absolutePath)
                        } else {
                            luBanPathList2.add(file.absolutePath)
                        }
                    }
                }
                if (isFirst) {
                    upLoadImages(luBanPathList1, isFirst)
                } else {
                    upLoadImages(luBanPathList2, isFirst)
                }
            }, { dismissLoadingDialog(); errClearLubanList(); toast("图片压缩失败") })
    }

    /**
     * Wraps each compressed path in a File. The second argument separates the two grids:
     * startObserve treats imageUrls1 as grid one's result and imageUrls2 as grid two's.
     */
    private fun upLoadImages(luBanPathList: ArrayList<String>, isFirst: Boolean) {
        val files = ArrayList<File>()
        for (path in luBanPathList) {
            files.add(File(path))
        }
        if (isFirst) {
            mViewModel.uploadImagesMuch(files, 1)
        } else {
            mViewModel.uploadImagesMuch(files, 2)
        }
    }

    /**
     * Set by the imageUrls1 observer and read by the imageUrls2 observer. Grid two is uploaded
     * only after grid one's URLs arrive, so this is set before it is read.
     */
    private lateinit var imgUrls1: List<String>

    override fun startObserve() {
        mViewModel.apply {
            // Once grid one's URLs arrive, the second grid's picks are compressed and uploaded
            // next. With no second-grid picks, the post is committed straight away with grid one's
            // URLs only.
            imageUrls1.observe(this@PublishMuchActivity, Observer {
                it?.let {
                    imgUrls1 = it
                    if (selectList2.isNotEmpty()) {
                        //上传第二个选图
                        val paths = ArrayList<String>()
                        for (item in selectList2) {
                            paths.add(item.path)
                        }
                        luBanWithRx(paths, false)
                    } else {
                        commitMuch(it)
                    }
                }
            })

            // The last step of the two-grid path: commits with grid one's stored URLs and grid
            // two's fresh ones.
            imageUrls2.observe(this@PublishMuchActivity, Observer {
                it?.let {
                    commitMuch(imgUrls1, it)
                }
            })

            // A failed upload drops the compressed paths so a retry compresses again from an empty
            // list.
            uploadErr.observe(this@PublishMuchActivity, Observer {
                dismissLoadingDialog()
                errClearLubanList()
                toast("图片上传失败")
            })

            commitSuccess.observe(this@PublishMuchActivity, Observer {
                dismissLoadingDialog()
                // Any value other than HTTP_SUCCESS, including null, counts as a failed post. The
                // compressed paths are dropped so a retry starts from an empty list.
                if (it != ApiConstants.HTTP_SUCCESS) {
                    errClearLubanList()
                    toast("发布失败")
                } else {
                    toast("发布成功")
                    postEvent()
                    finish()
                }
            })

            // Any error the view model reports ends the chain the same way an upload failure does,
            // but shows the view model's own message.
            errMsg.observe(this@PublishMuchActivity, Observer {
                dismissLoadingDialog()
                errClearLubanList()
                toast(it)
            })
        }
    }

    /**
     * Each URL list becomes one comma-joined string, and a null or empty list gives "". Grid one
     * pairs imageUrls1[index] with selectList1[index], so the URLs must come back in selection
     * order and be no more than the picks. For example, URLs a and b with picks of 100x200 and
     * 300x400 give "a|100|200,b|300|400".
     */
    private fun commitMuch(imageUrls1: List<String>? = null, imageUrls2: List<String>? = null) {
        //图片链接拼接
        val imgUrls1List = ArrayList<String>()
        val imgUrls1Sb = imageUrls1?.let {
            if (it.isNotEmpty()) {
                for (index in imageUrls1.indices) {
                    if (selectList1.isNotEmpty()) {
                        imgUrls1List.add("${imageUrls1[index]}|${selectList1[index].width}|${selectList1[index].height}")
                    }
                }
                imgUrls1List.joinToString(",")
            } else {
                ""
            }
        } ?: ""

        val imgUrls2List = ArrayList<String>()
        val imgUrls2Sb = imageUrls2?.let {
            if (it.isNotEmpty()) {
                for (element in it) {
                    // Grid two takes no size from selectList2. Each URL is followed directly by
                    // whatever ImageLoader.getImageWidthAndHeight returns for it.
                    imgUrls2List.add("${element}${ImageLoader.getImageWidthAndHeight(this, element)}")
                }
                imgUrls2List.joinToString(",")
            } else {
                ""
            }
        } ?: ""
        val content1 = publishMuchContentEdit1.text.toString()
        val content2 = publishMuchContentEdit2.text.toString()

        // The third field is sent only when the second is not blank, so text left in a hidden
        // third field is dropped. The second field is always sent.
        var content3 = ""
        if (!content2.isBlank()) {
            content3 = publishMuchContentEdit3.text.toString()
        }
        // JOB and RENT go to postJob and every other type goes to postIvern. Both get the same
        // body built by getPublishMuchBody.
        when (publishType) {
            PlateOp.JOB.type, PlateOp.RENT.type -> mViewModel.postJob(
                getPublishMuchBody(
                    publishMuchTitleEdit.text.toString(),
                    content1,
                    content2,
                    content3,
                    province = province,
                    city = city,
                    region = region,
                    address = address,
                    imgUrls1 = imgUrls1Sb,
                    imgUrls2 = imgUrls2Sb,
                    contentType = getContentType(publishType)
                )
            )
            else -> {
                mViewModel.postIvern(
                    getPublishMuchBody(
                        publishMuchTitleEdit.text.toString(),
                        content1,
                        content2,
                        content3,
                        province = province,
                        city = city,
                        region = region,
                        address = address,
                        imgUrls1 = imgUrls1Sb,
                        imgUrls2 = imgUrls2Sb,
                        contentType = getContentType(publishType)
                    )
                )
            }
        }
    }

    /**
     * Empties both path lists, so the next commit compresses every selected image again.
     */
    private fun errClearLubanList() {
        luBanPathList1.clear()
        luBanPathList2.clear()
    }

    /**
     * Maps the plate, and for RENT and JOB the selected option, to a number. For example, RENT
     * with isRent false gives 5, JOB with isFindPerson true gives 2, and an unknown type gives 4.
     */
    private fun getContentType(type: String): Int {
        return if (type == PlateOp.IVERN.type) {
            2
        } else if (type == PlateOp.BEAUTY.type) {
            3
        } else if (type == PlateOp.MOTHER.type) {
            4
        } else if (type == PlateOp.RENT.type) {
            if (isRent) 4
            else 5
        } else if (type == PlateOp.JOB.type) {
            if (isFindPerson) 2
            else 3
        } else 4
    }

    /**
     * The checks run in order and the first one that fails shows a toast and returns. The first
     * text field needs at least 10 characters. JOB and RENT need an address, and need a grid-one
     * image only when the top option is selected. Every other type always needs one.
     */
    fun judgeCanCommit() {
        if (publishMuchTitleEdit.obtainText().isEmpty()) {
            toast("请输入标题!")
            return
        }
        if (publishMuchContentEdit1.obtainText().isEmpty()) {
            toast("请输入想分享的文字")
            return
        }
        if (publishMuchContentEdit1.obtainText().length < 10) {
            toast("至少输入10个文字")
            return
        }

        if (publishType == PlateOp.JOB.type) {
            if (address.isEmpty()) {
                toast("需要有位置信息才能发布")
                return
            }
            if (isFindPerson && adapterDy1.data.isEmpty()) {
                toast("请至少添加一张图片")
                return
            }
        } else if (publishType == PlateOp.RENT.type) {
            if (address.isEmpty()) {
                toast("需要有位置信息才能发布")
                return
            }
            if (isRent && adapterDy1.data.isEmpty()) {
                toast("请至少添加一张图片")
                return
            }
        } else {
            if (adapterDy1.data.isEmpty()) {
                toast("请至少添加一张图片")
                return
            }
        }

        // With grid-one images, the compress and upload chain takes over. Without them, the post
        // is committed with no image URLs, so any second-grid picks are not uploaded on this path.
        if (adapterDy1.data.isNotEmpty()) {
            val paths = ArrayList<String>()
            for (item in selectList1) {
                paths.add(item.path)
            }
            luBanWithRx(paths.toList(), true)
        } else {
            showLoadingDialog()
            commitMuch()
        }
    }

    /**
     * The selected option's button is disabled, so tapping it again does nothing, and only the
     * other option stays tappable.
     */
    fun changeSelect() {
        if (isTopSelect) {
            publishMuchBotSel1.setImageResource(R.mipmap.ic_circle_select)
            publishMuchBot1.isEnabled = false
            publishMuchBotSel2.setImageResource(R.mipmap.ic_circle_normal)
            publishMuchBot2.isEnabled = true
        } else {
            publishMuchBotSel1.setImageResource(R.mipmap.ic_circle_normal)
            publishMuchBot1.isEnabled = true
            publishMuchBotSel2.setImageResource(R.mipmap.ic_circle_select)
            publishMuchBot2.isEnabled = false
        }
    }

    private fun showQuitDialog() {
        MaterialDialog(this).message(text = "是否退出编辑?")
            .positiveButton(text = "确认") { dialog ->
                finish()
                dialog.dismiss()
            }
            .negativeButton(text = "取消") { dialog ->
                dialog.dismiss()
            }.show()

    }

    /**
     * The flags and fields apply only for the address request with RESULT_OK. When the extras are
     * null or isNoLoc is true, the label shows the name but address stays empty, which still
     * blocks a JOB or RENT commit. Otherwise the label shows region + name. A missing isNoLoc key
     * reads as false and so counts as a location.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            data?.extras.apply {
                // Province, city and region are overwritten even when the result carries no
                // location.
                province = this?.getString("locProvince") ?: ""
                city = this?.getString("locCity") ?: ""
                region = this?.getString("locDistrict") ?: ""
                val detail = this?.getString("locName") ?: ""
                if (this?.getBoolean("isNoLoc") != false) {
                    publishMuchLocBot.text = detail
                    address = ""
                } else {
                    publishMuchLocBot.text = region + detail
                    address = detail
                }
            }
        }
    }

    /**
     * The callback gets true only if both location permissions are granted. Location starts only
     * in that case; on a refusal, a location can still come from the address picker.
     */
    private fun requestPermission() {
        permission.request(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe {
            if (it) {
                locationService.registerListener(mListener)
                locationService.start()
            } else {
                toast("请先开启定位权限")
            }
        }
    }

    /**
     * Stops location updates whenever the activity leaves the screen. Only requestPermission
     * starts them, which happens once in initView.
     */
    override fun onStop() {
        super.onStop()
        locationService.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration made after the permission was granted.
        locationService.unregisterListener(mListener)
    }

    override fun onBackPressedSupport() {
        // Leaves directly only when the first text field is empty and grid one has no picks. A
        // title or grid-two images alone do not bring up the quit dialog.
        if (publishMuchContentEdit1.obtainText().isEmpty() && selectList1.isEmpty()) {
            KeyboardHelper.hideKeyboard(publishMuchTitleEdit)
            super.onBackPressedSupport()
        } else {
            showQuitDialog()
        }
    }

    /**
     * Each view's clicks go through clicksThrottleFirst and are dispatched by comparing the view's
     * identity.
     */
    @SuppressLint("CheckResult")
    private fun click(vararg view: View) {
        for (v in view) {
            v.clicksThrottleFirst().subscribe {
                when (v) {
                    publishBack -> {
                        onBackPressedSupport()
                    }
                    publishCommit -> {
                        judgeCanCommit()
                    }
                    publishMuchLocBotRoot -> {
                        // Opens the address picker; its result comes back in onActivityResult
                        // under REQUEST_ADDRESS.
                        ARouterUtil.startActivity(this, "/home/address", REQUEST_ADDRESS)
                    }
                    // Sets the flag for the current plate. Any type other than RENT writes
                    // isFindPerson, and only JOB and RENT show these buttons.
                    publishMuchBot1 -> {
                        isTopSelect = true
                        changeSelect()
                        if (publishType == PlateOp.RENT.type) {
                            isRent = true
                        } else {
                            isFindPerson = true
                        }
                    }
                    publishMuchBot2 -> {
                        isTopSelect = false
                        changeSelect()
                        if (publishType == PlateOp.RENT.type) {
                            isRent = false
                        } else {
                            isFindPerson = false
                        }
                    }
                }
            }
        }
    }
}
