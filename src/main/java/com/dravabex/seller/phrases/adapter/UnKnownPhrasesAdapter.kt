/*
 * Binds quick-phrase entries, each either text or an image, to list rows, and turns a tap on a
 * row's send area into a message to the given customer's private chat. Text rows measure their
 * wrapped lines after layout and fold long text to four lines, and the item's isReadMore flag
 * keeps the folded or expanded state across rebinds. Image rows load a thumbnail that opens a full
 * preview; sending one first downloads it to a file. After a successful send the adapter closes
 * QuickPhrasesActivity, and also PhrasesDetailsActivity when isDetails is set.
 */
package com.dravabex.seller.phrases.adapter

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.activity.ImagePreviewActivity
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.phrases.PhrasesDetailsActivity
import com.dravabex.seller.phrases.QuickPhrasesActivity
import com.dravabex.seller.phrases.model.UnKnownItem
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.MessageUtils
import com.dravabex.seller.utils.StringUtils
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import java.io.File

/**
 * When mCustomerInfo is null, taps on send do nothing. isDetails decides whether a successful send
 * also closes PhrasesDetailsActivity.
 */
class UnKnownPhrasesAdapter(data: MutableList<UnKnownItem>, val mCustomerInfo: CustomerInfo?, val isDetails: Boolean = false)  : BaseMultiItemQuickAdapter<UnKnownItem, BaseViewHolder>(data) {

    init {
        // 0: text item, 1: image item
        addItemType(UnKnownItem.TYPE_TEXT, R.layout.phrases_un_known_item)
        addItemType(UnKnownItem.TYPE_IMAGES, R.layout.phrases_un_known_image_item)
    }

