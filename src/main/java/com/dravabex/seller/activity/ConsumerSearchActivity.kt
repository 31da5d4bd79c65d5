/*
 * Lets the user type a keyword, sends it to UserInputViewModel.search on the keyboard action, and
 * lists the customers the view model returns. Tapping a customer either opens its detail page or
 * hands the pick back to the caller, depending on the launch extra read in initData. The text
 * watcher keeps searchKey current for the editor action to read. searchResult is one list shared
 * by reference with CustomerAdapter, so each change to it is followed by adapter.notify to redraw.
 */
package com.dravabex.seller.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.customer.ConsumerDetailActivity
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.user_input.entry.search.ExistFriend
import com.dravabex.seller.user_input.model.UserInputViewModel
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.recyclerview.OnRecyclerItemClickListener
import kotlinx.android.synthetic.main.activity_order_customer_search.*

class ConsumerSearchActivity : BaseActivity() {
    // Filled by the consumerData observer and by search(). The adapter keeps this same list
    // object, not a copy, so clearing it also empties what the adapter shows until the next
    // notify.
    private val searchResult = ArrayList<CustomerInfo>()

    private lateinit var viewModel: UserInputViewModel
    // Mirrors the search box text on every change; the editor action reads it instead of the view.
    private var searchKey: String = ""
    private var adapter: CustomerAdapter? = null
    // Only read by search(); when it is null or empty, that method shows a toast and does nothing
    // else.
    private var allCustomers: List<CustomerInfo>? = null

    // True only when launched through start(context, true); then a tap opens the detail page
    // instead of returning a result.
    private var fromConsumerList: Boolean = false

    companion object {
        const val KEY_CUSTOMER_ID = "customer_id"
        const val KEY_CUSTOMER_AVATAR = "customer_avatar"
        const val KEY_CUSTOMER_SHOW_NAME = "customer_show_name"
        const val KEY_SOURCE_CONSUMER_LIST = "customer_list"

        /**
         * Opens the search in the mode given by fromConsumerList, without waiting for a result.
         */
        fun start(context: Context ,fromConsumerList:Boolean) {
            val intent = Intent(context, ConsumerSearchActivity::class.java)
            intent.putExtra(KEY_SOURCE_CONSUMER_LIST, fromConsumerList)
            context.startActivity(intent)
        }

        /**
         * Sends no source extra, so initData reads false and a tapped customer goes back to the
         * caller's onActivityResult under requestCode with the KEY_CUSTOMER_* extras.
         */
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, ConsumerSearchActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_order_customer_search

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter = CustomerAdapter()
        recyclerView.adapter = adapter

        recyclerView.addOnItemTouchListener(object : OnRecyclerItemClickListener(recyclerView) {
            override fun onItemClick(vh: RecyclerView.ViewHolder) {
                //选中点击选择客户并返回
                val customerInfo = adapter!!.getItem(vh.adapterPosition)
                // getItem returns null when adapterPosition is RecyclerView.NO_POSITION (-1), as
                // for a tap while the data is being refreshed, which leads to the toast.
                if (customerInfo != null) {
                    if(fromConsumerList){
                        ConsumerDetailActivity.start(mActivity, customerInfo.id)
                    }else{
                        val intent = Intent()
                        intent.putExtra(KEY_CUSTOMER_ID, customerInfo.id)
                        intent.putExtra(KEY_CUSTOMER_AVATAR, customerInfo.avatar)
                        intent.putExtra(KEY_CUSTOMER_SHOW_NAME, customerInfo.name)
                        setResult(Activity.RESULT_OK, intent)
                    }
                    // Closes the search in both modes, so Back from the detail page skips this
                    // screen.
                    finish()
                } else {
                    ToastUtils.showToast("选择客户出错！")
                }
            }

            override fun onItemLongClick(vh: RecyclerView.ViewHolder) {

            }
        })

        //监听搜索框
        titleBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // With empty text only the search icon shows; once any text is present, a clear
                // icon is added on the right.
                if (TextUtils.isEmpty(s)) {
                    val leftDrawable = resources.getDrawable(R.drawable.icon_edit_search)
                    // 这一步必须要做,否则不会显示.
                    leftDrawable.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)
                    titleBar.setCompoundDrawables(leftDrawable, null, null, null)
                } else {
                    val leftDrawable = resources.getDrawable(R.drawable.icon_edit_search)
                    // 这一步必须要做,否则不会显示.
                    leftDrawable.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)

