/*
 * Lets a seller edit an existing order record. It loads the record by the id passed to start,
 * shows its customer and goods, and lets the user change the customer, add goods by search or
 * barcode scan, edit each line's quantity, discount and amount, and save. goodsList is the shared
 * state: the adapter renders it, the three TextWatchers in onBindViewHolder change its entries in
 * place, and onActivityResult and searchGoodsByBarcode append to it. Outside a pending save, a
 * list holding goods ends with a placeholder entry whose goodsId is -1, drawn as the add-goods
 * row, and every path that adds goods keeps it last. Saving strips the placeholder, sends the list
 * with recordId and customerId, and finishes with RESULT_OK on success.
 */
package com.dravabex.seller.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.dialog.OkCancelDialog
import com.dravabex.seller.R
import com.dravabex.seller.android.result.CaptureActivity
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.order.entry.OrderEntry
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.NumberUtils
import com.dravabex.seller.utils.SoftKeyboardUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.CenterTextView
import com.dravabex.seller.view.titlebar.BackTextTitleBar
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.coroutines.launch

class UpdateOrderActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created on the first tap of the title bar's right text and reused afterwards, so its
     * ok/cancel listener is attached only once.
     */
    var okCancelDialog: OkCancelDialog? = null

    override fun initView() {
        findViewById<CenterTextView>(R.id.tvSearchGoods).setOnClickListener(this)
        findViewById<CenterTextView>(R.id.tvScanGoods).setOnClickListener(this)
        findViewById<View>(R.id.tvSave).setOnClickListener(this)
        // The adapter property is initialized when the object is constructed, before initView
        // runs, so it is already set here.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<BackTextTitleBar>(R.id.titleBar).setTitle("修改录单")
        findViewById<BackTextTitleBar>(R.id.titleBar).setRightText("删除此单")
        findViewById<BackTextTitleBar>(R.id.titleBar).setRightStyle(14, mActivity.resources.getColor(R.color.cFFFFFF))
        findViewById<BackTextTitleBar>(R.id.titleBar).setRightListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (okCancelDialog == null) {
                    okCancelDialog = OkCancelDialog(mActivity)
                    okCancelDialog!!.setCancelable(true)
                    okCancelDialog!!.setCanceledOnTouchOutside(true)
                    okCancelDialog!!.setInfo("确定要删除该订单吗？", object :OkCancelDialog.ClickListener{
                        override fun ok() {
                            deleteOrder()
                        }

                        override fun cancel() {
                        }
                    })
                }
                // Prevents a second show call while the dialog is already on screen.
                if (okCancelDialog!!.isShowing) {
                    return
                }
                okCancelDialog!!.show()
            }
        })
    }

    fun deleteOrder() {
        showLoadingDialog()
        mainScope.launch {
            if (mLoadingDialog != null) {
                dismissLoadingDialog()
            }
        }
    }

    override fun initData() {
        // A missing extra yields -1, which counts as invalid, so the screen closes before any
        // request is made.
        recordId = intent.getLongExtra(KEY_RECORD_ID, -1)
        if (recordId == -1L) {
            finish()
            LogUtils.e("订单ID错误！")
            return
        }
        showLoadingDialog()
        mainScope.launch {
            try {
                val result = HttpHelper.getShoppingGuiDeData.getOrderDetail(recordId).await()
                // Only code 0 counts as success; any other code is just logged and goodsList stays
                // empty.
                if (result.code == 0) {
                    val data = result.data
                    val consumerBean = data.consumer
                    customerId = consumerBean.consumerId.toLong()
                    // consumerId 0 marks an anonymous customer, which gets the anonymous block
                    // with a fixed avatar and placeholder name. Any other id shows the text that
                    // StringUtils.getNotNullStr picks from remark and name, and loads the avatar
                    // as a circle.
                    if (customerId == 0L) {
                        //匿名
                        findViewById<LinearLayout>(R.id.llAnonymous).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvCustomerName).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivCustomerAvatar).setImageResource(R.drawable.icon_anonymous_avatar)
                        findViewById<TextView>(R.id.tvAnonymousName).setText("某客户")
                        findViewById<TextView>(R.id.tvAnonymousTip).setText("建议添加此客户微信后，修改客户")
                    } else {
                        //实名
                        findViewById<LinearLayout>(R.id.llAnonymous).visibility = View.GONE
                        findViewById<TextView>(R.id.tvCustomerName).visibility = View.VISIBLE
                        ImageLoadUtils.loadCircleImage(ImageBuilder(mActivity!!, consumerBean.consumerAvatar, findViewById<ImageView>(R.id.ivCustomerAvatar)).setPlaceHolder(R.drawable.icon_default_avatar).setScaleType(ImageView.ScaleType.CENTER_CROP))
                        findViewById<TextView>(R.id.tvCustomerName).setText(StringUtils.getNotNullStr(consumerBean.consumerRemark, consumerBean.consumerName))
                    }
                    // The reselect listener is set only once the customer has loaded, so it cannot
                    // be tapped earlier.
                    findViewById<View>(R.id.tvCustomerReselect).setOnClickListener(this@UpdateOrderActivity)

                    val goodsBeans = data.recordDetail
                    // Cleared first so that a reload never duplicates rows.
                    goodsList.clear()
                    // When the record has no goods, the list stays empty and no placeholder is
                    // added, so the empty-state llGoodsSelect block keeps its layout visibility.
                    if (goodsBeans.isNotEmpty()) {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llGoodsSelect).visibility = View.GONE

                        for (goodsBean in goodsBeans) {
                            val item = OrderEntry()
                            // 10 is the valid state. The watchers in onBindViewHolder set 11, 12
                            // or 13 to mark an invalid quantity, discount or amount.
                            item.type=10
                            item.goodsId = goodsBean.goodsId
                            item.goodsName = goodsBean.goodsName
                            item.goodsNumber = goodsBean.goodsNumber
                            item.goodsPrice =goodsBean.goodsPrice
                            item.goodsCover = goodsBean.goodsCover
                            item.recordNum = goodsBean.recordNum
                            item.discount = goodsBean.discount.toFloat()
                            item.amount = goodsBean.amount
                            item.skuId=goodsBean.goodsSkuId
                            goodsList.add(item)
                        }
                        // Trailing placeholder with goodsId -1; getItemViewType turns it into the
                        // add-goods row.
                        val addItem = OrderEntry()
                        addItem.goodsId = -1
                        goodsList.add(addItem)
                    }
                } else {
                    LogUtils.e("获取消费记录失败 " + result.errorMsg)
                }
            } catch (e : Exception) {
                LogUtils.e("获取消费记录 " + e.printStackTrace())
            } finally {
                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }
                LogUtils.e("%" + goodsList.size)
                adapter.notifyDataSetChanged()
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored entirely, including the save-button restyle.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CUSTOMER) {
                if (data == null) {
                    LogUtils.e("获取客户数据出错！")
                } else {
                    // The id arrives as an Int extra and is widened to Long. A missing extra gives
                    // -1, which setSaveStyle treats as no customer, while 0 is the anonymous
                    // customer and counts as chosen.
                    customerId = data.getIntExtra("customer_id", -1).toLong()
                    if (customerId == 0L) {
                        //匿名
                        findViewById<LinearLayout>(R.id.llAnonymous).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvCustomerName).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivCustomerAvatar).setImageResource(R.drawable.icon_anonymous_avatar)
                        findViewById<TextView>(R.id.tvAnonymousName).setText("某客户")
                        findViewById<TextView>(R.id.tvAnonymousTip).setText("建议添加此客户微信后，修改客户")
                    } else {
                        //实名
                        findViewById<LinearLayout>(R.id.llAnonymous).visibility = View.GONE
                        findViewById<TextView>(R.id.tvCustomerName).visibility = View.VISIBLE
                        val avatar = data.getStringExtra("customer_avatar")
                        ImageLoadUtils.loadCircleImage(ImageBuilder(mActivity!!, avatar, findViewById<ImageView>(R.id.ivCustomerAvatar)).setPlaceHolder(R.drawable.icon_default_avatar).setScaleType(ImageView.ScaleType.CENTER_CROP))
                        findViewById<TextView>(R.id.tvCustomerName).setText(data.getStringExtra("customer_show_name"))
                    }
                    findViewById<View>(R.id.tvCustomerReselect).setOnClickListener(this)
                }
                // Restyles the save button on every OK customer result, even when data was null.
                setSaveStyle()
            } else if (requestCode == REQUEST_CODE_SEARCH_GOODS) {
                if (data == null) {
                    LogUtils.e("获取商品数据出错！")
                } else {
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llGoodsSelect).visibility = View.GONE
                    // Expects an OrderEntry serialized under goods_info inside the bundle extra;
                    // the cast throws if anything else is stored there.
                    val bundle = data.getBundleExtra("bundle")
                    val goodsInfo = bundle.getSerializable("goods_info") as OrderEntry
                    // Keeps the placeholder last. An empty list [A] becomes [A, +], and a list
                    // ending in the placeholder, [X, +], becomes [X, A, +].
                    if (goodsList.isEmpty()) {
                        //说明当前没有商品，直接添加选中的商品。注意不要忘记末尾添加一个选择商品
                        goodsList.add(goodsInfo)
                        val addItem = OrderEntry()
                        addItem.goodsId = -1
                        goodsList.add(addItem)
                    } else {
                        // The last entry is removed first and added back after the new goods,
                        // which moves the placeholder back to the end.
                        val lastItem = goodsList.removeAt(goodsList.size - 1)
                        if (-1 == lastItem.goodsId) {
                            //说明加在最后是个按钮，直接用加的那个位置
                            goodsList.add(goodsInfo)
                            goodsList.add(lastItem)
                        } else {
                            //说明末尾不是按钮，要往末尾加一个按钮了。
                            goodsList.add(goodsInfo)
                            goodsList.add(lastItem)
                            val addItem = OrderEntry()
                            addItem.goodsId = -1
                            goodsList.add(addItem)
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
                setSaveStyle()
            } else if (requestCode == REQUEST_CODE_SCAN_GOODS) {
                // Unlike the other two branches this one returns early without restyling, so
                // searchGoodsByBarcode restyles the save button itself when it adds a row.
                if (data == null || data.extras == null) {
                    LogUtils.e("获取条码数据为空")
                    return
                }
                val bundle = data.extras
                val code = bundle!!.getString("code")
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("未获取到条码")
                    return
                }
                // The lookup is asynchronous; goodsList changes only when the coroutine in
                // searchGoodsByBarcode gets a result.
                searchGoodsByBarcode(code)
            }
        }
    }

    /**
     * Looks up a scanned barcode. If the server returns goods, it appends a new line with quantity
     * 1, discount 1 and amount equal to the price, handling the placeholder the same way as a
     * searched item. A non-zero code, null data or any exception all end in the same not-found
     * toast.
     */
    private fun searchGoodsByBarcode(barcode: String) {
        mainScope.launch {
            try {
                val resultBean = HttpHelper.getShoppingGuiDeData.searchGoodsByBarcode(barcode).await()
                if (resultBean.code == 0) {
                    val goodsInfo = resultBean.data
                    if (goodsInfo == null) {
                        ToastUtils.showToast("未找到该商品")
                        return@launch
                    }
                    findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llGoodsSelect).visibility = View.GONE
                    val bean: OrderEntry = OrderEntry()
                    bean.goodsId = goodsInfo.goodsId
                    bean.goodsName = goodsInfo.goodsName
                    bean.goodsNumber = goodsInfo.goodsCode
                    bean.goodsPrice = NumberUtils.getTwoDecimal(goodsInfo.goodsPrice).toInt()
                    bean.goodsCover = goodsInfo.goodsCover
                    bean.recordNum = 1
                    bean.discount = 1f
                    // The starting amount is just the unit price because quantity and discount
                    // both start at 1.
                    bean.amount = bean.goodsPrice.toFloat()
                    bean.type = OrderEntry.TYPE_OK
                    bean.skuId = goodsInfo.skuId
                    if (goodsList.isEmpty()) {
                        //说明当前没有商品，直接添加选中的商品。注意不要忘记末尾添加一个选择商品
                        goodsList.add(bean)
                        val addItem = OrderEntry()
                        addItem.goodsId = -1
                        goodsList.add(addItem)
                    } else {
                        val lastItem = goodsList.removeAt(goodsList.size - 1)
                        if (-1 == lastItem.goodsId) {
                            //说明加在最后是个按钮，直接用加的那个位置
                            goodsList.add(bean)
                            goodsList.add(lastItem)
                        } else {
                            //说明末尾不是按钮，要往末尾加一个按钮了。
                            goodsList.add(bean)
                            goodsList.add(lastItem)
                            val addItem = OrderEntry()
                            addItem.goodsId = -1
                            goodsList.add(addItem)
                        }
                    }
                    adapter.notifyDataSetChanged()
                    setSaveStyle()
                } else {
                    ToastUtils.showToast("未找到该商品")
                }
            } catch (e: Exception) {
                ToastUtils.showToast("未找到该商品")
            }


        }
    }

    /**
     * The save button is grey while no customer has been picked (customerId -1) or while the list
     * has no real goods. That covers both an empty list and one whose first entry is the
     * placeholder. Otherwise it is blue. This only changes the color; onClick re-checks the same
     * conditions before saving.
     */
    private fun setSaveStyle() {
        if (customerId == -1L || goodsList.isEmpty() || -1 == goodsList[0].goodsId) {
            findViewById<TextView>(R.id.tvSave).setBackgroundColor(mActivity!!.resources.getColor(R.color.c999999))
        } else {
            findViewById<TextView>(R.id.tvSave).setBackgroundColor(mActivity!!.resources.getColor(R.color.c4A78FF))
        }
    }

    /**
     * Handles the customer reselect text, the two goods-picking buttons and the save button. Each
     * picker is started for a result that comes back through onActivityResult under the matching
     * request code.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvCustomerReselect -> OrderConsumerSelectActivity.start(mActivity!!, REQUEST_CODE_CUSTOMER)
            R.id.tvSearchGoods -> OrderGoodsSearchActivity.start(mActivity!!, REQUEST_CODE_SEARCH_GOODS)
            // The scanner opens only when RxPermissions reports CAMERA as granted; on denial
            // nothing happens.
            R.id.tvScanGoods -> RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(object : Consumer<Boolean> {
                override fun accept(aBoolean: Boolean) {
                    if (aBoolean) startActivityForResult(Intent(mActivity, CaptureActivity::class.java), REQUEST_CODE_SCAN_GOODS)
                }
            })
            R.id.tvSave -> {
                SoftKeyboardUtils.closeSoftKeyboard(findViewById(R.id.titleBar))
                // Uses the same conditions as setSaveStyle, so tapping a grey button does nothing.
                if (customerId == -1L) {
                    return
                }
                if (goodsList.isEmpty() || -1 == goodsList[0].goodsId) {
                    return
                }
                // 数量、折扣或金额未正确填写时不提交，刷新列表显示提示
                for (item in goodsList) {
                    if (item.type == 11) {
                        adapter.notifyDataSetChanged()
                        return
                    }
                    if (item.type == 12) {
                        adapter.notifyDataSetChanged()
                        return
                    }
                    if (item.type == 13) {
                        adapter.notifyDataSetChanged()
                        return
                    }
                }
                // The placeholder must not be sent, so it is removed here; if the last entry is a
                // real goods line, it is put straight back.
                val lastItem = goodsList.removeAt(goodsList.size - 1)
                if (-1 != lastItem.goodsId) {
                    goodsList.add(lastItem)
                }
                adapter.notifyDataSetChanged()
                showLoadingDialog()
                // Unlike the loading calls, this request uses a callback. lastItem is captured so
                // that the failure path can restore the placeholder.
                HttpRequest.getInstance().updateOrder(recordId, customerId, goodsList, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                    override fun onSuccess(t: SimpleModel) {
                        // Once the activity is finishing, both callbacks do nothing, including
                        // dismissing the dialog.
                        if (isFinishing) return
                        dismissLoadingDialog()
                        ToastUtils.showToast("修改订单成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onFail(code: Int, message: String) {
                        if (isFinishing) return
                        dismissLoadingDialog()
                        // Restores the add-goods row removed before sending, so the user can keep
                        // editing and retry.
                        if (-1 == lastItem.goodsId) {
                            goodsList.add(lastItem)
                        }
                        adapter.notifyDataSetChanged()
                        LogUtils.e("修改订单失败：" + code + ", " + StringUtils.getNotNullStr(message))
                    }
                })

            }
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.activity_update_order
    }


    /**
     * -1 means no customer chosen and 0 is an anonymous customer; initData and the customer picker
     * result set it.
     */
    private var customerId: Long = -1
    /**
     * Set once in initData from the start intent; sent with every save.
     */
    private var recordId: Long = -1

    /**
     * Backing list for GoodsListAdapter. The row watchers change entries in place, so the objects
     * submitted on save carry the edited values.
     */
    val goodsList = ArrayList<OrderEntry>()


    /**
     * Renders two view types, goods rows and the single trailing add row, chosen by whether
     * goodsId is -1.
     */
    inner class GoodsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Height of one goods row, measured once from the first inflated goods view and used to
        // stretch the error cover over the whole row.
        private var itemHeight = 0

        override fun getItemViewType(position: Int): Int {
            return if (-1 == goodsList[position].goodsId) TYPE_ADD else TYPE_GOODS
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (TYPE_ADD == viewType) {
                val itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_order_goods_add, viewGroup, false)
                viewHolder = AddViewHolder(itemView)
            } else {
                val itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_order_goods, viewGroup, false)
                if (itemHeight <= 0) {
                    itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    itemHeight = itemView.measuredHeight
                }
                viewHolder = GoodsViewHolder(itemView)
                // Keeps a goods holder out of the recycled pool. Its listeners capture one
                // OrderEntry, and this stops them from being reused for another entry.
                viewHolder.setIsRecyclable(false);//商品条目不参与复用
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is GoodsViewHolder) {
                val item = goodsList!!.get(position)
                val holder = viewHolder
                // The overlay and its tip come only from item.type, which the watchers set and
                // onClick(tvSave) reads.
                if (item.type == 11) {
                    val layoutParams = holder.rlCover.layoutParams
                    layoutParams.height = itemHeight
                    holder.rlCover.layoutParams = layoutParams
                    holder.rlCover.visibility = View.VISIBLE
                    holder.tvCoverTip.text = "请输入正确的数量"
                } else if (item.type == 12) {
                    val layoutParams = holder.rlCover.layoutParams
                    layoutParams.height = itemHeight
                    holder.rlCover.layoutParams = layoutParams
                    holder.rlCover.visibility = View.VISIBLE
                    holder.tvCoverTip.text = "请输入正确的折扣"
                } else if (item.type == 13) {
                    val layoutParams = holder.rlCover.layoutParams
                    layoutParams.height = itemHeight
                    holder.rlCover.layoutParams = layoutParams
                    holder.rlCover.visibility = View.VISIBLE
                    holder.tvCoverTip.text = "请输入正确的金额"
                } else {
                    holder.rlCover.visibility = View.GONE
                }
                ImageLoadUtils.loadRoundImage(ImageBuilder(mActivity!!, item.goodsCover, holder.ivImage).setPlaceHolder(R.drawable.icon_default_square_round).setError(R.drawable.icon_default_error_square_round))
                holder.tvNumber.text = "名称：" + item.goodsName
                holder.tvPrice.text = "售价：¥" + NumberUtils.getMaxTwoDecimal(item.goodsPrice)
                // The fields are filled before this bind's watchers are attached below.
                holder.etCount.setText(item.recordNum.toString())
                holder.etCount.setSelection(item.recordNum.toString().length)
                holder.etDiscount.setText(NumberUtils.getMaxTwoDecimal(item.discount))
                holder.etMoney.setText(NumberUtils.getMaxTwoDecimal(item.amount))
                // If the list has no real goods, the empty-state block is shown before the search
                // picker opens. The chosen goods come back through REQUEST_CODE_SEARCH_GOODS and
                // are appended; this row stays in the list.
                holder.tvReselect.setOnClickListener(View.OnClickListener {
                    if (goodsList.isEmpty() || -1 == goodsList[0].goodsId) {
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llGoodsSelect).visibility = View.VISIBLE
                    }
                    OrderGoodsSearchActivity.start(mActivity!!, REQUEST_CODE_SEARCH_GOODS)
                })
                // Removes this entry. If only the placeholder is left, the list is cleared and the
                // empty-state block replaces the list.
                holder.ivDelete.setOnClickListener(View.OnClickListener {
                    goodsList.remove(item)
                    if (goodsList.isEmpty() || -1 == goodsList[0].goodsId) {
                        goodsList.clear()
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llGoodsSelect).visibility = View.VISIBLE
                    }
                    adapter.notifyDataSetChanged()
                })
                // Tapping the row hides the cover on screen only; item.type is unchanged, so the
                // next full refresh or save attempt shows the cover again.
                holder.llRoot.setOnClickListener(View.OnClickListener {
                    holder.rlCover.visibility = View.GONE
                })
                //由于我们会操作整个列表的刷新，所以此处的操作不会刷新个别item。
                holder.etCount.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    // An empty field flags the line as 11 and stops before the totals change.
                    // Input starting with 0 is replaced by 1, so typing 05 gives 1. Otherwise the
                    // amount is recomputed: price 100, quantity 3 and discount 0.8 give 240,
                    // passed through NumberUtils.getOneDecimal. If the discount field is empty,
                    // discount and amount are zeroed instead.
                    override fun afterTextChanged(s: Editable) {
                        if (TextUtils.isEmpty(s.toString().trim())) {
                            item.type = 11
                            return
                        } else {
                            item.type = 10
                        }
                        val count: Int
                        if (s.toString().startsWith("0")) {
                            // This setText runs while the watcher is still attached, so it
                            // re-enters afterTextChanged with "1". The outer call then finds
                            // recordNum already 1 and returns at the equality check.
                            holder.etCount.setText("1")
                            holder.etCount.setSelection(1)
                            count = 1
                        } else {
                            count = Integer.parseInt(s.toString())
                        }
                        // Skips work when the value is unchanged, which also ends the chain of
                        // watcher calls that setText triggers.
                        if (item.recordNum == count) return
                        item.recordNum = count
                        if (TextUtils.isEmpty(holder.etDiscount.getText().toString().trim())) {
                            item.discount = 0f
                            item.amount = 0f
                        } else {
                            item.amount = NumberUtils.getOneDecimal(item.goodsPrice.toFloat() * item.recordNum * item.discount)
                        }
                        // Writing etMoney fires the amount watcher, which derives the discount
                        // from the new amount. When its parsed value matches item.amount, it stops
                        // at its own equality check.
                        holder.etMoney.setText(NumberUtils.getMaxOneDecimal(item.amount))
                    }
                })
                //由于我们会操作整个列表的刷新，所以此处的操作不会刷新个别item。
                holder.etDiscount.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    // Normalizes the typed discount to a fraction. A leading dot is rewritten as
                    // 0, a leading 0 without a dot becomes a decimal, values above 1 are clamped
                    // to 1, and a lone 0 stays on screen but is flagged as 12. A discount of 0
                    // stops before the totals change; a valid one recomputes amount as price ×
                    // quantity × discount, for example 50 × 2 × 0.5 = 50.
                    override fun afterTextChanged(s: Editable) {
                        var discountString: String? = s.toString()
                        if (TextUtils.isEmpty(discountString!!.trim { it <= ' ' })) {
                            item.type = 12
                            return
                        }
                        if (discountString == "00") {
                            discountString = "0"
                        }
                        var discountInt: Float = 1f
                        if (discountString.startsWith(".")) {
                            // The watcher detaches itself around each of its own setText calls so
                            // the rewrite does not re-enter this method.
                            holder.etDiscount.removeTextChangedListener(this)
                            holder.etDiscount.setText("0")
                            holder.etDiscount.setSelection(1)
                            holder.etDiscount.addTextChangedListener(this)
                        } else if (discountString.startsWith("0") && discountString.length >= 2 && !discountString.contains(".")) { //以0开头且没有小数点时转成小数（02 -> 0.2）
                            holder.etDiscount.removeTextChangedListener(this)
                            val two = NumberUtils.getTwoDecimal(discountString.replace("0", "0."))
                            holder.etDiscount.setText(two.toString())
                            holder.etDiscount.setSelection(two.toString().length)
                            holder.etDiscount.addTextChangedListener(this)
                            discountInt = NumberUtils.getTwoDecimal(discountString.replace("0", "0."))
                        } else if (discountString.toFloat() > 1) {
                            holder.etDiscount.removeTextChangedListener(this)
                            holder.etDiscount.setText("1")
                            holder.etDiscount.setSelection(1)
                            holder.etDiscount.addTextChangedListener(this)
                        } else if (!(discountString.length == 1 && discountString == "0")) { //单独输入0时保留显示。
                            discountInt = NumberUtils.getTwoDecimal(discountString)
                        } else {
                            discountInt = 0f
                        }
                        // Zero flags the line as invalid and returns before the stored discount
                        // and amount change.
                        if (0f == discountInt) {
                            item.type = 12
                            return
                        } else {
                            item.type = 10
                        }
                        // This equality check ends the chain when etMoney's watcher writes back
                        // the same discount.
                        if (item.discount == discountInt) return
                        item.discount = discountInt
                        if (TextUtils.isEmpty(holder.etCount.getText().toString().trim())) {
                            item.recordNum = 0
                            item.amount = 0f
                        } else {
                            item.amount = NumberUtils.getOneDecimal(item.goodsPrice.toFloat() * item.recordNum * item.discount)
                        }
                        holder.etMoney.setText(NumberUtils.getMaxOneDecimal(item.amount))
                    }
                })

                //由于我们会操作整个列表的刷新，所以此处的操作不会刷新个别item。
                holder.etMoney.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    // Takes the typed amount and derives the discount from it. A leading dot is
                    // read as 1, and any value below 0.1 is replaced on screen and in the item by
                    // the unit price. Example: amount 240 with quantity 3 and price 100 gives 240
                    // / 3 / 100 = 0.8, passed through NumberUtils.getTwoDecimal and written to
                    // etDiscount.
                    override fun afterTextChanged(s: Editable) {
                        val c = s.toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(c)) {
                            item.type = 13
                            return
                        } else {
                            item.type = 10
                        }
                        var moneyString = s.toString()
                        if (moneyString.startsWith(".")) {
                            moneyString = "1"
                        }
                        val moneyD: Float
                        if (NumberUtils.getOneDecimal(moneyString) < 0.1) { //必须大于0.1
                            holder.etMoney.setText(NumberUtils.getMaxOneDecimal(item.goodsPrice.toFloat()))
                            moneyD = item.goodsPrice.toFloat()
                        } else {
                            moneyD = NumberUtils.getOneDecimal(moneyString)
                        }
                        if (item.amount == moneyD) return
                        item.amount = moneyD
                        // With an empty quantity field only recordNum is zeroed; the stored
                        // discount keeps its old value and is written back as is.
                        if (TextUtils.isEmpty(holder.etCount.getText().toString().trim())) {
                            item.recordNum = 0
                        } else {
                            item.discount = NumberUtils.getTwoDecimal((item.amount / item.recordNum / item.goodsPrice).toFloat())
                        }
                        // Writing etDiscount fires the discount watcher, which recomputes amount
                        // and writes etMoney again. The equality checks in both watchers are what
                        // end this back-and-forth.
                        holder.etDiscount.setText(NumberUtils.getMaxTwoDecimal(item.discount))
                    }
                })
            }
        }

        override fun getItemCount(): Int {
            return goodsList.size
        }

    }

    /**
     * Holds the views of one goods row; all listeners are attached in onBindViewHolder, not here.
     */
    inner class GoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llRoot: LinearLayout
        val ivImage: ImageView
        val tvNumber: TextView
        val tvPrice: TextView
        val etCount: EditText
        val etDiscount: EditText
        val etMoney: EditText
        val ivDelete: ImageView
        val tvReselect: TextView
        val rlCover: RelativeLayout
        val tvCoverTip: TextView

        init {
            llRoot = itemView.findViewById(R.id.ll_root)
            ivImage = itemView.findViewById(R.id.iv_image)
            tvNumber = itemView.findViewById(R.id.tv_number)
            tvPrice = itemView.findViewById(R.id.tv_price)
            etCount = itemView.findViewById(R.id.et_count)
            etDiscount = itemView.findViewById(R.id.et_discount)
            etMoney = itemView.findViewById(R.id.et_money)
            ivDelete = itemView.findViewById(R.id.iv_delete)
            tvReselect = itemView.findViewById(R.id.tv_reselect)
            rlCover = itemView.findViewById(R.id.rl_cover)
            tvCoverTip = itemView.findViewById(R.id.tv_cover_tip)
        }
    }

    /**
     * The add row wires its search and scan buttons once, when it is created, because those
     * actions depend on no entry. Results return under the same request codes as the screen's top
     * buttons.
     */
    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<View>(R.id.tv_search_goods).setOnClickListener {
                OrderGoodsSearchActivity.start(mActivity!!, REQUEST_CODE_SEARCH_GOODS)
            }
            itemView.findViewById<View>(R.id.tv_scan_goods).setOnClickListener {
                RxPermissions(this@UpdateOrderActivity).request(Manifest.permission.CAMERA).subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean) startActivityForResult(Intent(mActivity, CaptureActivity::class.java), REQUEST_CODE_SCAN_GOODS)
                    }
                })
            }
        }
    }

    companion object {
        /**
         * Extra key written by start and read by initData.
         */
        val KEY_RECORD_ID = "record_id"
        /**
         * Opens the editor for a result; the caller receives RESULT_OK after a successful save.
         */
        fun start(activity: Activity, recordId: Long, requestCode: Int) {
            val intent = Intent(activity, UpdateOrderActivity::class.java)
            intent.putExtra(KEY_RECORD_ID, recordId)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Route results in onActivityResult. They share the values 11 to 13 with the item.type
         * flags, but the two sets are only ever compared within their own kind.
         */
        private val REQUEST_CODE_CUSTOMER = 11
        private val REQUEST_CODE_SEARCH_GOODS = 12
        private val REQUEST_CODE_SCAN_GOODS = 13

        /**
         * View types returned by getItemViewType and checked in onCreateViewHolder.
         */
        private val TYPE_GOODS = 1
        private val TYPE_ADD = 2
    }

    /**
     * Initialized with the object even though it is declared last, so initView can attach it. It
     * reads goodsList on every call, so it always reflects the current list.
     */
    var adapter = GoodsListAdapter()

}
