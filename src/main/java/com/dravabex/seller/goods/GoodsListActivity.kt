/*
 * Shows a paged list of the seller's goods, either as a normal list with a collapsible search bar
 * or, when opened through startSearch, as a search-only screen. initView reads the launch mode and
 * sizes the search field, and bindEvent wires the refresh, load-more, touch, editor and text
 * listeners. Every fetch goes through getData, which resets or advances the shared page counter,
 * replaces or appends to mList, and then switches between the list and the empty view. The
 * isSearchState flag, changed by toSearchState, decides whether refresh and load-more send the
 * typed keyword.
 */
package com.dravabex.seller.goods

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.goods.adapter.GoodsListAdapter
import com.dravabex.seller.goods.entry.GoodsInfo
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.SoftKeyboardUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.titlebar.BackTextTitleBar
import kotlinx.android.synthetic.main.activity_goods_list.*
import kotlinx.coroutines.launch

class GoodsListActivity : BaseActivity(){

 /**
  * Falls back to 0 when LoginController has no user.
  */
 private var companyId = 0

 /**
  * Fixed at launch, while isSearchState flips each time the normal-mode search bar opens or
  * closes.
  */
 private var isFromSearch = false
 private var isSearchState = false
 /**
  * Set only from a refresh response and never from load-more.
  */
 private var total = 0

 /**
  * The adapter wraps this same list, so getData edits it in place and then notifies the adapter.
  */
 private val mList = ArrayList<GoodsInfo>()
 private var adapter =
  GoodsListAdapter(mList)

 /**
  * Page numbering starts at 1, and each request asks for size items.
  */
 private var page = 1
 private var size = 20
 private var keyword = ""

 override fun getLayoutRes(): Int = R.layout.activity_goods_list

 companion object {
  const val KEY_FROM_TYPE = "key_from_type"
  const val TYPE_FROM_SEARCH = 1

  fun start(activity: Activity) {
   val intent = Intent(activity, GoodsListActivity::class.java)
   activity.startActivity(intent)
  }

  /**
   * The only launcher that puts TYPE_FROM_SEARCH, which initView reads to pick search-only mode.
   */
  fun startSearch(activity: Activity) {
   val intent = Intent(activity, GoodsListActivity::class.java)
   intent.putExtra(KEY_FROM_TYPE, TYPE_FROM_SEARCH)
   activity.startActivity(intent)
  }
 }

 override fun initView() {
  companyId = LoginController.getUser()?.companyId ?: 0
  // The default of -1 means any launch without the extra opens in normal mode.
  isFromSearch = intent.getIntExtra(KEY_FROM_TYPE, -1) == TYPE_FROM_SEARCH
  isSearchState = isFromSearch
  titleBar.setTitle("商品列表")
  titleBar.findViewById<View>(R.id.textTitleBarLine).visibility = View.GONE
  refreshLayout.setEnableLoadMore(true)

  if (isFromSearch) {
   etSearch.setHint("搜索货号，商品名")
   titleBar.visibility = View.GONE
   (ivSearchBack.layoutParams as LinearLayout.LayoutParams).leftMargin = 0
   // Reassigning the same params object makes the view lay out again with the new margin.
   ivSearchBack.layoutParams = ivSearchBack.layoutParams

   val layoutParams = etSearch.layoutParams as LinearLayout.LayoutParams
   // For example, on a 1080 px wide screen where dp_105 resolves to 315 px, the field is 765 px
   // wide.
   val searchWidth = ScreenUtils.getScreenSize()[0] - mActivity.resources.getDimensionPixelOffset(R.dimen.dp_105)
   layoutParams.width = searchWidth
   layoutParams.rightMargin = mActivity.resources.getDimensionPixelOffset(R.dimen.dp_5)
   etSearch.layoutParams = layoutParams
   etSearch.isCursorVisible = true
   val drawable = mActivity.resources.getDrawable(R.drawable.icon_edit_search)
   /// 这一步必须要做,否则不会显示.
   drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
   etSearch.setCompoundDrawables(drawable, null, null, null)
  } else {
   etSearch.setHint("商品搜索")
  }

  recyclerView.layoutManager = LinearLayoutManager(this)
  recyclerView.adapter = adapter
  bindEvent()
 }

