/*
 * Shows a single friend-circle post whose id comes from the launching intent, and lets the user
 * act on it. initData reads the id and calls getData, and every successful response is stored in
 * friendCircleInfo and drawn by setViewData: author, text, time, one attachment style, likes and
 * comments. The delete, like and comment actions are wired up inside setViewData, so they can only
 * run after a detail has loaded, and their !! reads of friendCircleInfo depend on that order. Like
 * and comment both finish by calling getData again. commentId and replayWxId are set when a
 * comment is tapped and read when doComment sends.
 */
package com.dravabex.seller.friend

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.activity.ImagePreviewActivity
import com.dravabex.seller.activity.MediaPlayerActivity
import com.dravabex.seller.activity.WebViewActivity
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.grass.ImageAdapter
import com.dravabex.seller.grass.entry.GrassImages
import com.dravabex.seller.menu.ImageLoader
import com.dravabex.seller.model.FriendCircleInfo
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseListCallback
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.EmojiUtils
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.ListUtils
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.utils.postConfirmReceipt
import com.dravabex.seller.view.LikeCommentPopupWindow
import com.dravabex.seller.view.recyclerview.SpacesItemDecoration
import kotlinx.android.synthetic.main.activity_friend_circle_detail.*

class FriendCircleDetailActivity : BaseActivity() {

