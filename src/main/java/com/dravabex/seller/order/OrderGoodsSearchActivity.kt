package com.dravabex.seller.order

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.GoodsInfo
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseListCallback
import com.dravabex.seller.order.adapter.OrderGoodsAdapter
import com.dravabex.seller.order.entry.OrderEntry
import com.dravabex.seller.order.order_goods.OrderGoodsInfo
import com.dravabex.seller.utils.ListUtils
import com.dravabex.seller.utils.NumberUtils
import com.dravabex.seller.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_order_goods_search.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Screen for searching SKUs by keyword. Tapping a result builds an OrderEntry, and the result is
 * either returned to the caller or passed to SInputOrderActivity, depending on how this screen was
 * started.
 */
class OrderGoodsSearchActivity : BaseActivity() {

    /**
     * Backing list shared with mAdapter. getData clears and refills this same instance and then
     * calls notifyDataSetChanged, so the adapter must keep pointing at it.
     */
    private val mList = ArrayList<OrderGoodsInfo>()
    private val mAdapter = OrderGoodsAdapter(mList)

    private val recentGoodsList = ArrayList<GoodsInfo>()

    /**
     * Mirrors the edit text through onTextChanged. The search button and the keyboard search
     * action both read this field, not the view.
     */
    private var keyword = ""

    /**
     * Stays empty unless the String overload of start supplied it. It is forwarded unchanged to
     * SInputOrderActivity.
     */
    private var customerId = ""

    companion object {

        const val KEY_GOODS_INFO = "goods_info"

        const val CUSTOMER_ID = "customerId"

        /**
         * Starts for a result, so callingActivity is non-null and a tapped item is returned
         * through setResult. No customer id is attached on this path.
         */
        fun start(activity: Activity, requestCode: Int){
            activity.startActivityForResult(Intent(activity, OrderGoodsSearchActivity::class.java), requestCode)
        }

        /**
         * Plain start, so a pick opens SInputOrderActivity. The extra is added only when the id is
         * non-empty, so initData's hasExtra check leaves customerId as "" otherwise.
         */
        fun start(activity: Activity, customerId: String) {
            val intent = Intent(activity, OrderGoodsSearchActivity::class.java)
            if (!TextUtils.isEmpty(customerId)) {
                intent.putExtra(CUSTOMER_ID, customerId)
            }
            activity.startActivity(intent)
        }
    }


    override fun initView() {
        recyclerViewSearch.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerViewSearch.adapter = mAdapter
        viewEmptyPage.setTipContent("抱歉，没有找到相关商品")
        viewEmptyPage.setTipImage(R.drawable.ic_default_empty)
        // Listeners are wired after the adapter is attached to the list.
        bindEvent()
    }

