/*
 * Runs a seller's customer detail screen that loads one customer's data over a coroutine HTTP
 * call, fills the profile, tags, editable info prompts, recommendations and weather lines, and
 * switches between an info tab and a consumption-record tab. The customer id comes from the
 * launching intent. The details from the last successful load are kept in mCustomerDetailsData,
 * which the chat, transfer, edit, scan, order-record and avatar-update code all read. An avatar
 * change runs in order: permission request, image picker, onActivityResult uploading on a
 * background thread, then updateAvatar sending every cached field plus the new URL.
 */
package com.dravabex.seller.customer

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.AppExecutors
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.activity.AddTagActivity
import com.dravabex.seller.activity.ConsumerInfoUpdateActivity
import com.dravabex.seller.activity.ReadingRecommendListActivity
import com.dravabex.seller.album.ImageSelectActivity
import com.dravabex.seller.android.result.CaptureActivity
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.controller.UploadImageController
import com.dravabex.seller.customer.adapter.OrderAdapter
import com.dravabex.seller.customer.adapter.ReadingRecommendAdapter
import com.dravabex.seller.customer.entry.customer_details.CustomerDetailsData
import com.dravabex.seller.goods.adapter.RecommendGoodsAdapter
import com.dravabex.seller.goods.recommend.RecommendGoodsActivity
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.menu.PersonalDataActivity
import com.dravabex.seller.model.OrderItem
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseListCallback
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.user_input.OrderResultActivity
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.NumberUtils
import com.dravabex.seller.utils.PermissionUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.recyclerview.OnRecyclerItemClickListener
import com.tbruyelle.rxpermissions2.RxPermissions

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.activity_customer_detail.*
import kotlinx.coroutines.launch

/**
 * describe     : 客户详情
 */
class ConsumerDetailActivity : BaseActivity() {

    /**
     * Set in initData from the intent extra, and -1 when the extra is absent; every request and
     * launched screen here uses this value.
     */
    private var consumerId: Long = 0

    /**
     * Created once in initView over orderItems; getConsumeRecord only calls notifyDataSetChanged
     * on it and never replaces it.
     */
    private var adapter: OrderAdapter? = null
    /**
     * Starts on the info tab; the tab click handlers compare against it so a tap on the already
     * selected tab does nothing, and in particular does not refetch records.
     */
    private var currentTab = TAB_INFO

    /**
     * Null until a detail load succeeds, and a failed later load keeps the previous value;
     * handlers that need customer fields test it for null or read it with safe calls.
     */
    private var mCustomerDetailsData: CustomerDetailsData? = null

    /**
     * The same list instance is handed to OrderAdapter, so getConsumeRecord mutates it in place
     * with clear and add; assigning a new list would leave the adapter showing the old one.
     */
    private var orderItems: MutableList<OrderItem> = ArrayList()