    companion object {

        /**
         * Both extras are read back in initData under these keys.
         */
        const val KEY_ID = "key_id"  //朋友圈ID
        const val IS_FAILURE = "is_failure"  //是否发送失败

        /**
         * isFailure defaults to false, so callers that only pass an id get the view without the
         * resend row.
         */
        fun start(context: Context, id: String, isFailure: Boolean = false) {
            val intent = Intent(context, FriendCircleDetailActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(IS_FAILURE, isFailure)
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_friend_circle_detail
    }

    override fun initView() {
        titleBar.setTitle("详情")
        // Added once here: setViewData runs again on every reload.
        recyclerView.addItemDecoration(SpacesItemDecoration(3))
    }

    // The resend row's visibility is set before the id check. An empty or missing id closes the
    // screen before any request is made.
    override fun initData()
    {
        val intent = intent
        val id = intent.getStringExtra(KEY_ID)
        val isFailure = intent.getBooleanExtra(IS_FAILURE, false)
        if (isFailure){
            againSendRL.visibility = View.VISIBLE
        }else {
            againSendRL.visibility = View.GONE
        }
        if (TextUtils.isEmpty(id)) {
            finish()
            return
        }
        getData(id)
        // friendCircleInfo stays null until the first successful load. A tap before then gives
        // employeeId 0 and does nothing, and a detail whose employeeId is 0 also never calls
        // postConfirmReceipt.
        againSendRL.setOnClickListener(View.OnClickListener {
            val employeeId = friendCircleInfo?.employeeId ?: 0L
            if (employeeId != 0L) {
                postConfirmReceipt(id!!, employeeId, this)
            }
        })

    }

    // Each call starts a new request. Like and comment reuse this method to refresh the whole
    // page, so setViewData has to cope with being run many times on the same views.
    private fun getData(id: String?)
    {
        HttpRequest.getInstance().getFriendCircleDetail(id, object : ResponseObjectCallback<FriendCircleInfo>(FriendCircleInfo::class.java) {
            override fun onSuccess(response: FriendCircleInfo?) {
                // The field is stored before the isFinishing check, so later like, comment and
                // delete calls use the latest response. A null response keeps the earlier detail.
                if (response != null) {
                    friendCircleInfo = response
                }
                if (!isFinishing && response != null) {
                    response.parseAttachment()
                    setViewData(response)
                }
            }

            // A failure only logs. The screen keeps whatever was drawn before, or stays empty on
            // the first load.
            override fun onFail(code: Int, message: String) {
                if (!isFinishing) {
                    LogUtils.e("获取朋友圈详情失败：$code, ${StringUtils.getNotNullStr(message)}")
                }
            }
        })
    }


    private var friendCircleInfo: FriendCircleInfo? = null
    // "0" together with an empty replayWxId makes a top-level comment. Tapping a comment row
    // replaces both with that comment's values until the popup's comment item resets them.
    private var commentId = "0"
    private var returnName = ""
    var replayWxId = ""  //评论微信id

    // The parameter shadows the field of the same name. setLinkInfo reads the field instead, which
    // works because getData assigns the field before calling this.
    private fun setViewData(friendCircleInfo: FriendCircleInfo)
    {
        // 头像
        ImageLoadUtils.loadRoundImage(ImageBuilder(mActivity, friendCircleInfo.avatar, findViewById(R.id.ivAvatar))
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round))
        // 昵称
        tvName.text = friendCircleInfo.name
        // 内容
        if (TextUtils.isEmpty(friendCircleInfo.content)) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            tvContent.text = EmojiUtils.replaceEmoji(friendCircleInfo.content)
        }
        // 时间
        tvTime.text = TimeUtils.getDateShow(friendCircleInfo.timestamp * 1000)
        // 删除
        if (1 == friendCircleInfo.self) {
            tvDelete.visibility = View.VISIBLE
            tvDelete.setOnClickListener {
                doDelete()
            }
        } else {
            tvDelete.visibility = View.GONE
        }
        // 内容中心区
        if (friendCircleInfo.attachmentType != 3) {
            detailsVideo.visibility = View.GONE
        }
        // Types 2, 3 and 0 each get their own view. Any other value leaves the attachment area as
        // it was.
        when (friendCircleInfo.attachmentType) {
            2 -> { //图片样式
                val imageInfo = friendCircleInfo.imageInfo
                //有图片
                if (imageInfo != null && imageInfo.images != null) {
                    // An empty image list draws nothing. Exactly one image goes to the large
                    // single view, and two or more go to a three-column grid.
                    if (imageInfo.images.size > 0) {
                        // 1张图，显示大图
                        if (imageInfo.images.size == 1) {
                            setSingleImage(imageInfo)
                        } else {
                            //多张图片显示列表
                            recyclerView.visibility = View.VISIBLE
                            recyclerView.layoutManager = GridLayoutManager(mActivity, 3)
                            // Each URL is used for both fields of GrassImages. The click handler
                            // below reads the big field to build the album list.
                            val grassImages2 = ArrayList<GrassImages>()
                            for (s in imageInfo.images) {
                                grassImages2.add(GrassImages(s, s))
                            }
                            val mAdapter = ImageAdapter(grassImages2, true)
                            recyclerView.adapter = mAdapter
                            mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                                override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                                    val listPhoto = ArrayList<String>()
                                    for (s in grassImages2) {
                                        listPhoto.add(s.big)
                                    }
                                    //从item中获取imageview对象
                                    val view = itemView.findViewById<ImageView>(R.id.imageApIv)
                                    // The album gets every URL in grid order, plus the tapped
                                    // position and that cell's ImageView.
                                    openFriendPhotoAlbum(position, listPhoto, this@FriendCircleDetailActivity, view)
                                }
                            })
                        }
                    }
                }
            }
            3 -> {
                detailsVideo.visibility = View.VISIBLE
                val attachment = friendCircleInfo.shortVideoInfo
                //在详情页，显示视频截图
                ImageLoadUtils.loadImage(ImageBuilder(this, attachment.thumbImg, detailsVideoIv)
                        .setError(R.drawable.icon_default_error_square_rectangle))

                detailsVideo.setOnClickListener {
                    MediaPlayerActivity.start(this, attachment.videoUrl)
                }
            }
            0 -> {
                setLinkInfo()
            }
        }
        // 点赞和评论列表
        val likeList = friendCircleInfo.likeList
        val commentList = friendCircleInfo.commentList
        // The whole block is hidden only when both lists are empty. The divider appears only when
        // both have entries.
        if (ListUtils.isEmpty(likeList) && ListUtils.isEmpty(commentList)) {
            llLikeComment.visibility = View.GONE
        } else {
            llLikeComment.visibility = View.VISIBLE
            if (!ListUtils.isEmpty(likeList) && !ListUtils.isEmpty(commentList)) {
                lineLikeComment.visibility = View.VISIBLE
            } else {
                lineLikeComment.visibility = View.GONE
            }
            // 点赞列表
            if (!ListUtils.isEmpty(likeList)) {
                // Likes with a null entry or an empty nick are skipped. For nicks A and B the
                // builder holds "A, B, ". Trimming gives "A, B," and the substring then drops the
                // final comma, giving "A, B".
                val sb = StringBuilder()
                for (likeItem in likeList) {
                    if (likeItem != null && !TextUtils.isEmpty(likeItem.likeNick)) {
                        sb.append(likeItem.likeNick).append(", ")
                    }
                }
                val likeNames = sb.toString().trim { it <= ' ' }
                // If every entry was skipped, the trimmed string is empty and the like line is
                // hidden instead of showing blank text.
                if (!TextUtils.isEmpty(likeNames)) {
                    tvLike.text = likeNames.substring(0, likeNames.length - 1)
                    tvLike.visibility = View.VISIBLE
                } else {
                    tvLike.visibility = View.GONE
                }
            } else {
                tvLike.visibility = View.GONE
            }
            // 评论列表
            if (ListUtils.isEmpty(commentList)) {
                llComment.visibility = View.GONE
            } else {
                llComment.visibility = View.VISIBLE
                // Old rows are cleared first so that a reload after a comment does not stack
                // duplicate rows.
                llComment.removeAllViews()
                for (comment in friendCircleInfo.commentList) {
                    llComment.addView(getTextView(comment))
                }
            }
        }

        tvMore.setOnClickListener {
            // 状态为-3时不弹出点赞评论菜单
            if (friendCircleInfo.status != -3) {
                val likeStr = if (1 == friendCircleInfo.like) "取消" else "赞"
                val location = IntArray(2)
                tvMore.getLocationInWindow(location)
                LikeCommentPopupWindow(mActivity, likeStr, object : LikeCommentPopupWindow.OnItemClickListener {
                    override  fun onClickLike() {
                        doLike()
                    }

                    override  fun onClickComment() {
                        commentId = "0"
                        replayWxId = ""
                        if (layoutEditEmoticon.visibility != View.VISIBLE) {
                            layoutEditEmoticon.visibility = View.VISIBLE
                        }
                        layoutEditEmoticon.showTextInput()
                    }
                })
                        .showAtLocation(tvMore, 0, location[0] - mActivity.resources.getDimensionPixelOffset(R.dimen.dp_180), location[1] - mActivity.resources.getDimensionPixelOffset(R.dimen.dp_6))
            }
        }

        // The listener is set again on each render. Each send goes through doComment with whatever
        // commentId and replayWxId are current.
        layoutEditEmoticon.setOnSendListener {
            doComment(it)
        }

    }


    // Builds one comment row with a 5 dp top margin and 14 sp grey text. Tapping the row prepares
    // a reply to that comment.
    private fun getTextView(comment: FriendCircleInfo.Comment): TextView {
        val topMargin = mActivity.resources.getDimensionPixelOffset(R.dimen.dp_5)
        val textView = TextView(mActivity)

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = topMargin
        textView.layoutParams = layoutParams
        textView.includeFontPadding = false
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setTextColor(Color.parseColor("#4F4F4F"))
        textView.setOnClickListener {
            LogUtils.e("点击评论 " + comment.commentNick)
            val user = LoginController.getUser()
            //点击是自己不回复
            if (TextUtils.equals(user?.name, comment.commentNick)) {
                return@setOnClickListener
            }
            //没有微信id 不能回复
            if (TextUtils.isEmpty(comment.commentWxId)) {
                return@setOnClickListener
            }
            replayWxId = comment.commentWxId
            returnName = comment.commentNick
            // These values stay set until the popup's comment item resets them. Any sends in the
            // meantime go out as replies to this comment.
            commentId = comment.id
            if (layoutEditEmoticon.visibility != View.VISIBLE) {
                layoutEditEmoticon.visibility = View.VISIBLE
            }
            layoutEditEmoticon.showTextInput()
        }

        val replaceStr = EmojiUtils.replaceEmoji(comment.content)
        val commentNick = StringUtils.getNotNullStr(comment.commentNick)
        val replayNick = StringUtils.getNotNullStr(comment.replayNick)
        // Without a reply nick the row reads "nick: text" and only the nick is colored.
        if (TextUtils.isEmpty(replayNick)) {
            val spannableString = SpannableStringBuilder(commentNick).append(": ").append(replaceStr)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#576B95"))
            spannableString.setSpan(colorSpan, 0, commentNick.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        } else {
            // For commentNick "A" and replayNick "B" the row reads "A回复B: …". Coloring covers 0..1
            // for A and 3..4 for B, so the connecting word and the text keep the default color.
            val replay = commentNick + "回复"
            val spannableString = SpannableStringBuilder(replay + replayNick + ": ").append(replaceStr)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#576B95"))
            spannableString.setSpan(colorSpan, 0, commentNick.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val colorSpan1 = ForegroundColorSpan(Color.parseColor("#576B95"))
            spannableString.setSpan(colorSpan1, replay.length, replay.length + replayNick.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        }
        return textView
    }

    // Only the first URL is used. The load requests the dp_260 by dp_300 size, and a tap opens the
    // XPopup viewer starting from ivImage.
    private fun setSingleImage(imageInfo: FriendCircleInfo.ImageInfo) {
        ivImage.visibility = View.VISIBLE
        val reqWidth = mActivity.resources.getDimensionPixelSize(R.dimen.dp_260)
        val reqHeight = mActivity.resources.getDimensionPixelSize(R.dimen.dp_300)
        ImageLoadUtils.loadImage(ImageBuilder(mActivity, imageInfo.images[0], ivImage)
                .setSize(reqWidth, reqHeight))
        ivImage.setOnClickListener {
            XPopup.Builder(mActivity)
                    .asImageViewer(ivImage, imageInfo.images[0], ImageLoader())
                    .show()
        }
    }

    // Reads the field rather than a parameter, so it must run after getData has stored a detail.
    // When linkInfo is null the card is shown but left unfilled and has no click action.
    private fun setLinkInfo() {
        llLinkRoot.visibility = View.VISIBLE
        val linkInfo = friendCircleInfo!!.linkInfo
        if (linkInfo != null) {
            ImageLoadUtils.loadRoundImage(ImageBuilder(mActivity, linkInfo.thumbImg, ivLinkImage)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round))
            tvLinkDescription.text = StringUtils.getNotNullStr(linkInfo.description)
            llLinkRoot.setOnClickListener {
                // An empty URL only logs. Otherwise the description and thumbnail go to
                // WebViewActivity along with the link.
                if (TextUtils.isEmpty(linkInfo.linkUrl)) {
                    LogUtils.e("链接地址为空！")
                } else {
                    WebViewActivity.start(mActivity, linkInfo.linkUrl, linkInfo.description, linkInfo.thumbImg, false)
                }
            }
        }

    }


    // The loading dialog is dismissed in both callbacks. On success the screen closes without
    // refreshing.
    private fun doDelete() {
        showLoadingDialog()
        HttpRequest.getInstance().deleteFriendCircle(friendCircleInfo!!.id, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
            override fun onSuccess(response: SimpleModel) {
                if (!isFinishing) {
                    dismissLoadingDialog()
                    finish()
                }
            }

            override fun onFail(code: Int, message: String) {
                if (!isFinishing) {
                    dismissLoadingDialog()
                    LogUtils.e("删除失败：" + code + ", " + StringUtils.getNotNullStr(message))
                }
            }
        })

    }

    fun doLike() {
        // The request always asks for the opposite of the current like state: 0 becomes 1, and any
        // other value becomes 0.
        val likeFlag = if (friendCircleInfo!!.like == 0) 1 else 0
        HttpRequest.getInstance().doLikeFriendCircle(friendCircleInfo!!.id, likeFlag, object : ResponseListCallback<FriendCircleInfo.LikeItem>(FriendCircleInfo.LikeItem::class.java) {
            override fun onSuccess(response: List<FriendCircleInfo.LikeItem>) {
                if (!isFinishing) {
                    // The like response list is not used. Reloading the detail redraws the like
                    // line and the popup text from the server's data.
                    getData(friendCircleInfo!!.id)
                }
            }

            override fun onFail(code: Int, message: String) {
                if (!isFinishing) {
                    dismissLoadingDialog()
                    if (likeFlag == 1) {
                        LogUtils.e("点赞失败：" + code + ", " + StringUtils.getNotNullStr(message))
                    } else {
                        LogUtils.e("取消点赞失败：" + code + ", " + StringUtils.getNotNullStr(message))
                    }
                }
            }
        })

    }


    // Emoji in the input are converted with replaceEmojiToAscii before sending. commentId and
    // replayWxId decide whether this is a top-level comment or a reply.
    private fun doComment(content: String) {
        HttpRequest.getInstance().commentFriendCircle(friendCircleInfo!!.id, EmojiUtils.replaceEmojiToAscii(content), commentId, replayWxId, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
            override fun onSuccess(response: SimpleModel) {
                if (!isFinishing) {
                    // The input is hidden and cleared only after the server accepts the comment.
                    // On failure the typed text stays so it can be sent again.
                    layoutEditEmoticon.visibility = View.GONE
                    getData(friendCircleInfo!!.id)
                    layoutEditEmoticon.clearTextEdit()
                }
            }

            override fun onFail(code: Int, message: String) {
                if (!isFinishing) {
                    LogUtils.e("评论失败：" + code + ", " + StringUtils.getNotNullStr(message))
                }
            }
        })

    }

    // A plain grid adapter of square cells that opens ImagePreviewActivity at the tapped index.
    inner class ImageItemAdapter(private val images: List<String>) :
            RecyclerView.Adapter<ImageItemViewHolder>() {
        /**
         * Integer division of the width left after the two margins. With a 1080 px screen, dp_66
         * at 198 px and dp_20 at 60 px, each cell is (1080 − 198 − 60) / 3 = 274 px.
         */
        private val itemWidth: Int = (ScreenUtils.getScreenSize()[0] - mActivity.resources.getDimensionPixelOffset(R.dimen.dp_66) - mActivity.resources.getDimensionPixelOffset(R.dimen.dp_20)) / 3

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ImageItemViewHolder {
            val itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_grass_image, viewGroup, false)
            val holder = ImageItemViewHolder(itemView)
            // 宽度是屏幕的3分之1，高度也一样
            val layoutParams = holder.imageView.layoutParams
            // Width and height are set to the same itemWidth, so every cell is square regardless
            // of the image.
            layoutParams.height = itemWidth
            layoutParams.width = itemWidth
            holder.imageView.layoutParams = layoutParams
            return holder
        }

        override fun onBindViewHolder(viewHolder: ImageItemViewHolder, position: Int) {
            ImageLoadUtils.loadImage(ImageBuilder(mActivity, images[position], viewHolder.imageView)
                    .setPlaceHolder(R.drawable.icon_default_square)
                    .setError(R.drawable.icon_default_error_square_rectangle)
                    .setSize(itemWidth, itemWidth)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP))
            viewHolder.imageView.setOnClickListener {
                // adapterPosition is read when the tap happens, not captured at bind time, so the
                // preview opens at the cell's current position.
                ImagePreviewActivity.start(mActivity, ArrayList(images), viewHolder.adapterPosition, null)
            }
        }

        override fun getItemCount(): Int {
            return images.size
        }
    }

    // Looks up iv_image once per holder so binding does not search the item view again.
    inner class ImageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)
    }
}