    private fun bindEvent(){
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter:BaseQuickAdapter<Any,BaseViewHolder> , view: View, position: Int) {
                // The click position indexes mList directly, which holds because the adapter
                // displays exactly this list.
                mList[position].also {
                    val entry = OrderEntry().apply {
                        goodsId = it.goodsId
                        goodsNumber = it.goodsCode
                        goodsPrice = NumberUtils.getTwoDecimal(it.goodsPrice).toInt()
                        goodsCover = it.goodsCover
                        // A new entry starts at quantity 1 with discount 1, so its amount is
                        // simply the converted goodsPrice.
                        recordNum = 1
                        discount = 1f
                        amount = goodsPrice.toFloat() // 原价计算
                        type = OrderEntry.TYPE_OK // 默认 有库存
                        skuId = it.skuId
                        goodsAttrList.addAll(it.attrList)
                        goodsName = it.goodsName
                        recordTime = TimeUtils.getNowMills()
                    }

                    // Started for a result (the order edit screen), the pick goes back under bundle/goods_info.
                    if (callingActivity != null) {
                        setResult(Activity.RESULT_OK, Intent().putExtra("bundle", Bundle().apply { putSerializable(KEY_GOODS_INFO, entry) }))
                    } else {
                        SInputOrderActivity.start(this@OrderGoodsSearchActivity, entry, customerId)
                    }
                }
                // Runs after either branch, so any pick closes the search screen.
                finish()
            }
        }

        ivSearchBack.setOnClickListener {
            finish()
        }

        etOrderSearch.setOnTouchListener { _, event ->
            val drawableRight = etOrderSearch.compoundDrawables[2]
            etOrderSearch.isCursorVisible = true
            //处理事件
            val width = mActivity.resources.getDimensionPixelOffset(R.dimen.dp_20)
            if (drawableRight != null ) {
                // tapping the clear icon empties the input and reloads the unfiltered list
                if (event.x > (etOrderSearch.width - width) - drawableRight.bounds.width()) {
                    // Setting empty text fires onTextChanged, which resets keyword to "" and drops
                    // the clear icon. getData() then reloads with an empty keyword.
                    etOrderSearch.setText("")
                    getData()
                    // Consuming the touch keeps the edit text from also handling this tap.
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }

        etOrderSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val drawableLeft = mActivity.resources.getDrawable(R.drawable.icon_edit_search)
                // Bounds must be set explicitly because setCompoundDrawables uses each drawable's
                // current bounds rather than its intrinsic size.
                drawableLeft.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
                var drawableRight: Drawable? = null
                if (!TextUtils.isEmpty(s)) {
                    drawableRight = mActivity.resources.getDrawable(R.drawable.icon_edit_clear)
                    drawableRight!!.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
                    keyword = s.toString()
                } else {
                    keyword = ""
                }
                etOrderSearch.setCompoundDrawables(drawableLeft, null, drawableRight, null)
            }
        })
        // An empty keyword only shows a toast; no request is sent.
        tvOrderSearch.setOnClickListener {
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showToast("搜索内容不能为空")
            } else {
                getData(keyword)
            }
        }
        etOrderSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is consumed; every other editor action returns false
                // and falls through to default handling.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showToast("搜索内容不能为空")
                    } else {
                        getData(keyword)
                    }
                    true
                } else {
                    false
                }
            }
        })
    }

    override fun initData() {
        // This dialog covers the initial load and is dismissed in getData's finally block.
        showLoadingDialog(true)
        if (intent.hasExtra(CUSTOMER_ID)) customerId = intent.getStringExtra(CUSTOMER_ID)

        // The two requests run independently. The recent-goods callback only toggles section
        // visibility, while getData fills the result list.
        initRecentGoods()
        getData()
    }

    /**
     * Every request asks for page 1 with 20 items, so at most 20 results are shown and there is no
     * paging.
     */
    private fun getData(keyword: String = "") {
        val map: MutableMap<String, String> =
            hashMapOf(
                "keyword" to keyword,
                "page" to 1.toString(),
                "size" to 20.toString()
            )
        mainScope.launch {
            try {
                val bean =
                    HttpHelper.getShoppingGuiDeData.getSKUShoppingList(map).await()
                // A response with a non-zero code leaves mList untouched, so whatever was shown
                // before stays on screen.
                if(bean.code == 0){
                    mList.clear()
                    if(bean.data.list.isNotEmpty()){
                        mList.addAll(bean.data.list)
                    }
                }
            } catch (e: Exception) {
                // request failures clear the list so earlier results are not shown for this keyword
                if (e is CancellationException) throw e
                mList.clear()
                ToastUtils.showToast("搜索失败，请重试")
            } finally {
                // The finally block runs after success, a non-zero code, a failure or a
                // cancellation, so the empty page and the adapter are updated on every path.
                if(mList.size == 0){
                    viewEmptyPage.visibility = View.VISIBLE
                }else{
                    viewEmptyPage.visibility = View.GONE
                }
                // Guarded because later searches can run without the dialog having been created.
                if (this@OrderGoodsSearchActivity.mLoadingDialog != null) dismissLoadingDialog()
                mAdapter.notifyDataSetChanged()
            }
        }
    }



    private fun initRecentGoods() {
        HttpRequest.getInstance().getLastShelveGoods(object : ResponseListCallback<GoodsInfo>(GoodsInfo::class.java) {
            override fun onSuccess(response: List<GoodsInfo>) {
                // Skips view updates once the activity is closing, since the callback can arrive
                // after finish.
                if (!isFinishing) {
                    // An empty list hides the recent section and shows the search list. A
                    // non-empty list shows the recent section and leaves the search list's
                    // visibility as it is.
                    if (ListUtils.isEmpty(response)) {
                        llRecentGoods.visibility = View.GONE
                        recyclerViewSearch.visibility = View.VISIBLE
                    } else {
                        llRecentGoods.visibility = View.VISIBLE
                        recentGoodsList.clear()
                        recentGoodsList.addAll(response)
                    }
                }
            }

            // On failure the screen falls back to the same layout as for an empty response.
            override fun onFail(code: Int, message: String) {
                if (!isFinishing) {
                    llRecentGoods.visibility = View.GONE
                    recyclerViewSearch.visibility = View.VISIBLE
                }

            }
        })
    }

    /**
     * Supplies the layout whose views the synthetic imports refer to.
     */
    override fun getLayoutRes(): Int {
        return R.layout.activity_order_goods_search
    }

}
