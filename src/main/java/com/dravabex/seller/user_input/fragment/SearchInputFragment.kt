/*
 * Lets a user pick a customer from a searchable list, then either submits a new order for that
 * customer or moves an existing record to them. The host calls setOrderList or setRecordId first,
 * and whichever it calls last sets fromUpdate, which picks the path a list click takes.
 * UserInputViewModel supplies the data through two LiveData streams: customerList for the full
 * list and consumerData for keyword search results. Both observers rebuild mList and refresh the
 * shared adapter. Touching the input enters a search state that widens the input and shows the
 * search button; close and onHiddenChanged leave that state.
 */
package com.dravabex.seller.user_input.fragment

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseFragment
import com.dravabex.seller.R
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.order.entry.OrderEntry
import com.dravabex.seller.user_input.OrderResultActivity
import com.dravabex.seller.user_input.adapter.SearchInputAdapter
import com.dravabex.seller.user_input.entry.SearchInputSection
import com.dravabex.seller.user_input.entry.search.SearchConsumerEntry
import com.dravabex.seller.user_input.model.UserInputViewModel
import com.dravabex.seller.utils.SoftKeyboardUtils
import com.dravabex.seller.utils.ToastUtils
import kotlinx.android.synthetic.main.search_input_fragment.*
import kotlinx.coroutines.launch

class SearchInputFragment : BaseFragment() {
    private lateinit var viewModel: UserInputViewModel
    /**
     * Backs mAdapter directly, so every change to it must be followed by notifyDataSetChanged for
     * the RecyclerView to match.
     */
    private val mList = ArrayList<SearchInputSection>()
    private val mAdapter =
        SearchInputAdapter(R.layout.user_input_item, R.layout.user_input_header_item, mList)
    /**
     * Keeps toSearchState from running again when the user touches the input while already
     * searching.
     */
    private var isSearchState = false
    private var keyword = ""

    /**
     * Goods for a new order, copied in by setOrderList; inputOrder may drop its last element
     * before submitting.
     */
    private var orderEntryList = ArrayList<OrderEntry>()

    private var recordId = ""
    /**
     * Set to true by setRecordId and to false by setOrderList, so the last of the two calls
     * decides whether a click updates or creates.
     */
    private var fromUpdate = false

    override fun getLayoutRes(): Int {
        return R.layout.search_input_fragment
    }

    override fun initViewGrated(view: View) {
        mSearchInputCE.setShadowLayer(100f, 3f, 0f, Color.parseColor("#EEEEEE"))
        initRv()
        bindEvent()
    }