                    val rightDrawable = resources.getDrawable(R.drawable.icon_edit_clear)
                    // 这一步必须要做,否则不会显示.
                    rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)

                    titleBar.setCompoundDrawables(leftDrawable, null, rightDrawable, null)
                }
                // Typing "an" sets searchKey to "an", which the next editor action sends.
                searchKey = s.toString()
            }
        })

        titleBar.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Blank input only shows a toast; nothing is cleared or requested.
                if (TextUtils.isEmpty(searchKey)) {
                    ToastUtils.showToast("搜索内容不能为空")
                } else {
                    // Drops the old rows at once so stale results do not show while the request
                    // runs; the observer refills the list.
                    searchResult.clear()
                    adapter?.notify(searchResult)
                    // viewModel is lateinit and set in initData, so this line needs initData to
                    // have run first.
                    viewModel.search(searchKey)
                }
                // Returning false leaves the action unconsumed, so the default IME handling for it
                // still runs.
                return false
            }

        })
        viewEmptyPage.setTipContent("当前没有查询结果")
        viewEmptyPage.setTipImage(R.drawable.ic_customer_list_empty)
    }

    override fun initData() {
        // A missing extra defaults to false, which is result mode.
        fromConsumerList = intent.getBooleanExtra(KEY_SOURCE_CONSUMER_LIST,false)
        viewModel = ViewModelProviders.of(this).get(UserInputViewModel::class.java)
        // The observer refills searchResult in place and rebinds it to the adapter, so rows appear
        // even when the adapter was created after the search, as after a rotation.
        viewModel.consumerData.observe(this, Observer { entry ->
            searchResult.clear()
            if (entry != null) {
                viewEmptyPage.visibility = View.GONE
                // A null existFriendList is treated as no friends, which ends in the empty page
                // below.
                val customers: List<ExistFriend> = entry.data.existFriendList ?: ArrayList()
                customers.forEach {
                    // Maps each ExistFriend field by field; the fifth argument is fixed at -1 for
                    // every row.
                    searchResult.add(CustomerInfo(it.id, it.name, it.remark, it.avatar, -1, it.accountId))
                }
                adapter?.notify(searchResult)
            } else {
                viewEmptyPage.visibility = View.VISIBLE
            }
            // Decides the final state from the list itself, so an entry with zero friends still
            // shows the empty page, overriding the GONE set above.
            if (searchResult.isEmpty()) {
                viewEmptyPage.visibility = View.VISIBLE
            } else {
                viewEmptyPage.visibility = View.GONE
            }
        })
    }

    // Filters allCustomers locally, keeping a customer when StringUtils.matching succeeds on
    // remark or name. It appends to searchResult without clearing it first.
    private fun search(content: String){


        if (allCustomers.isNullOrEmpty()) {
            ToastUtils.showToast("当前无客户，请刷新客户列表重试！")
        } else {

            for (info in allCustomers!!) {
                if (StringUtils.matching(info.remark, content) || StringUtils.matching(info.name, content)) {
                    searchResult.add(info)
                    // Stops once searchResult holds 20 entries. With 30 matches and an empty list,
                    // the first 20 in allCustomers order are kept.
                    if(searchResult.size == 20){
                        // 最多取20条结果
                        break
                    }
                }
            }
            // Unlike the observer, this path also toggles recyclerView, so only one of the list
            // and the empty page is visible.
            if (searchResult.isNotEmpty()) {
                viewEmptyPage.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                adapter?.notify(searchResult)
            } else {
                viewEmptyPage.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }
    }

    // Shows whatever list notify was last given; before the first notify it has no list and
    // reports zero rows.
    inner class CustomerAdapter : RecyclerView.Adapter<ViewHolder>() {
        private var customerList: List<CustomerInfo>? = null

        /**
         * A null list is swapped for a new empty list; any other list is kept by reference. Every
         * row is then redrawn.
         */
        fun notify(customerList: List<CustomerInfo>?) {
            if (customerList == null) {
                this.customerList = ArrayList<CustomerInfo>()
            } else {
                this.customerList = customerList
            }
            notifyDataSetChanged()
        }

        /**
         * Returns null while no list is set or when position is negative or at or past the end.
         */
        fun getItem(position: Int): CustomerInfo? {
            return if (customerList != null && position >= 0 && customerList!!.size > position) {
                customerList!![position]
            } else null
        }

        override fun getItemCount(): Int {
            return if (customerList == null) 0 else customerList!!.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(
                    mActivity
                ).inflate(R.layout.item_order_customer_search, viewGroup, false)
            )
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // The !! holds because getItemCount returns 0 while customerList is null, so no bind
            // happens then.
            val info = customerList!![position]
            // Loads the avatar center-cropped, with the default avatar as placeholder.
            ImageLoadUtils.loadImage(ImageBuilder(mActivity, info.avatar, viewHolder.ivImage)
                .setPlaceHolder(R.drawable.icon_default_avatar).setScaleType(ImageView.ScaleType.CENTER_CROP))
            // The remark takes the main text slot when present; otherwise the name moves up into
            // tvRemark and tvName is blanked. Remark "" with name "Bob" gives tvRemark "Bob" and
            // tvName ""; remark "VIP" with name "Bob" gives "VIP" and "Bob".
            if (TextUtils.isEmpty(info.remark)) {
                if (TextUtils.isEmpty(info.name)) {
                    viewHolder.tvRemark.text = ""
                } else {
                    viewHolder.tvRemark.text = info.name
                }
                viewHolder.tvName.text = ""
            } else {
                viewHolder.tvRemark.text = info.remark
                if (TextUtils.isEmpty(info.name)) {
                    viewHolder.tvName.text = ""
                } else {
                    viewHolder.tvName.text = info.name
                }
            }

        }
    }

    // Looks up the three row views once per holder, so binding does not search the layout again.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        val tvRemark: TextView = itemView.findViewById(R.id.tv_remark)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)

    }

}
