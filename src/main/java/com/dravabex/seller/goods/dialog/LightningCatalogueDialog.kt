/*
 * Shows a product as a bottom sheet with its cover, name, price or price range, and one list of
 * values per attribute, and opens order entry for the SKU the user picks. The constructor runs
 * initDialog, which sets up the window, then calls bindEvent and initView. Each pick in the
 * attribute adapter updates the tags map, the hint text and the price, then searches skuList for a
 * SKU whose specifications match the picks. The confirm button reads that SKU through getGoodsSku
 * and does nothing while it is null.
 */
package com.dravabex.seller.goods.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.dravabex.seller.R
import com.dravabex.seller.controller.GoodsSkuController
import com.dravabex.seller.goods.adapter.GoodsSpecificationsAdapter
import com.dravabex.seller.goods.adapter.OnAdapterSelectClickListener
import com.dravabex.seller.goods.adapter.SpecificationsListAdapter
import com.dravabex.seller.goods.entry.goods_details.GoodsDetailsData
import com.dravabex.seller.goods.entry.goods_details.GoodsSku
import com.dravabex.seller.goods.entry.goods_details.GoodsSkuInfo
import com.dravabex.seller.goods.entry.goods_details.GoodsSpecifications
import com.dravabex.seller.goods.entry.goods_details.GoodsSpecificationsAttr
import com.dravabex.seller.order.SInputOrderActivity
import com.dravabex.seller.order.entry.OrderEntry
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.NumberUtils

import kotlin.TypeCastException

/**
 *Describe:闪电目录弹窗
 */