    private fun bindEvent() {
        KeyboardUtils.clickBlankArea2HideSoftInput()
        // Returns true only for a touch on the clear icon, which consumes the event; any other
        // touch returns false, so the field still focuses and places its cursor.
        mSearchInputCE.setOnTouchListener { _, event ->
            val drawable = mSearchInputCE.compoundDrawables[2]
            val offset = resources.getDimensionPixelOffset(R.dimen.dp_20)
            //点击右侧清除图标时清空输入
            if (drawable != null && event.x > mSearchInputCE.width - offset - mSearchInputCE.compoundDrawables[2].bounds.width()) {
                // Clearing the text also fires onTextChanged, which resets keyword and removes the
                // clear icon; the full customer list is then fetched again.
                mSearchInputCE.setText("")
                viewModel.fetchCustomerList()
                return@setOnTouchListener true
            }
            if (!isSearchState) {
                toSearchState(true)
            }
            return@setOnTouchListener false
        }

        mSearchInputCE.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Both drawables get their bounds set here because setCompoundDrawables, unlike
                // the intrinsic-bounds variant, draws nothing without them.
                val drawableLeft = resources.getDrawable(R.drawable.icon_edit_search)
                drawableLeft.setBounds(
                    0,
                    0,
                    drawableLeft.minimumWidth,
                    drawableLeft.minimumHeight
                )
                var drawableRight: Drawable? = null
                // keyword mirrors the field, so the search button reads it without touching the
                // view.
                if (!TextUtils.isEmpty(s)) {
                    drawableRight = resources.getDrawable(R.drawable.icon_edit_clear)
                    drawableRight!!.setBounds(
                        0,
                        0,
                        drawableRight.minimumWidth,
                        drawableRight.minimumHeight
                    )
                    keyword = s.toString()
                } else {
                    keyword = ""
                }
                mSearchInputCE.setCompoundDrawables(drawableLeft, null, drawableRight, null)
            }
        })

        mSearchInputSearch.setOnClickListener {
            // An empty keyword shows a toast and reloads the full list rather than searching.
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showToast("请输入搜索内容")
                viewModel.fetchCustomerList()
            } else {
                viewModel.search(keyword)
            }
        }
        // Only sections of type 1 react to a click; the type 0 section built from a single search
        // result does not.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mList[position].type == 1) {
                val customerId = mList[position].t.id
                if (fromUpdate) {
                    updateOrder(customerId)
                } else {
                    inputOrder(customerId)
                }
            }
        }
    }

    /**
     * Moves an existing record to the chosen customer, then opens the result screen and finishes
     * the host activity on either server outcome.
     */
    private fun updateOrder(customerId: Int) {
        // -1 marks a customer with no usable id, so the click is ignored.
        if (customerId == -1) {
            return
        }
        mainScope.launch {
            try {
                val par = JSONObject()
                par["consumerId"] = customerId
                par["recordId"] = recordId
                val await =
                    HttpHelper.getShoppingGuiDeData.updateRecordConsumerId(par).await()
                // Only code 0 counts as success; any other code still leads to the result screen
                // below, with a failure toast.
                if (await.code == 0) {
                    ToastUtils.showToast("修改客户成功")
                } else {
                    LogUtils.e("${await.errorMsg}   ${await.code}")
                    ToastUtils.showToast("修改失败")
                }
                // The false argument goes to OrderResultActivity.start only on this update path;
                // inputOrder calls it without one.
                context?.let { OrderResultActivity.start(it, recordId, false) }
                activity?.finish()
            } catch (e: Exception) {
                // 请求异常时提示
                LogUtils.e("修改失败：${e.message}")
                ToastUtils.showToast("修改失败")
            }
        }
    }

    /**
     * Builds and submits a new order for the chosen customer from orderEntryList.
     */
    private fun inputOrder(customerId: Int) {
        LogUtils.e(customerId)
        if (customerId == -1) {
            return
        }
        // A list that is empty, or whose first goodsId is -1, is refused with a toast.
        if (orderEntryList.isEmpty() || -1 == orderEntryList.get(0).goodsId) {
            ToastUtils.showToast("商品不能为空")
            return
        }
        // Any entry whose type is 11, 12 or 13 ends the method here, with no toast and no request.
        for (entry in orderEntryList) {
            if (entry.type == 11) {
                return
            } else if (entry.type == 12) {
                return
            } else if (entry.type == 13) {
                return
            }
        }
        // This drops a trailing goodsId of -1. For goodsIds [5, -1] the list becomes [5]; for [5,
        // 7] the 7 is removed and put back, so the list is unchanged.
        val remove = orderEntryList.removeAt(orderEntryList.size - 1)
        if (-1 != remove.goodsId) {
            orderEntryList.add(remove)
        }
        mainScope.launch {
            try {
                val par = JSONObject()
                par["consumerId"] = customerId
                val tempArray = JSONArray()
                for (entry in orderEntryList) {
                    val t = JSONObject()
                    t["goodsId"] = entry.goodsId
                    t["recordNum"] = entry.recordNum
                    t["skuId"] = entry.skuId
                    // amount is price times count times discount; a price of 10, a count of 3 and
                    // a discount of 0.8 give 24.
                    t["amount"] = entry.goodsPrice * entry.recordNum * entry.discount
                    t["discount"] = entry.discount
                    tempArray.add(t)
                }
                par["list"] = tempArray
                val await = HttpHelper.getShoppingGuiDeData.inputOrder(par).await()

                // On success the new record id from the response opens OrderResultActivity; on
                // failure the server's error message is shown.
                if (await.code == 0) {
                    LogUtils.e("input order success")
                    context?.let { OrderResultActivity.start(it, await.data.recordId) }
                } else {
                    ToastUtils.showToast(await.errorMsg)
                    LogUtils.e("录单失败：${await.errorMsg}")
                }
            } catch (e: Exception) {
                ToastUtils.showToast("服务器错误")
                LogUtils.e("创建失败：", e)
            } finally {
                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }
            }
        }
    }


    /**
     * Public so the host can leave the search state, for example on back press; it does nothing
     * when not searching.
     */
    fun close() {
        if (isSearchState) {
            toSearchState(false)
        }
    }

    /**
     * 搜索状态
     */
    private fun toSearchState(isSearch: Boolean) {
        // Both branches reload the full customer list, so entering or leaving search always starts
        // from it.
        isSearchState = isSearch
        // -1 is MATCH_PARENT, the width used outside the search state; in the search state a fixed
        // width leaves room for the visible search button.
        var width = -1
        if (isSearch) {
            mSearchInputCE.isCursorVisible = true
            mSearchInputSearch.visibility = View.VISIBLE
            viewModel.fetchCustomerList()
            width = resources.getDimensionPixelSize(R.dimen.dp_297);
        } else {
            mSearchInputSearch.visibility = View.GONE
            mSearchInputCE.isCursorVisible = false
            // Clearing the text runs onTextChanged, which resets keyword and hides the clear icon.
            mSearchInputCE.setText("")
            viewModel.fetchCustomerList()
            SoftKeyboardUtils.closeSoftKeyboard(mSearchInputCE)
        }

        // Setting layoutParams back on the view is what makes the new width take effect.
        val params = mSearchInputCE.layoutParams as ConstraintLayout.LayoutParams
        params.width = width
        mSearchInputCE.layoutParams = params
    }

    private fun initRv() {
        searchInputRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        searchInputRv.adapter = mAdapter
    }

    /**
     * Runs on both hiding and showing, so any hidden change while searching resets the input and
     * closes the keyboard.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isSearchState) {
            toSearchState(false)
        }
    }

    fun setOrderList(list: List<OrderEntry>) {
        fromUpdate = false
        orderEntryList.clear()
        orderEntryList.addAll(list)
    }

    fun setRecordId(recordId: String) {
        fromUpdate = true
        this.recordId = recordId
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to this fragment, so the observers below follow its lifecycle.
        viewModel = ViewModelProviders.of(this).get(UserInputViewModel::class.java)
        viewModel.fetchCustomerList()
        // This observer and the one on customerList both replace mList, so whichever fires last
        // sets what is shown.
        viewModel.consumerData.observe(this,
            Observer<SearchConsumerEntry?> {
                // The list is emptied first, so a null result or an unknown resultType leaves an
                // empty list.
                mList.clear()
                val data = it?.data
                // total 0 shows the not-a-customer message; a null data falls through to the else
                // branch with an empty list.
                if (data != null && data.total == 0) {
                    searchEmpty.setText("对方不是你的客户\n赶快扫码添加客户微信吧")
                    searchEmpty.visibility = View.VISIBLE
                } else {
                    searchEmpty.visibility = View.GONE
                    // resultType 0 lists matching friends as clickable type 1 sections.
                    if (data != null && data.resultType == 0) {
                        data.existFriendList?.let {
                            for (i in it) {
                                mList.add(
                                    SearchInputSection(
                                        1,
                                        CustomerInfo(i.id, i.name, i.remark, i.avatar, i.gender, i.accountId)
                                    )
                                )
                            }
                        }
                    } else if (data != null && data.resultType == 1) {
                        // resultType 1 adds at most one type 0 section, built from the
                        // search-result fields.
                        val info = data.weixinSearchInfo
                        info?.let {
                            mList.add(
                                SearchInputSection(
                                    0,
                                    data.weixinSearchInfo, CustomerInfo(it.consumerId, it.searchFrNickName, null, it.searchFrAvatar, it.searchFrGender, it.accountId)
                                )
                            )
                        }
                    }
                }
                mAdapter.notifyDataSetChanged()
            })

        viewModel.customerList.observe(this, Observer {
            // A null list keeps the current entries but still updates the empty-state message
            // below.
            if (it != null) {
                mList.clear()
                mList.addAll(it)
                mAdapter.notifyDataSetChanged()
            }
            if (mList.isEmpty()) {
                searchEmpty.visibility = View.VISIBLE
                searchEmpty.setText("你还没有客户\n赶快添加客户微信吧")
            } else {
                searchEmpty.visibility = View.GONE
            }
        })
    }

    companion object {
        fun newInstance(): SearchInputFragment {
            return SearchInputFragment()
        }
    }
}