    companion object {

        private const val TAB_INFO = 1
        private const val TAB_CONSUME = 2
        private const val KEY_CUSTOMER_ID = "key_customer_id"
        // Passed to ConsumerInfoUpdateActivity when the edit screen is opened.
        private const val REQUEST_CODE_UPDATE = 11
        // Checked in onActivityResult, where a RESULT_OK for this code reloads the consumption
        // records.
        private const val REQUEST_CODE_RECORD = 14

        // Kotlin callers hold the id as an Int.
        fun start(context: Context, customerId: Int) = start(context, customerId.toLong())

        // Stores the id as a Long extra because initData reads it with getLongExtra, which returns
        // its default when the extra holds another type; that is why the Int overload converts
        // first.
        fun start(context: Context, customerId: Long) {
            val intent = Intent(context, ConsumerDetailActivity::class.java)
            intent.putExtra(KEY_CUSTOMER_ID, customerId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_customer_detail
    }

    /**
     * Only the order list gets its adapter here; the goods and reading lists receive adapters in
     * updateViewData once details arrive, and click handlers are wired last through bindEvent.
     */
    override fun initView() {
        mCDetailRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = OrderAdapter(orderItems, this)
        mCDetailRv.adapter = adapter
        mCDetailGoodsRv.layoutManager = LinearLayoutManager(mActivity)
        mCDetailGoodsRv.isFocusableInTouchMode = false
        mCDetailReadingRv.layoutManager = LinearLayoutManager(mActivity)
        mCDetailReadingRv.isFocusableInTouchMode = false
        mCDetailBar.setTitle("客户详情")
        mCDetailGoodsEmpty.setTipImage(R.drawable.ic_default_empty)
        mCDetailGoodsEmpty.setTipContent("暂无消费记录")
        bindEvent()
    }

    /**
     * Reloads details on every return to the screen, so edits made in the info, tag or transfer
     * screens opened from here show up without a manual refresh.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.e("onResume")
        showLoadingDialog(true)
        getConsumerDetail(consumerId)
    }

    /**
     * RxPermissions emits true only when both storage and camera are granted; then the picker
     * opens with REQUEST_CODE_AVATAR, whose result onActivityResult handles, otherwise a dialog is
     * shown with REQUEST_CODE_PERMISSION, the code onRequestPermissionsResult checks.
     */
    private fun chooseHeadPortrait(activity: BaseActivity) {
        val needPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val rxPermissions = RxPermissions(activity)
        rxPermissions.request(*needPermissions)
                .subscribe { granted ->
                    if (granted) {
                        // 当所有权限都允许之后，返回true
                        ImageSelectActivity.start(mActivity, PersonalDataActivity.REQUEST_CODE_AVATAR)
                    } else {
                        PermissionUtils.showPermissionDialog(activity, PermissionUtils.getPermissionTip(*needPermissions),
                                PersonalDataActivity.REQUEST_CODE_PERMISSION)
                    }
                }
    }

    @SuppressLint("CheckResult")
    private fun bindEvent() {
        mCDetailAvatar.setOnClickListener {
            chooseHeadPortrait(this)
        }
        // Taps are detected by a touch listener rather than by the adapter; a tap opens the order
        // result screen for the tapped record's id.
        mCDetailRv.addOnItemTouchListener(object : OnRecyclerItemClickListener(mCDetailRv) {
            override fun onItemClick(vh: RecyclerView.ViewHolder) {
                val adapterPosition = vh.adapterPosition
                // Positions outside orderItems are ignored.
                if (adapterPosition >= 0 && orderItems.size > adapterPosition) {
                    OrderResultActivity.start(mActivity, orderItems[adapterPosition].recordId.toString(), true)
                }
            }

            override fun onItemLongClick(vh: RecyclerView.ViewHolder) {

            }

        })
        mCDetailTransfer.setOnClickListener {
            ConsumerTransferActivity.start(this, mCustomerDetailsData)
        }
        mCDetailBar.setRightListener {
        }
        mCDetailBaseTab.setOnClickListener {
            if (currentTab != TAB_INFO) {
                setBaseTab()
            }
        }
        mCDetailConsumeTab.setOnClickListener {
            if (currentTab != TAB_CONSUME) {
                setConsumeTab()
            }
        }
        // This view, the tag layout and the complete-tag view all open the same tag editor for
        // this customer.
        mCDetailTagAdd.setOnClickListener {
            AddTagActivity.start(mActivity, consumerId)
        }
        mCDetailTabLayout.setOnClickListener {
            AddTagActivity.start(mActivity, consumerId)
        }
        mCDetailCompleteTag.setOnClickListener {
            AddTagActivity.start(mActivity, consumerId)
        }
        // Without loaded details only the id is passed; otherwise the current remark, mobile,
        // birthday and description go along so the editor starts filled, with a null avatar sent
        // as an empty string.
        mCDetailConsumeTipOtherInfo.setOnClickListener {
            if (mCustomerDetailsData == null) {
                ConsumerInfoUpdateActivity.start(mActivity, consumerId, REQUEST_CODE_UPDATE)
            } else {
                ConsumerInfoUpdateActivity.start(mActivity, consumerId,
                        mCustomerDetailsData?.remark, mCustomerDetailsData?.mobile,
                        mCustomerDetailsData?.birthday, mCustomerDetailsData?.description,
                        mCustomerDetailsData?.avatar?: "", REQUEST_CODE_UPDATE)
            }
        }
        // Saves today's weather text as the draft of the private conversation with the customer's
        // account and then opens that chat, so the text is waiting in the input box; the tomorrow
        // handler below does the same with tomorrow's text.
        mCDetailsTvWeatherTF.setOnClickListener {
            RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, mCustomerDetailsData?.accountId,
                    tvWeatherToday.text.toString().trim(), null)
            RongIM.getInstance().startPrivateChat(mActivity, mCustomerDetailsData?.accountId,
                    StringUtils.getNotNullStr(mCustomerDetailsData?.remark, mCustomerDetailsData?.name))
        }
        mCDetailTvWeatherTomorrow.setOnClickListener {
            RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, mCustomerDetailsData?.accountId,
                    tvWeatherTomorrow.text.toString().trim(), null)
            RongIM.getInstance().startPrivateChat(mActivity, mCustomerDetailsData?.accountId,
                    StringUtils.getNotNullStr(mCustomerDetailsData?.remark, mCustomerDetailsData?.name))
        }
        // Before opening the chat it refreshes the RongIM user cache with the customer's account
        // id, a display name picked by StringUtils.getNotNullStr from remark and name, and the
        // avatar URI when an avatar is set, so the chat shows this customer's details.
        mCDetailCommunication.setOnClickListener {
            if (mCustomerDetailsData == null) {
                ToastUtils.showToast("获取客户信息失败")
            } else {
                RongIM.getInstance().refreshUserInfoCache(
                        UserInfo(mCustomerDetailsData?.accountId.toString(),
                                StringUtils.getNotNullStr(mCustomerDetailsData?.remark, mCustomerDetailsData?.name),
                                mCustomerDetailsData?.avatar?.let { Uri.parse(it) }))
                RongIM.getInstance().startPrivateChat(mActivity, mCustomerDetailsData?.accountId.toString(),
                        StringUtils.getNotNullStr(mCustomerDetailsData?.remark, mCustomerDetailsData?.name))
            }
        }
        // Opening the scanner requires loaded details; the customer id is passed as a String extra
        // under "customerId".
        mCDetailIOTv.setOnClickListener {
            if (mCustomerDetailsData == null) {
                ToastUtils.showToast("获取客户信息失败！")
                return@setOnClickListener
            }
            val intent = Intent(this, CaptureActivity::class.java)
            intent.putExtra("customerId", consumerId.toString())
            startActivity(intent)
        }
    }