class LightningCatalogueDialog constructor(
    context: Context,
    val goodsInfo: GoodsDetailsData?
) : Dialog(context) {

    /**
     * The SKU matched by the current picks, or one set through setGoodsSku; every selection change
     * sets it back to null before searching again.
     */
    private var goodsSku: GoodsSku? = null
    private var price = 0                                    //默认价格
    private var number = ""                         //商品编号
    /**
     * Maps an attribute type to its chosen label, so each attribute holds at most one pick.
     */
    private var tags = HashMap<String, String>()    //规格标签集合
    private val goodsSkuInfoList = hashSetOf<GoodsSkuInfo>()       //sku集合
    private var mList = ArrayList<GoodsSkuInfo>()             //可选集合

    init {
        // Running the setup here means the dialog's views are filled and wired before anyone calls
        // show().
        initDialog()
    }

    private fun initDialog() {
        // Android requires requestFeature before any content is set, so this must stay ahead of
        // setContentView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(View.inflate(context, R.layout.lightning_catalogue_dialog, null))
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setWindowAnimations(R.style.BottomDialogFriend)
        window?.setGravity(Gravity.BOTTOM)
        val windowManager = window?.windowManager
        val display = windowManager?.defaultDisplay
        // If the window has no attributes, construction fails with this exception instead of going
        // on.
        val lp = window?.attributes ?: throw TypeCastException("null cannot be cast to non-null type android.view.WindowManager.LayoutParams")
        // The sheet spans the full display width; the !! throws if there is no window or display.
        lp.width = display?.width!!
        window?.attributes = lp
        // Both bindEvent and initView call findViewById, so they must run after setContentView.
        bindEvent()
        initView()
    }

    private fun initView() {
        // When goodsInfo is null nothing is filled in and no SKU can be picked, so the button
        // stays inert unless setGoodsSku is called.
        if (goodsInfo != null) {
            ImageLoadUtils.loadRoundImage(ImageBuilder(context, goodsInfo.cover, findViewById<ImageView>(R.id.ivGoodsDialogImage))
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round))
            findViewById<TextView>(R.id.tvGoodsDialogName).text = goodsInfo.name
            // Equal prices show one number; for example, low 20 and high 35 show "20 - 35".
            if (goodsInfo.lowPrice == goodsInfo.highPrice) {
                findViewById<TextView>(R.id.tvGoodsDialogMoney).text = goodsInfo.lowPrice.toString()
            } else {
                findViewById<TextView>(R.id.tvGoodsDialogMoney).text = "${goodsInfo.lowPrice} - ${goodsInfo.highPrice}"
            }
            //规格列表处理
            val mColorsList = ArrayList<GoodsSpecificationsAttr>()
            // Only references are copied, so the flag reset below changes the value objects held
            // by goodsInfo itself.
            mColorsList.addAll(goodsInfo.attrList)
            GoodsSkuController.setGoodsSkuList(goodsInfo.skuList)
            for (i in mColorsList) {
                for (d in i.getValueList()) {  //规格列表
                    // Clears selected and unavailable flags so the lists start with nothing
                    // chosen.
                    d.isSelect = false
                    d.isNone = false
                }
            }
            findViewById<RecyclerView>(R.id.goodsDialogListRv).layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
            val adapter = SpecificationsListAdapter(
                R.layout.goods_dialog_specifications,
                mColorsList,
                true
            )
            findViewById<RecyclerView>(R.id.goodsDialogListRv).adapter = adapter
            tags = HashMap()
            tags.clear()
            var str = ""
            // Throws if attrList is empty, since the first attribute is used as the initial hint.
            findViewById<TextView>(R.id.tvGoodsDialogTag).text = "请选择 ${goodsInfo.attrList[0].getType()}"
            adapter.mOnAdapterListener = (object : OnAdapterSelectClickListener {
                override fun isSelect(
                    type: String,
                    label: String,
                    mColorsList: List<GoodsSpecifications>,
                    colorSpecificationsAdapter: GoodsSpecificationsAdapter
                ) {
                    val attrList = goodsInfo.attrList
                    //更新标签
                    tags[type] = label
                    // An empty label means the value was deselected, so the attribute is taken out
                    // of the map again.
                    if (label == "") {
                        tags.remove(type)
                    }
                    LogUtils.e("tags = ${tags} size = ${tags.size}")
                    if (tags.size == 0) {
                        LogUtils.e("size == 0 tags = ${tags} size = ${tags.size} ${goodsInfo.attrList[0].getType()}")
                        findViewById<TextView>(R.id.tvGoodsDialogTag).text = "请选择 ${goodsInfo.attrList[0].getType()}"
                    } else {
                        // The outer loop only repeats the same check, so the hint ends up naming
                        // the last attribute in attrList order that has no pick; with [颜色, 尺码] and
                        // only 颜色 chosen it reads "请选择 尺码".
                        for (i in tags.entries) {
                            val key = i.key
                            val value = i.value
                            for (i in 0 until attrList.size) {
                                if (!tags.containsKey(attrList[i].getType())) {
                                    findViewById<TextView>(R.id.tvGoodsDialogTag).text = "请选择 ${attrList[i].getType()}"
                                }
                            }
                        }
                    }
                    // str is rebuilt only once every attribute has a value. Until then it is
                    // cleared. With values [红, L] it becomes "\"红, L\"".
                    if (tags.size == goodsInfo.attrList.size) {
                        str = "\"${tags.values}\"".replace("[", "").replace("]", "")
                        // Shows the picks as "已选择:" followed by the quoted values, with the
                        // brackets of the collection's text removed.
                        findViewById<TextView>(R.id.tvGoodsDialogTag).text = "已选择:\"${tags.values}\"".replace("[", "").replace("]", "")
                    } else {
                        str = ""
                        // An incomplete choice restores the product-level price, replacing any SKU
                        // price shown earlier.
                        findViewById<TextView>(R.id.tvGoodsDialogMoney).text = if (goodsInfo.lowPrice == goodsInfo.highPrice) goodsInfo.lowPrice.toString() else "${goodsInfo.lowPrice} - ${goodsInfo.highPrice}"
                    }
                    LogUtils.e("attrList = $attrList type = $type  tags = ${tags.keys}")
                    // Cleared first so a SKU from an earlier, now changed choice cannot survive a
                    // failed search.
                    goodsSku = null
                    if (goodsInfo.skuList.isNotEmpty()) {
                        for (i in goodsInfo.skuList) {
                            // Strips quotes and spaces, so "\"红, L\"" becomes "红,L"; the SKU's own
                            // specification text is split on "," without this stripping.
                            var str = str.replace("\"", "").replace(" ", "").trim()
                            val specifications = i.getSpecifications()
                            val split = specifications.split(",")
                            // HashMap value order is not fixed, so the parts are also compared in
                            // sorted order. "L,红" and "红,L" both match "红,L"; a one-attribute "花卉"
                            // matches "花卉".
                            val trim = split.reversed().joinToString(",")
                            val trim1 = split.joinToString(",")
                            // No break follows a match, so if several SKUs match, the last one in
                            // skuList is kept.
                            if (trim == str || trim1 == str || split.sorted() == str.split(",").sorted()){
                                goodsSku = i
                                // The matched SKU's price replaces the price range.
                                findViewById<TextView>(R.id.tvGoodsDialogMoney).text = getGoodsSku()?.getPrice().toString()
                            }else{
                                LogUtils.e("$specifications str = $str")
                            }
                        }
                    }
                }
            })

        }
    }

    /**
     * 事件
     */
    private fun bindEvent() {
        findViewById<Button>(R.id.goodsDialogBt).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var entry = OrderEntry()
                val goodsList: MutableList<OrderEntry> = java.util.ArrayList()
                val goodsAttrList = arrayListOf<String>()
                if (getGoodsSku() != null) {
                    // Collects the value of each entry the SKU's getData returns, to be passed as
                    // the order's attribute list.
                    getGoodsSku()?.getData()?.forEach {
                        goodsAttrList.add(it.value)
                    }
                }
                // Without a matched SKU the click has no effect.
                if (getGoodsSku() != null) {
                    if (goodsInfo != null) {
                        //传值（商品订单）
                        entry.goodsId = goodsInfo.goodsId//商品id
                        entry.goodsNumber = getGoodsSku()?.getCode() ?: ""
                        // The !! throws if the SKU returns no price.
                        entry.goodsPrice =
                            (NumberUtils.getTwoDecimal(getGoodsSku()?.getPrice()!!)).toInt()

                        entry.goodsCover = goodsInfo.cover ?: ""//商品图片
                        entry.recordNum = 1//购买数量
                        entry.discount = 1f//折扣0~1之间
                        // Quantity 1 at discount 1 makes the deal amount equal to the unit price.
                        entry.amount = entry.goodsPrice.toFloat()//成交价
                        entry.type = 10
                        // The !! throws if the matched SKU has no id.
                        entry.skuId = getGoodsSku()?.getSkuId()!!
                        entry.goodsName = goodsInfo.name ?: ""
                        entry.goodsAttrList.addAll(goodsAttrList)
                        entry.recordTime = TimeUtils.getNowMills()
                        goodsList.add(entry)
                    }

                    //跳转开单界面
                    SInputOrderActivity.start(context, entry, "")
                    // Closes the sheet once the order screen has been started with the entry.
                    dismiss()
                }
            }
        })
    }

    /**
     * Read by the button and by the price display after a match.
     */
    fun getGoodsSku(): GoodsSku? {
        return goodsSku
    }

    /**
     * Lets a caller choose the SKU directly, which enables the button, until the next selection
     * change clears it.
     */
    fun setGoodsSku(goodsSku: GoodsSku?) {
        this.goodsSku = goodsSku
    }
}
