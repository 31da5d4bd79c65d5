/*
 * Lets the user post a link with optional text to the friend circle, either right away, at a
 * chosen time, or as a saved draft. The start helper packs the link, text and feed id into intent
 * extras, and initData reads them back to fill the editor and the link preview. If there is no
 * link URL, the screen closes. The timing row sets the timing property through TimingDialog. The
 * title bar's right button opens a bottom sheet whose two choices both call sendFriendCircle,
 * which sends the request and, on success, posts a change event and closes the screen.
 */
package com.dravabex.seller.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.event.FriendCircleChangeEvent
import com.dravabex.seller.friend.dialog.TimingDialog
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.titlebar.BackTextTitleBar

import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * @功能: 发送链接
 */
class SendFriendLinkActivity : BaseActivity() {

    private lateinit var titleBar: BackTextTitleBar
    private lateinit var etContent: EditText
    private lateinit var llLinkRoot: LinearLayout
    private lateinit var ivLinkImage: ImageView
    private lateinit var tvLinkContent: TextView
    private lateinit var timingLinkCL: ConstraintLayout

    private var feedId: String? = null
    /**
     * The text passed in through the intent, kept unchanged so that sendFriendCircle can tell
     * whether the user edited it.
     */
    private var content: String = ""
    private var linkUrl: String? = null
    private var linkContent: String? = null
    private var linkImage: String? = null

    /**
     * Scheduled send time in milliseconds. 0 means send now; the success and failure toasts also
     * use it to tell a scheduled send from an immediate one.
     */
    var timing = 0L