    /**
     * Runs after the id is known; the loading dialog shown here is closed by getConsumerDetail's
     * finally block.
     */
    override fun initData() {
        showLoadingDialog(true)
        consumerId = intent.getLongExtra(KEY_CUSTOMER_ID, -1)
        getConsumerDetail(consumerId)
    }

    /**
     * Runs on mainScope, so await suspends without blocking and the views can be updated directly
     * afterwards. A code of 0 stores and renders the data; any other code is only logged and the
     * screen keeps its previous content. Exceptions are logged too, and finally closes the loading
     * dialog on every path when one exists.
     */
    private fun getConsumerDetail(consumerId: Long) {
        mainScope.launch {
            try {
                val customerDetailsData = HttpHelper.getShoppingGuiDeData.getCustomerDetails(consumerId.toString())
                val entry = customerDetailsData.await()
                if (entry.code == 0) {
                    mCustomerDetailsData = entry.data
                    updateViewData(mCustomerDetailsData)
                } else {
                    LogUtils.e(entry.code.toString() + " " + entry.errorMsg)
                }
            } catch (e: Exception) {
                LogUtils.e(e.printStackTrace())
            } finally {
                if (mLoadingDialog != null) {
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * Does nothing for null details; inside run, bare names such as remark and amount are
     * properties of details.
     */
    private fun updateViewData(details: CustomerDetailsData?) {
        details?.run {
            ImageLoadUtils.loadRoundImage(ImageBuilder(this@ConsumerDetailActivity, details.avatar, mCDetailAvatar)
                    .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                    .setError(R.drawable.icon_default_avatar_rect)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP))
            // A non-empty remark wins over the name, so remark "" with name "Li" shows "Li", while
            // the nickname line below always shows the name.
            if (TextUtils.isEmpty(remark)) {
                mCDetailName.text = name
            } else {
                mCDetailName.text = remark
            }
            mCDetailWechatName.text = "微信昵称：" + name
            // Gender 1 gets the male icon and 2 the female icon; any other value leaves the
            // drawable that was set before. setBounds is needed because setCompoundDrawables draws
            // with the drawable's own bounds, which are empty until set.
            when {
                gender == 1 -> {
                    val drawable = mActivity.resources.getDrawable(R.drawable.ic_icon_male)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    mCDetailName.setCompoundDrawables(null, null, drawable, null)
                }
                gender == 2 -> {
                    val drawable = mActivity.resources.getDrawable(R.drawable.ic_icon_female)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    mCDetailName.setCompoundDrawables(null, null, drawable, null)
                }
            }

            // Only a positive amount is formatted through NumberUtils.getMaxOneDecimal; zero or a
            // negative amount shows the placeholder text instead.
            if (details.amount > 0) {
                mCDetailBuyMoney.text = "总消费金额：¥" + NumberUtils.getMaxOneDecimal(amount)
            } else {
                mCDetailBuyMoney.text = "总消费金额：暂无"
            }
            // A lastBuyTime of zero or less means no purchase and shows the placeholder; any
            // positive value is formatted with the given pattern.
            if (details.lastBuyTime > 0) {
                mCDetailBuyTime.text = "最近消费时间：" + TimeUtils.getDateStr(lastBuyTime, "yyyy.MM.dd  HH:mm")
            } else {
                mCDetailBuyTime.text = "最近消费时间：暂无"
            }

            // An empty tag list swaps the tag layout for the empty-tag view; otherwise the tags
            // are copied into a mutable list for setTabs.
            if (details.tagList.isEmpty()) {
                mCDetailTabLayout.visibility = View.GONE
                mCDetailEmptyTag.visibility = View.VISIBLE
            } else {
                mCDetailTabLayout.visibility = View.VISIBLE
                mCDetailEmptyTag.visibility = View.GONE
                mCDetailTabLayout.setTabs(details.tagList.toMutableList())
            }
            // Each editable field shows its stored value, or a prompt inviting the seller to fill
            // it in when the value is empty.
            if (TextUtils.isEmpty(details.remark)) {
                mCDetailRemark.text = "强烈建议给客户设置一个亲切的称呼"
            } else {
                mCDetailRemark.text = details.remark
            }
            if (TextUtils.isEmpty(details.mobile)) {
                mCDetailMobile.text = "填写手机号，必要时可以电话联系"
            } else {
                mCDetailMobile.text = details.mobile
            }
            if (TextUtils.isEmpty(details.birthday)) {
                mCDetailBirthday.text = "了解TA的生日，才能及时送上生日祝福"
            } else {
                mCDetailBirthday.text = details.birthday
            }
            if (TextUtils.isEmpty(details.description)) {
                mCDetailDescription.text = "熟悉你的客户，填写客户的其他信息"
            } else {
                mCDetailDescription.text = details.description
            }
            // The goods section is only made visible here, and only for a non-empty list; the more
            // link and its click target are set only when goodsNum exceeds 2, so goodsNum 3 shows
            // the link and 2 does not.
            if (details.taskSmartRecommendInfo.goodsRecommendEntity.isNotEmpty()) {
                mCDetailGoods.visibility = View.VISIBLE
                val goodsAdapter = RecommendGoodsAdapter(ArrayList(details.taskSmartRecommendInfo.goodsRecommendEntity),
                        task = null, type = 100)
                goodsAdapter.setSyncRecommendStatus(true)
                mCDetailGoodsRv.adapter = goodsAdapter
                if (details.taskSmartRecommendInfo.goodsNum > 2) {
                    mCDetailGoodsMore.visibility = View.VISIBLE
                    mCDetailGoodsRl.setOnClickListener {
                        RecommendGoodsActivity.start(mActivity, details.id)
                    }
                }
            }
            if (details.taskSmartRecommendInfo.articleFeedEntity.isNotEmpty()) {
                mCDetailReading.visibility = View.VISIBLE
                val readingRecommendAdapter = ReadingRecommendAdapter(mActivity, details.taskSmartRecommendInfo.articleFeedEntity)
                mCDetailReadingRv.adapter = readingRecommendAdapter
                // The reading more link follows the same rule with a limit of 4, so articleNum 5
                // shows it and 4 does not.
                if (details.taskSmartRecommendInfo.articleNum > 4) {
                    mCDetailReadingMore.visibility = View.VISIBLE
                    mCDetailRM.setOnClickListener {
                        ReadingRecommendListActivity.start(mActivity, details.id.toLong())
                    }
                }
            }
            // The weather block appears when either description is non-empty, and both text views
            // are set even if one of them is empty.
            if (!TextUtils.isEmpty(details.taskSmartRecommendInfo.todayDescription) || !TextUtils.isEmpty(details.taskSmartRecommendInfo.tomorrowDescription)) {
                mCDetailWeather.visibility = View.VISIBLE
                tvWeatherToday.text = details.taskSmartRecommendInfo.todayDescription
                tvWeatherTomorrow.text = details.taskSmartRecommendInfo.tomorrowDescription
            }
        }

    }

    /**
     * Highlights the info tab and shows the detail panel, hiding the order list and its empty
     * view.
     */
    private fun setBaseTab() {
        currentTab = TAB_INFO
        mCDetailBaseTip.setTextColor(resources.getColor(R.color.c4A78FF))
        mCDetailLineBaseTip.visibility = View.VISIBLE
        mCDetailConsumeTip.setTextColor(resources.getColor(R.color.c999999))
        mCDetailLCT.visibility = View.GONE
        mCDetailConsumerDetail.visibility = View.VISIBLE
        mCDetailRv.visibility = View.GONE
        mCDetailGoodsEmpty.visibility = View.GONE
    }

    /**
     * Highlights the consumption tab and shows the order list; records are fetched again on every
     * switch to this tab.
     */
    private fun setConsumeTab() {
        currentTab = TAB_CONSUME
        mCDetailBaseTip.setTextColor(resources.getColor(R.color.c999999))
        mCDetailLineBaseTip.visibility = View.GONE
        mCDetailConsumeTip.setTextColor(resources.getColor(R.color.c4A78FF))
        mCDetailLCT.visibility = View.VISIBLE
        mCDetailConsumerDetail.visibility = View.GONE
        mCDetailRv.visibility = View.VISIBLE
        getConsumeRecord()
    }

    /**
     * Callback-based, unlike the coroutine detail load. On success it rebuilds orderItems, giving
     * each item a Consumer filled from the cached details, then notifies the adapter, and shows
     * the empty view for an empty response or the list otherwise. On failure it shows the empty
     * view and logs the code and message.
     */
    private fun getConsumeRecord() {
        HttpRequest.getInstance().getConsumeData(consumerId.toString(), object : ResponseListCallback<OrderItem>(OrderItem::class.java) {
            override fun onSuccess(response: MutableList<OrderItem>?) {
                if (!this@ConsumerDetailActivity.isFinishing) {
                    // When the response is empty or details are not loaded yet, orderItems keeps
                    // its earlier contents.
                    if (!response.isNullOrEmpty() && (mCustomerDetailsData != null)) {
                        orderItems.clear()
                        response.forEach { orderItem ->
                            val consumer = OrderItem.Consumer()
                            consumer.consumerAvatar = mCustomerDetailsData?.avatar
                            consumer.consumerRemark = mCustomerDetailsData?.remark
                            consumer.consumerName = mCustomerDetailsData?.name
                            orderItem.consumer = consumer
                            orderItems.add(orderItem)
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
                if (response!!.isEmpty()) {
                    mCDetailGoodsEmpty.visibility = View.VISIBLE
                    mCDetailRv.visibility = View.GONE
                } else {
                    mCDetailGoodsEmpty.visibility = View.GONE
                    mCDetailRv.visibility = View.VISIBLE
                }
            }

            override fun onFail(code: Int, message: String) {
                if (!this@ConsumerDetailActivity.isFinishing) {
                    mCDetailGoodsEmpty.visibility = View.VISIBLE
                    mCDetailRv.visibility = View.GONE
                    LogUtils.e("获取消费记录失败：" + code + ", " + StringUtils.getNotNullStr(message))
                }

            }
        })
    }

    /**
     * A record reload needs only RESULT_OK; the avatar branch also requires a logged-in user from
     * LoginController.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_RECORD == requestCode) {
            getConsumeRecord()
        }
        if (Activity.RESULT_OK == resultCode && LoginController.getUser() != null) {
            when (requestCode) {
                //头像
                PersonalDataActivity.REQUEST_CODE_AVATAR -> {
                    //上传到服务器成功吧路径保存
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra(ImageSelectActivity.KEY_PHOTO_PATH))) {
                        // UploadImageController.syncUpload is synchronous, so it runs on the
                        // background executor; a non-empty returned path is sent through
                        // updateAvatar, and an empty one only closes the loading dialog.
                        AppExecutors.getInstance().runOnBackground {
                            val photoPath = data.getStringExtra(ImageSelectActivity.KEY_PHOTO_PATH)
                            val filePath = UploadImageController.syncUpload(photoPath)
                            if (!TextUtils.isEmpty(filePath)) {
                                updateAvatar(filePath!!)
                            } else {
                                dismissLoadingDialog()
                            }
                        }
                    } else {
                        ToastUtils.showToast("获取头像失败！")
                    }
                }
            }
        }
    }

    /**
     * The server call takes every editable field, so remark, mobile, birthday and description are
     * sent again with their cached values next to the new URL. On success the RongIM cache gets
     * the new avatar and the image view reloads from the URL.
     */
    private fun updateAvatar(url: String) {
        HttpRequest.getInstance().setConsumerInfo(consumerId, mCustomerDetailsData?.remark, mCustomerDetailsData?.mobile,
                mCustomerDetailsData?.birthday, mCustomerDetailsData?.description, url,
                object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                    override fun onSuccess(response: SimpleModel) {
                        ToastUtils.showToast("设置成功")
                        if (!TextUtils.isEmpty(url)) {
                            RongIM.getInstance().refreshUserInfoCache(
                                    UserInfo(mCustomerDetailsData?.accountId, mCustomerDetailsData?.name, Uri.parse(url)))
                            ImageLoadUtils.loadRoundImage(ImageBuilder(this@ConsumerDetailActivity, url, mCDetailAvatar)
                                    .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                                    .setError(R.drawable.icon_default_avatar_rect)
                                    .setScaleType(ImageView.ScaleType.CENTER_CROP))
                        }
                    }

                    override fun onFail(code: Int, message: String) {
                        if (!this@ConsumerDetailActivity.isFinishing) {
                            LogUtils.e("设置失败：" + code + ", " + message)
                        }
                    }
                })

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles only the code used by the permission dialog; when every permission is granted it
        // opens the picker, the same as the RxPermissions path in chooseHeadPortrait.
        when (requestCode) {
            PersonalDataActivity.REQUEST_CODE_PERMISSION -> {
                // An empty grantResults array counts as not granted; otherwise every entry must be
                // PERMISSION_GRANTED.
                var isAllGranted = grantResults.isNotEmpty()
                for (grant in grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false
                        break
                    }
                }
                if (isAllGranted) {
                    // 当所有权限都允许之后，返回true
                    ImageSelectActivity.start(mActivity, PersonalDataActivity.REQUEST_CODE_AVATAR)
                }
            }
        }
    }

}
