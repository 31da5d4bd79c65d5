/*
 * Shows one product's detail screen for a seller. It fetches the product by the id in the launch
 * intent, then fills the header, price, sales figures, preview rows of grass posts, pictures,
 * descriptions and evaluations, and the specification list. getData loads over the network inside
 * mainScope and passes the result to updateViewData. getData runs again whenever a
 * GrassChangeEvent arrives over EventBus. The loaded GoodsDetailsData is kept in
 * mGoodsDetailsData, and the title-bar action and the order button read whatever the last
 * successful load stored there.
 */
package com.dravabex.seller.goods

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.Constants
import com.dravabex.seller.R
import com.dravabex.seller.activity.GoodsCommentStoreActivity
import com.dravabex.seller.activity.GoodsDescStoreActivity
import com.dravabex.seller.activity.GoodsGrassStoreActivity
import com.dravabex.seller.activity.GoodsPicStoreActivity
import com.dravabex.seller.activity.GrassImageSelectActivity
import com.dravabex.seller.adapter.GoodsDetailPicAdapter
import com.dravabex.seller.adapter.GoodsGrassAdapter
import com.dravabex.seller.customer.ConsumerSelectActivity
import com.dravabex.seller.event.GrassChangeEvent
import com.dravabex.seller.goods.adapter.DescriptionAdapter
import com.dravabex.seller.goods.adapter.EvaluationAdapter
import com.dravabex.seller.goods.adapter.SpecificationsListAdapter
import com.dravabex.seller.goods.dialog.LightningCatalogueDialog
import com.dravabex.seller.goods.entry.goods_details.GoodsComments
import com.dravabex.seller.goods.entry.goods_details.GoodsDetailsData
import com.dravabex.seller.goods.entry.goods_details.GoodsSpecificationsAttr
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.order.SInputOrderActivity
import com.dravabex.seller.order.entry.OrderEntry
import com.dravabex.seller.utils.FileUtil
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.NumberUtils
import com.dravabex.seller.utils.PermissionUtils
import com.dravabex.seller.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_goods_detail.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodsDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built in initRView and given goodsId at construction, so goodsId must already be read by
     * then. Each load replaces its rows through notify with at most two feeds.
     */
    private var grassAdapter: GoodsGrassAdapter? = null
    /**
     * Receives at most three images from each load through notify.
     */
    private var pictureAdapter: GoodsDetailPicAdapter? = null
    private var mGoodsDetailsData: GoodsDetailsData? = null
    /**
     * These list fields are the same instances handed to the adapters below, so updates must clear
     * and refill them in place. Assigning a new list would leave the adapter showing the old one.
     */
    private var mEvaluationList: ArrayList<GoodsComments> = arrayListOf()
    private var mDescriptionList: ArrayList<String> = arrayListOf()
    private val mEvaluationAdapter: EvaluationAdapter = EvaluationAdapter(mEvaluationList)
    private val mDescriptionAdapter: DescriptionAdapter = DescriptionAdapter(mDescriptionList)
    /**
     * Product id from the intent; every store screen, the grass adapter and the image picker are
     * opened with it.
     */
    private var goodsId: String = ""
    private var mListSpeci: ArrayList<GoodsSpecificationsAttr> = arrayListOf()
    /**
     * Shows every entry of attrList and is refilled in place on each load.
     */
    private var mSpecificationsListAdapter =
        SpecificationsListAdapter((R.layout.goods_details_specifications), mListSpeci)


    override fun getLayoutRes(): Int = R.layout.activity_goods_detail

    override fun initView() {
        // Read here as well as in initData, but only initData checks for an empty id and closes
        // the screen.
        goodsId = intent.getStringExtra(KEY_GOODS_ID)
        titleBar.setTitle("商品详情")
        titleBar.setRightText("推给客户")
        titleBar.setRightStyle(14, resources.getColor(R.color.cFFFFFF))
        // Two-column grid that never scrolls on its own, so every grass item is laid out instead
        // of scrolling inside the grid.
        recyclerGrass.layoutManager = (object : GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        initRView()
        bindEvent()

    }

    /**
     * Each preview list turns off nested scrolling and focus, so it neither takes scroll gestures
     * nor pulls focus when filled. setHasFixedSize tells RecyclerView that adapter changes do not
     * change the list view's own size.
     */
    private fun initRView() {
        initSRvView()
        recyclerGrass.isNestedScrollingEnabled = false
        recyclerGrass.setHasFixedSize(true)
        recyclerGrass.isFocusable = false
        grassAdapter = GoodsGrassAdapter(this, goodsId)
        recyclerGrass.adapter = grassAdapter
        recyclerPictures.isNestedScrollingEnabled = false
        recyclerPictures.setHasFixedSize(true)
        recyclerPictures.isFocusable = false
        pictureAdapter = GoodsDetailPicAdapter(this)
        recyclerPictures.adapter = pictureAdapter
        recyclerDescriptions.isNestedScrollingEnabled = false
        recyclerDescriptions.setHasFixedSize(true)
        recyclerDescriptions.isFocusable = false
        recyclerDescriptions.adapter = mDescriptionAdapter
        recyclerEvaluations.isNestedScrollingEnabled = false
        recyclerEvaluations.setHasFixedSize(true)
        recyclerEvaluations.isFocusable = false
        recyclerEvaluations.adapter = mEvaluationAdapter
    }

    /**
     * Specification rows use a plain vertical list.
     */
    private fun initSRvView() {
        goodsListRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        goodsListRv.adapter = mSpecificationsListAdapter
    }

    private fun bindEvent() {
        tvToGrass.setOnClickListener(this)
        tvToPictures.setOnClickListener(this)
        tvToDescriptions.setOnClickListener(this)
        tvToEvaluations.setOnClickListener(this)
        tvCreateGrass.setOnClickListener(this)
        tvInputOrder.setOnClickListener(this)
        // Opens customer selection with the loaded details; before a successful load it only logs
        // and stays on this screen.
        titleBar.setRightListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (mGoodsDetailsData == null) {
                    LogUtils.e("商品详情数据为空")
                    return
                }
                ConsumerSelectActivity.start(this@GoodsDetailActivity, mGoodsDetailsData)
            }
        })
        // Layout managers for evaluations, descriptions and pictures are set here rather than in
        // initRView. Like the grass grid, they all refuse vertical scrolling.
        recyclerEvaluations.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerDescriptions.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // Action 1 is ACTION_UP, so lifting a finger anywhere on the picture preview opens the
        // picture store. Returning true consumes every touch, so the picture items themselves
        // never receive taps.
        recyclerPictures.setOnTouchListener { view, motionEvent ->
            if (1 == motionEvent.action) {
                GoodsPicStoreActivity.start(mActivity, goodsId)
            }
            true
        }
        // Uses the same ACTION_UP trigger for the grass preview. Returning false lets the touch
        // continue to the grid and its items, so an item's own touch handling can run as well.
        recyclerGrass.setOnTouchListener { view, motionEvent ->
            if (1 == motionEvent.action) {
                GoodsGrassStoreActivity.start(mActivity, goodsId)
            }
            false
        }
        recyclerPictures.layoutManager = object : GridLayoutManager(this, 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    /**
     * When the intent carries no id, the screen closes at once, no request is sent and EventBus
     * registration is skipped. Registering here lets later GrassChangeEvents trigger reloads.
     */
    override fun initData() {
        goodsId = intent.getStringExtra(KEY_GOODS_ID)
        if (TextUtils.isEmpty(goodsId)) {
            finish()
            return
        }
        getData()
        // 注册
        EventBus.getDefault().register(this)
    }

    /**
     * The loading dialog is shown before launch and dismissed in finally, so it closes on success,
     * failure and cancellation alike. A response whose code is not 0 leaves the previous data and
     * views untouched and shows no message.
     */
    private fun getData() {
        showLoadingDialog()
        mainScope.launch {
            try {
                val shoppingInfo = HttpHelper.getShoppingGuiDeData.getShoppingInfo(goodsId)
                val entry = shoppingInfo.await()
                if (entry.code == 0) {
                    mGoodsDetailsData = entry.data
                    updateViewData(mGoodsDetailsData)
                }
            } catch (e: Exception) {
                // Rethrown so cancelling mainScope still stops the coroutine instead of being
                // reported as a load failure with a toast.
                if (e is CancellationException) throw e
                LogUtils.e(e)
                ToastUtils.showToast("加载失败，请稍后重试")
            } finally {
                dismissLoadingDialog()
            }
        }
    }

    /**
     * Fills every section from one response; a null response changes nothing. The finishing check
     * stops a late response from touching the views of a closing screen.
     */
    private fun updateViewData(response: GoodsDetailsData?) {
        if (mActivity.isFinishing) {
            LogUtils.d("activity null")
            return
        }

        response?.let {
            ImageLoadUtils.loadRoundImage(
                ImageBuilder(
                    this,
                    it.cover,
                    ivGoodsImage
                ).setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round)
            )

            // The literal text "null" is treated like an empty name, so the label is blanked
            // rather than showing that word.
            if (!TextUtils.isEmpty(it.name) && "null" != it.name) {
                tvGoodsName.text = it.name
            } else {
                tvGoodsName.text = ""
            }

            // Equal bounds show one price, such as 12.5; otherwise both bounds are joined as a
            // range, such as 12.5 - 20, each formatted by getMaxOneDecimal.
            if (it.lowPrice == it.highPrice) {
                tvGoodsPrice.text = NumberUtils.getMaxOneDecimal(it.lowPrice)
            } else {
                tvGoodsPrice.text = "${NumberUtils.getMaxOneDecimal(it.lowPrice)} - ${
                    NumberUtils.getMaxOneDecimal(it.highPrice)
                }"
            }

            tvContributeCount.text = "贡献的销量：${NumberUtils.getMaxOneDecimal(it.saleNum)}件"
            tvContributeMoney.text =
                "贡献的销售额：¥${NumberUtils.getMaxOneDecimal(it.amount)}"

            // Each section below follows one pattern. An empty list hides the link and the list
            // and shows the empty label; otherwise the link shows the server's total while the
            // list shows only a preview.
            if (it.feeds.data.isEmpty()) {
                tvToGrass.visibility = View.GONE
                recyclerGrass.visibility = View.GONE
                tvGrassEmpty.visibility = View.VISIBLE
            } else {
                tvToGrass.visibility = View.VISIBLE
                recyclerGrass.visibility = View.VISIBLE
                tvGrassEmpty.visibility = View.GONE
                tvToGrass.text = "快去一键使用吧，查看(${it.feeds.total}条)"
                // Only the first two feeds are previewed while the link carries the full total, so
                // 7 feeds show two items and the link ends in 查看(7条).
                grassAdapter!!.notify(it.feeds.data.take(2))
            }

            val images = it.images.getData()
            if (images.isEmpty()) {
                tvToPictures.visibility = View.GONE
                recyclerPictures.visibility = View.GONE
                tvPictureEmpty.visibility = View.VISIBLE
            } else {
                tvToPictures.visibility = View.VISIBLE
                recyclerPictures.visibility = View.VISIBLE
                tvPictureEmpty.visibility = View.GONE
                tvToPictures.text = "查看(${it.images.getTotal()}张)"
                // Three images match the three-column grid, so the preview fills one row.
                pictureAdapter!!.notify(images.take(3))
            }

            val texts = it.texts.getData()
            if (texts.isEmpty()) {
                tvToDescriptions.visibility = View.GONE
                recyclerDescriptions.visibility = View.GONE
                tvDescriptionEmpty.visibility = View.VISIBLE
            } else {
                tvToDescriptions.visibility = View.VISIBLE
                recyclerDescriptions.visibility = View.VISIBLE
                tvDescriptionEmpty.visibility = View.GONE
                tvToDescriptions.text = "查看(${it.texts.getTotal()}条)"
                mDescriptionList.clear()
                // Up to five descriptions are previewed; with eight, five rows show and the link
                // reads 查看(8条).
                mDescriptionList.addAll(texts.take(5))
                mDescriptionAdapter.notifyDataSetChanged()
            }
            val comments = it.comments.data
            if (comments.isEmpty()) {
                tvToEvaluations.visibility = View.GONE
                recyclerEvaluations.visibility = View.GONE
                tvEvaluationEmpty.visibility = View.VISIBLE
            } else {
                tvToEvaluations.visibility = View.VISIBLE
                recyclerEvaluations.visibility = View.VISIBLE
                tvEvaluationEmpty.visibility = View.GONE
                tvToEvaluations.text = "查看(${it.comments.total}条)"
                mEvaluationList.clear()
                // Unlike the other sections, every comment in the response is shown rather than a
                // capped preview.
                mEvaluationList.addAll(comments)
                mEvaluationAdapter.notifyDataSetChanged()
            }

            // Refilled in place because mSpecificationsListAdapter holds this same list.
            mListSpeci.clear()
            mListSpeci.addAll(it.attrList)
            mSpecificationsListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The four link views open the matching store screens for goodsId; the other two start grass
     * creation and order entry.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvToGrass -> {
                GoodsGrassStoreActivity.start(this, goodsId)
            }
            R.id.tvToPictures -> {
                GoodsPicStoreActivity.start(this, goodsId)
            }
            R.id.tvToDescriptions -> {
                GoodsDescStoreActivity.start(this, goodsId)
            }
            R.id.tvToEvaluations -> {
                GoodsCommentStoreActivity.start(this, goodsId)
            }
            R.id.tvCreateGrass -> {
                val permissions = arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                // RxPermissions emits true only when both storage and camera are granted.
                // Otherwise a dialog is shown with REQUEST_CODE_PERMISSION, and
                // onRequestPermissionsResult handles results carrying that code.
                RxPermissions(this).request(*permissions)
                    .subscribe { aBoolean ->
                        if (aBoolean) {
                            GrassImageSelectActivity.start(mActivity, goodsId)
                        } else {
                            PermissionUtils.showPermissionDialog(
                                mActivity,
                                PermissionUtils.getPermissionTip(*permissions),
                                REQUEST_CODE_PERMISSION
                            )
                        }
                    }
            }
            // A loaded product with a non-null but empty attrList goes straight to checkout with
            // one unit. Null data, a null attrList or any attributes open LightningCatalogueDialog
            // instead.
            R.id.tvInputOrder -> {
                // 属性条目为空
                if(mGoodsDetailsData?.attrList != null && mGoodsDetailsData?.attrList?.size == 0){
                    // 直接收银
                    val orderEntry = OrderEntry()
                    val orders = arrayListOf<OrderEntry>()
                    mGoodsDetailsData?.also {
                        orderEntry.goodsId = it.goodsId
                        orderEntry.goodsNumber = ""
                        orderEntry.goodsPrice = NumberUtils.getTwoDecimal(it.lowPrice).toInt()
                        orderEntry.goodsCover = it.cover ?: ""
                        orderEntry.recordNum = 1
                        orderEntry.discount = 1f
                        orderEntry.goodsName = it.name ?: ""
                        // With recordNum 1 and discount 1f, the line amount equals the unit price.
                        orderEntry.amount = orderEntry.goodsPrice.toFloat()
                        // Takes the product's first SKU as the one being sold.
                        orderEntry.skuId = it.skuList[0].getSkuId()
                        orderEntry.type = 10
                        orderEntry.recordTime = TimeUtils.getNowMills()
                        orders.add(orderEntry)
                    }
                    SInputOrderActivity.start(this, orderEntry,"")
                }else{
                    LightningCatalogueDialog(this, mGoodsDetailsData).show()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any single denied entry blocks the image picker. An empty grantResults array counts as
        // not granted.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            var granted = grantResults.isNotEmpty()
            for (grant in grantResults) {
                if (PackageManager.PERMISSION_GRANTED != grant) {
                    granted = false
                    break
                }
            }
            if (granted) {
                GrassImageSelectActivity.start(mActivity, goodsId)
            }
        }
    }

    // 在主线程 执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGrassChangeEvent(event: GrassChangeEvent) {
        // Both create events reload the details so the new post appears in the preview, open the
        // grass store and delete the upload image cache; they differ only in the toast. A delete
        // result only reloads.
        when (event.type) {
            GrassChangeEvent.TYPE_CREATE_STORE -> {
                getData()
                GoodsGrassStoreActivity.start(this, goodsId)

                ToastUtils.showToast("恭喜，成功创作了一个草料")
                FileUtil.deleteFile(Constants.IMAGE_CACHE_UPLOAD)
            }
            GrassChangeEvent.TYPE_CREATE_FRIEND -> {
                getData()
                GoodsGrassStoreActivity.start(this, goodsId)

                ToastUtils.showToast("宝盒正在发圈中，片刻后就能看到")
                FileUtil.deleteFile(Constants.IMAGE_CACHE_UPLOAD)
            }
            GrassChangeEvent.TYPE_DELETE_RESULT_STORE -> {
                getData()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * Intent key written by start and read back in initView and initData.
         */
        const val KEY_GOODS_ID = "key_goods_id"
        private const val REQUEST_CODE_PERMISSION = 11

        /**
         * Puts goodsId under KEY_GOODS_ID. An empty id makes the screen close itself in initData.
         */
        fun start(
            context: Context,
            goodsId: String
        ) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra(
                KEY_GOODS_ID, goodsId
            )
            context.startActivity(intent)
        }
    }
}