    /**
     * Extra keys shared by start, which writes them, and initData, which reads them back.
     */
    companion object {
        const val KEY_FEED_ID = "key_feed_id"
        const val KEY_CONTENT = "key_content"
        const val KEY_LINK_IMAGE = "key_link_image"
        const val KEY_LINK_CONTENT = "key_link_content"
        const val KEY_LINK_URL = "key_link_url"

        @JvmStatic
        fun start(context: Context, content: String?, linkImage: String?, linkContent: String?,
                  linkUrl: String?, feedId: String?) {
            val intent = Intent(context, SendFriendLinkActivity::class.java)
            intent.putExtra(KEY_FEED_ID, feedId)
            intent.putExtra(KEY_CONTENT, content)
            intent.putExtra(KEY_LINK_IMAGE, linkImage)
            intent.putExtra(KEY_LINK_CONTENT, linkContent)
            intent.putExtra(KEY_LINK_URL, linkUrl)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_send_friend_link
    }

    /**
     * initData uses every one of these views, so they must be bound before it runs.
     */
    override fun initView() {
        titleBar = findViewById(R.id.title_bar)
        etContent = findViewById(R.id.et_content)
        llLinkRoot = findViewById(R.id.ll_root)
        ivLinkImage = findViewById(R.id.iv_image)
        tvLinkContent = findViewById(R.id.tv_content)
        timingLinkCL = findViewById(R.id.timingLinkCL)
    }

    override fun initData() {
        val intent = intent
        titleBar.setTitle("发朋友圈")
        titleBar.setRightStyle(16, resources.getColor(R.color.cFFFFFF))
        titleBar.setRightText("发表")
        titleBar.setRightListener(View.OnClickListener { showSendTipDialog() })
        // A missing extra becomes an empty string, so any text the user types counts as a
        // modification.
        content = intent.getStringExtra(KEY_CONTENT) ?: ""
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content)
        }
        // 链接数据
        linkUrl = intent.getStringExtra(KEY_LINK_URL)
        // finish() does not end this method. feedId and the timing listener below are still set up
        // before the screen closes.
        if (TextUtils.isEmpty(linkUrl)) {
            LogUtils.e("链接地址为空！")
            finish()
        } else {
            linkContent = intent.getStringExtra(KEY_LINK_CONTENT)
            linkImage = intent.getStringExtra(KEY_LINK_IMAGE)
            if (!TextUtils.isEmpty(linkContent)) {
                tvLinkContent.text = linkContent
            }
            if (!TextUtils.isEmpty(linkImage)) {
                ImageLoadUtils.loadImage(
                    ImageBuilder(mActivity, linkImage, ivLinkImage)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP))
            }
            // Tapping the preview opens the link in WebViewActivity with its text and image.
            llLinkRoot.setOnClickListener {
                WebViewActivity.start(mActivity, linkUrl, linkContent, linkImage, false)
            }
        }
        // May be null. It is passed to the request unchanged.
        feedId = intent.getStringExtra(KEY_FEED_ID)

        timingLinkCL.setOnClickListener {
            val tDialog = TimingDialog(this)
            tDialog.shows().setListener { timing ->
                if (timing != -1L) {
                    val date = Date()
                    // Example: at 12:00:00.700 this string parses back to 12:00:00.000, so a
                    // chosen time of 12:00:00.500 is accepted.
                    val strDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
                    // The chosen time is in milliseconds, so the current time is cut to whole
                    // seconds and compared in milliseconds. A time equal to or before now is
                    // rejected, and a result of -1 leaves the earlier choice unchanged.
                    if (timing <= TimeUtils.string2Millis(strDate)) {
                        ToastUtils.showToast("请选择正确的时间")
                    } else {
                        // The qualified this is needed because the lambda parameter has the same
                        // name as the property.
                        this@SendFriendLinkActivity.timing = timing
                    }
                }
            }
        }
    }

    /**
     * 提示弹窗，保存至草稿箱
     */
    private fun showSendTipDialog() {
        val dialog = Dialog(this, R.style.BottomDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_content_round, null)
        val tvSend: TextView = view.findViewById(R.id.tv_send)
        val tvSave: TextView = view.findViewById(R.id.tv_save)
        tvSend.text = "发朋友圈"
        tvSave.text = "保存到草料"
        // Both choices send the same request and differ only in isGrass. The sheet closes as soon
        // as the request starts, not when it completes.
        tvSend.setOnClickListener {
            sendFriendCircle(false)
            dialog.dismiss()
        }
        tvSave.setOnClickListener {
            sendFriendCircle(true)
            dialog.dismiss()
        }
        dialog.setContentView(view)
        // The root view's layout params are read after setContentView. They are cast to margin
        // params so the bottom margin can be set.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // Example: on a 1080 px wide screen at density 3, the sheet is 1080 − 48 = 1032 px wide.
        layoutParams.width = resources.displayMetrics.widthPixels - ScreenUtils.dp2px(16f)
        layoutParams.bottomMargin = ScreenUtils.dp2px(8f)
        view.layoutParams = layoutParams
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.BottomDialog_Animation)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * @params
     * isGrass 是否保存至草料
     */
    private fun sendFriendCircle(isGrass: Boolean) {
        showLoadingDialog()
        // This compares the untrimmed text, while the request gets the trimmed text. Example:
        // content "abc" edited to "abc " gives isModify true, but "abc" is sent.
        val isModify = (content != etContent.text.toString())
        HttpRequest.getInstance().sendFriendCircleLink(isModify, isGrass, timing, 0,feedId, etContent.text.toString().trim { it <= ' ' },
            linkImage, linkContent, linkUrl, false, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java){
                override fun onSuccess(response: SimpleModel) {
                    // If the screen is already closing, all UI work is skipped, including
                    // dismissing the loading dialog.
                    if (isFinishing) return
                    dismissLoadingDialog()
                    if (timing != 0L) {
                        ToastUtils.showToast("定时发送成功")
                    } else {
                        ToastUtils.showToast("发送成功")
                    }
                    // The event is posted for both an immediate send and a draft save, so
                    // subscribers can refresh their friend circle data.
                    EventBus.getDefault().post(FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_CIRCLE_ADD))
                    finish()
                }

                // On failure the screen stays open with the user's text, so the user can try again
                // from the title bar.
                override fun onFail(code: Int, message: String) {
                    if (isFinishing) return
                    if (timing != 0L) {
                        ToastUtils.showToast("定时发送失败")
                    } else {
                        ToastUtils.showToast("发送失败")
                    }
                    dismissLoadingDialog()
                    LogUtils.e("发送朋友圈失败：$code, ${StringUtils.getNotNullStr(message)}")
                }
            })
    }

}