 private fun bindEvent() {
  refreshLayout.setOnRefreshListener(object : OnRefreshListener {
   override fun onRefresh(refreshLayout: RefreshLayout) {
    // Outside search state the keyword field is ignored, so refresh reloads the unfiltered list.
    getData(keyword = if (isSearchState) keyword else "")
   }
  })
  refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
   override fun onLoadMore(refreshLayout: RefreshLayout) {
    getData(true, if (isSearchState) keyword else "")
   }
  })
  ivSearchBack.setOnClickListener(object : View.OnClickListener {
   override fun onClick(v: View?) {
    if (isFromSearch) {
     finish()
    } else {
     toSearchState(false)
    }
   }
  })

  adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
   override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
    // The position indexes mList directly because the adapter shows that same list.
    GoodsDetailActivity.start(this@GoodsListActivity, mList[position].goodsId.toString())
   }
  })


  /// 处理清除搜索内容时的键盘和点击事件处理
  etSearch.setOnTouchListener(object : View.OnTouchListener {
   override fun onTouch(v: View?, event: MotionEvent): Boolean {
    /// 右侧有清除图标时,点击图标区域清空搜索内容.
    val etDrawable = etSearch.compoundDrawables[2]
    val searchWidth = mActivity.resources.getDimensionPixelOffset(R.dimen.dp_20)
    if (etDrawable != null) {
     /// 获取右侧图标和最右边的距离.
     if ((event.x > (etSearch.width - searchWidth) - etSearch.compoundDrawables[2].bounds.width())) {
      etSearch.setText("")
      refreshLayout.visibility = View.VISIBLE
      rlEmpty.visibility = View.GONE
      // Search-only mode does not fetch on clear, while normal mode reloads the first page with an
      // empty keyword.
      if (!isFromSearch) {
       getData()
      }
      return true
     }
    }
    // The first touch in normal mode opens the search bar, and returning false lets the field
    // still take focus.
    if (!isSearchState) {
     toSearchState(true)
    }
    return false
   }
  })

  etSearch.setOnEditorActionListener { textView, i, keyEvent ->
   if (i == EditorInfo.IME_ACTION_SEARCH) {
    searchGoods()
    return@setOnEditorActionListener true
   }
   return@setOnEditorActionListener false
  }

  etSearch.addTextChangedListener(object : TextWatcher {
   override fun afterTextChanged(s: Editable) {
   }

   override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
   }

   override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    // The left search icon is rebuilt on every change, so the clear icon and its tap area appear
    // only for non-empty text.
    val searchDrawable = mActivity.resources.getDrawable(R.drawable.icon_edit_search)
    searchDrawable.setBounds(0, 0, searchDrawable.minimumWidth, searchDrawable.minimumHeight)
    var eDrawable: Drawable? = null
    // Clearing the text empties keyword too.
    keyword = s.toString()
    if (!TextUtils.isEmpty(s)) {
     eDrawable = mActivity.resources.getDrawable(R.drawable.icon_edit_clear)
     eDrawable!!.setBounds(0, 0, eDrawable.minimumWidth, eDrawable.minimumHeight)
    }
    etSearch.setCompoundDrawables(searchDrawable, null, eDrawable, null)
   }
  })

  tvSearch.setOnClickListener(object : View.OnClickListener {
   override fun onClick(v: View?) {
    // Same empty check as searchGoods, which the keyboard search action calls.
    if (TextUtils.isEmpty(keyword)) {
     ToastUtils.showToast("检索内容不能为空")
    } else {
     getData(keyword = keyword)
    }
   }
  })
 }

 override fun initData() {
  // Search-only mode starts with no request and waits for a query.
  if (isFromSearch) return
  showLoadingDialog()
  getData()
 }

 /**
  * The keyword parameter shadows the field. Refresh and load-more pass the field while searching and
  * an empty keyword otherwise.
  */
 private fun getData(isLoad: Boolean = false, keyword: String = "") {
  val params = HashMap<String, String>()
  if (isLoad) {
   // Load-more asks for the next page; past the end it answers none and nothing is added.
   page++
  } else {
   page = 1
  }
  params["keyword"] = keyword
  params["page"] = page.toString()
  params["size"] = size.toString()
  mainScope.launch {
   try {
    val response = HttpHelper.getShoppingGuiDeData.getSPUShoppingList(params).await()
    // A non-zero code leaves mList as it was, and the finally block still updates the views.
    if (response.code == 0) {
     val datas = response.data.list
     // An empty load-more page changes nothing, but a refresh always replaces the list, so an
     // empty result shows the empty view.
     if (datas.isNotEmpty() || !isLoad) {
      if (isLoad) {
       mList.addAll(datas)
       // The inserted range starts at the old size: with 20 items and 20 new, it inserts 20 items
       // from position 20.
       adapter.notifyItemRangeInserted(mList.size - datas.size, (datas.size))
      } else {
       mList.clear()
       total = response.data.total
       mList.addAll(datas)
      }
     }
    }
   } catch (e: Exception) {
   } finally {
    if (null != mLoadingDialog) {
     dismissLoadingDialog()
    }
    if (mList.size == 0) {
     refreshLayout.visibility = View.GONE
     rlEmpty.visibility = View.VISIBLE
    } else {
     refreshLayout.visibility = View.VISIBLE
     rlEmpty.visibility = View.GONE
    }
    // The call must match the gesture that started the request, or its indicator keeps spinning.
    if (isLoad) {
     refreshLayout.finishLoadMore()
    } else {
     refreshLayout.finishRefresh()
    }
    adapter.notifyDataSetChanged()
   }
  }
 }


 private fun searchGoods() {
  if (TextUtils.isEmpty(keyword)) {
   ToastUtils.showToast("检索内容不能为空")
  } else {
   getData(keyword = keyword)
  }
 }

 /**
  * Back closes the search-only screen, collapses an open search bar in normal mode, and otherwise
  * leaves the screen.
  */
 override fun onBackPressed() {
  if (isFromSearch) {
   finish()
  } else if (isSearchState) {
   toSearchState(false)
  } else {
   super.onBackPressed()
  }
 }

 /**
  * Animates the title bar, back icon and search field between the normal layout and the search
  * layout.
  */
 private fun toSearchState(isSearchState: Boolean) {
  this.isSearchState = isSearchState
  val dp15 = resources.getDimensionPixelOffset(R.dimen.dp_15)
  val dp35 = resources.getDimensionPixelOffset(R.dimen.dp_35)
  val dp50 = resources.getDimensionPixelOffset(R.dimen.dp_50)
  val dp90 = resources.getDimensionPixelOffset(R.dimen.dp_90)
  var etSearchWidth = 0
  var animatorEnd = 0
  var animatorStart = 0

  if (isSearchState) {
   etSearch.isCursorVisible = true
   // Load-more is turned off while the search bar is open and turned back on when it closes.
   refreshLayout.setEnableLoadMore(false)
   etSearchWidth = ScreenUtils.getScreenSize()[0] - resources.getDimensionPixelOffset(R.dimen.dp_30)
   animatorEnd = 0 - dp50
   animatorStart = 0
  } else {
   refreshLayout.visibility = View.VISIBLE
   refreshLayout.setEnableLoadMore(true)
   rlEmpty.visibility = View.GONE
   etSearch.isCursorVisible = false
   // Setting empty text also fires the text watcher, which clears keyword and removes the clear
   // icon before getData runs.
   etSearch.setText("")
   etSearchWidth = ScreenUtils.getScreenSize()[0] - dp50 * 2 - dp15
   animatorStart = 0 - dp50
   animatorEnd = 0
   SoftKeyboardUtils.closeSoftKeyboard(etSearch)
   getData()
  }
  val lp = titleBar.layoutParams as LinearLayout.LayoutParams
  val ivSearchBackLayoutParams = ivSearchBack.layoutParams as LinearLayout.LayoutParams
  val etSearchLayoutParams = etSearch.layoutParams as LinearLayout.LayoutParams
  // The animated value is the title bar's top margin: 0 to minus dp50 slides it up out of view,
  // and the reverse brings it back.
  val animator = ValueAnimator.ofInt(animatorStart, animatorEnd)
  animator.duration = 300L
  animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
   override fun onAnimationUpdate(animation: ValueAnimator) {
    val curValue = animation.animatedValue as Int
    lp.topMargin = curValue
    titleBar.layoutParams = lp
    // At curValue 0 the margin is minus dp35, which hides the back icon to the left, and at minus
    // dp50 it is 0.
    ivSearchBackLayoutParams.leftMargin = dp35 * (0 - curValue - dp50) / dp50
    ivSearchBack.layoutParams = ivSearchBackLayoutParams
    if (isSearchState) {
     // If dp_30, dp_50 and dp_90 resolve to 90, 150 and 270 px on a 1080 px screen, the field goes
     // from 990 px at 0 to 720 px at minus 150.
     etSearchLayoutParams.width = etSearchWidth + dp90 * curValue / dp50
    } else {
     // Closing starts at the screen width minus 115 dp and ends 90 dp wider, at the screen width
     // minus 25 dp.
     etSearchLayoutParams.width = etSearchWidth + dp90 * (dp50 + curValue) / dp50
    }
    etSearch.layoutParams = etSearchLayoutParams
    /// 如果是动画结束值,就显示搜索图标
    if (curValue == animatorEnd) {
     val searchDrawable = mActivity.resources.getDrawable(R.drawable.icon_edit_search)
     searchDrawable.setBounds(0, 0, searchDrawable.minimumWidth, searchDrawable.minimumHeight)
     if (isSearchState) {
      etSearch.setCompoundDrawables(searchDrawable, null, null, null)
     } else {
      etSearch.setCompoundDrawables(searchDrawable, null, null, null)
     }
    }
   }
  })
  animator.start()
 }
}
