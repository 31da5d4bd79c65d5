/*
 * Lets the user pick a colleague from a list and hands that choice back to the calling screen. The
 * employee list loads when the screen opens and is shown in a RecyclerView with a header row. A
 * search title bar reloads the list, either with the full list or with the matches for the typed
 * text. Tapping a colleague row stores it in the result intent and closes the activity. Both
 * loaders run on a main-thread coroutine scope and fill the single mList that the adapter reads.
 */
package com.dravabex.seller.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.adapter.HandOverCustomerAdapter
import com.dravabex.seller.customer.entry.HandOverSection
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.utils.SoftKeyboardUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.view.titlebar.AutoSearchTitleBar

import kotlinx.android.synthetic.main.activity_hand_over_customer.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class HandOverCustomerActivity : BaseActivity() {

    companion object{
        fun start(mContext: Context){
            mContext.startActivity(Intent(mContext, HandOverCustomerActivity::class.java))
        }
    }

    /**
     * Runs on the main dispatcher, so mList and the adapter are only touched on the UI thread; it
     * is cancelled in onDestroy.
     */
    private val handOverScope = MainScope()
    /**
     * The adapter holds this same list instance, so loaders change it in place and then call
     * notifyDataSetChanged.
     */
    private val mList = mutableListOf<HandOverSection>()
    private val mAdapter = HandOverCustomerAdapter(R.layout.hand_over_item,R.layout.hand_over_header, mList)

    override fun initView() {
        super.initView()
        SoftKeyboardUtils.closeSoftKeyboard(handOverSearch)
        handOverSearch.setEditHint("搜索名字或者工号")

        handOverRv.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        handOverRv.adapter = mAdapter

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            val bundle = Bundle()
            // Header rows carry no t, so tapping the header does nothing.
            if (mList[position].t == null) return@setOnItemClickListener
            // The caller reads the colleague from the "colleagues" key inside the extra named
            // "bundle".
            bundle.putSerializable("colleagues",mList[position]?.t)
            intent.putExtra("bundle",bundle)
            setResult(HAND_OVER_CODE, intent)
            finish()
        }

        handOverSearch.setListener(object : AutoSearchTitleBar.OnSearchListener {
            override fun onSearch(content: String) {
                LogUtils.i("search = $content")
                handOverScope.launch {
                    try {
                    // An empty query reloads the full employee list; any other text goes to
                    // searchColleagues.
                    val handOverEntry = if (TextUtils.isEmpty(content)) HttpHelper.getShoppingGuiDeData.getEmployeeList().await() else HttpHelper.getShoppingGuiDeData.searchColleagues(content).await()
                    if (handOverEntry.code == 0) {
                        mList.clear()
                        // Only the unfiltered list gets the header: an empty query gives header
                        // plus N rows, while a search for text gives just the matching rows.
                        if (TextUtils.isEmpty(content)) mList.add(HandOverSection(true,"本店同事"))

                        handOverEntry.data.list.forEach {
                            mList.add(HandOverSection(it))
                        }

                        mAdapter.notifyDataSetChanged()
                    } else {
                        LogUtils.e("${handOverEntry.code}: ${StringUtils.getNotNullStr(handOverEntry.errorMsg)}")
                    }
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        handOverScope.cancel()
    }

    override fun initData() {
        super.initData()
        showLoadingDialog(true)
        handOverScope.launch {
            try {
                val handOverEntry = HttpHelper.getShoppingGuiDeData.getEmployeeList().await()
                if (handOverEntry.code == 0) {
                    dismissLoadingDialog()

                    // Rows are appended without clearing, so the header is added before the loaded
                    // employees.
                    mList.add(HandOverSection(true,"本店同事"))
                    handOverEntry.data.list.forEach {
                        mList.add(HandOverSection(it))
                    }
                } else {
                    LogUtils.e("${handOverEntry.code}: ${StringUtils.getNotNullStr(handOverEntry.errorMsg)}")
                }
            }catch (e: Exception){
                // failures are ignored; the list is refreshed below either way
            }finally {
                // Runs on success, error code and exception alike, so the loading dialog is closed
                // and the list is redrawn in every case.
                if (mLoadingDialog != null) dismissLoadingDialog()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutRes() = R.layout.activity_hand_over_customer
}