    override fun convert(helper: BaseViewHolder, item: UnKnownItem) {
        val unKnownSendLayout = helper.getView<ConstraintLayout>(R.id.mUnKnownSend)
        val unKnownTv = helper.getView<TextView>(R.id.mUnKnownName)
        val unKnownImageMore = helper.getView<ImageView>(R.id.mUnKnownMore)
        val unKnownImageDivider = helper.getView<View>(R.id.mUnKnownV)
        val mUnknownInfo = item.unKnownInfo
        // Image rows bind only the thumbnail, so the text and fold controls are left untouched for
        // them.
        if (helper.itemViewType == UnKnownItem.TYPE_IMAGES) {
            val unKnownImageView = helper.getView<ImageView>(R.id.mUnKnownImageIv)
            ImageLoadUtils.loadImage(ImageBuilder(mContext, mUnknownInfo.imgUrl, unKnownImageView)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round))
            unKnownImageView.setOnClickListener {
                // The preview gets a one-element list starting at index 0, so it shows only this
                // row's image.
                val imgList = ArrayList<String>()
                imgList.add(mUnknownInfo.imgUrl)
                ImagePreviewActivity.start(mContext, imgList, 0, null)
            }
        } else {
            unKnownTv.text = mUnknownInfo.content
            // Posting defers the measurement until the TextView has been laid out, since lineCount
            // read before layout would not reflect the wrapped text.
            unKnownTv.post {
                val lineCount = unKnownTv.lineCount
                // When isReadMore is true the row is folded: text of more than four lines is
                // clamped to four, and both the toggle and the divider are shown.
                if (mUnknownInfo.isReadMore) {
                    if (lineCount > 4) {
                        unKnownTv.maxLines = 4
                        unKnownImageMore.visibility = View.VISIBLE
                        unKnownImageDivider.visibility = View.VISIBLE
                    } else {
                        unKnownImageMore.visibility = View.GONE
                        unKnownImageDivider.visibility = View.GONE
                    }
                } else {
                    // When isReadMore is false the row is expanded: maxLines is left as the toggle
                    // set it, and only the toggle stays visible so the text can be folded back.
                    if (lineCount <= 4) {
                        unKnownImageMore.visibility = View.GONE
                        unKnownImageDivider.visibility = View.GONE
                    } else {
                        unKnownImageMore.visibility = View.VISIBLE
                        unKnownImageDivider.visibility = View.GONE
                    }
                }
                if (unKnownImageMore.visibility == View.VISIBLE) {
                    // The toggle flips the flag and then rebinds every row. For example, seven
                    // lines while folded sets maxLines to 7 and isReadMore to false; the rebind
                    // then finds 7 > 4, keeps the toggle and hides the divider. Tapping again sets
                    // maxLines to 5 and isReadMore to true, and the rebind clamps the text to 4.
                    unKnownImageMore.setOnClickListener(View.OnClickListener {
                        if (mUnknownInfo.isReadMore) {
                            unKnownTv.maxLines = lineCount
                            mUnknownInfo.isReadMore = false
                        } else {
                            unKnownTv.maxLines = 5
                            mUnknownInfo.isReadMore = true
                        }
                        notifyDataSetChanged()
                    })
                }
            }
        }
        unKnownSendLayout.setOnClickListener {
            if (helper.itemViewType == UnKnownItem.TYPE_IMAGES) {
                //图片
                if (checkCustomer()) {
                    // Images are sent from a local copy: saveImage downloads the URL to a file,
                    // and only its onSuccess goes on to insert the message. A null accountId ends
                    // the send without any message.
                    ImageLoadUtils.saveImage(mContext, mUnknownInfo.imgUrl, object : ImageLoadUtils.ImageDownloadListener {
                        override fun onSuccess(file: File) {
                            //保存成功
                            mCustomerInfo?.let {customer->
                                customer.accountId?.let {
                                    MessageUtils.insertImageMessage(Conversation.ConversationType.PRIVATE, it, Uri.fromFile(file), mUnknownInfo.imgUrl, mCustomerInfo, object : MessageUtils.MessageSendListener {
                                        override fun onSuccess() {
                                            ToastUtils.showShort("图片转发成功")
                                            // When the phrases were opened from the details
                                            // screen, that activity is closed as well.
                                            if (isDetails) {
                                                ActivityUtils.finishActivity(QuickPhrasesActivity::class.java)
                                                ActivityUtils.finishActivity(PhrasesDetailsActivity::class.java)
                                            } else {
                                                ActivityUtils.finishActivity(QuickPhrasesActivity::class.java)
                                            }
                                        }

                                        override fun onError(code: Int) {
                                            LogUtils.e("图片转发失败："+code)
                                            ToastUtils.showShort("图片转发失败")
                                        }

                                    })
                                }
                            }
                        }

                        override fun onFail(e: Exception) {
                            LogUtils.e(StringUtils.getNotNullStr(e.message))
                            ToastUtils.showShort("图片转发失败")
                        }
                    })
                }
            } else {
                if (checkCustomer()) {
                    // Text is not sent directly. It is stored as the draft of the private
                    // conversation, and the chat is opened on the next call without waiting for
                    // this callback. Activities close only once the draft save succeeds, and
                    // errors are ignored.
                    RongIMClient.getInstance().saveTextMessageDraft(Conversation.ConversationType.PRIVATE, mCustomerInfo?.accountId, mUnknownInfo.content, object : RongIMClient.ResultCallback<Boolean>() {
                        override fun onSuccess(aBoolean: Boolean?) {
                            if (isDetails) {
                                ActivityUtils.finishActivity(QuickPhrasesActivity::class.java)
                                ActivityUtils.finishActivity(PhrasesDetailsActivity::class.java)
                            } else {
                                ActivityUtils.finishActivity(QuickPhrasesActivity::class.java)
                            }
                        }
                        override fun onError(errorCode: RongIMClient.ErrorCode?) {}
                    })
                    RongIM.getInstance().startPrivateChat(mContext, mCustomerInfo?.accountId, mCustomerInfo?.name)
                }
            }
        }
    }

    /**
     * Only checks that a customer was passed; the account id is not checked here.
     */
    private fun checkCustomer(): Boolean {
        return mCustomerInfo != null
    }
}
