/*
 * Binds social-feed post items into four row layouts (image, text, link and video), chosen by each
 * item's itemType. convert first fills the parts every layout shares: avatar, name, text, time,
 * delete button, the like/comment block and the "more" popup. It then fills the part specific to
 * the type, and finally restyles the like line for the failed-send state. Taps are not acted on
 * here. Each one becomes a FriendCircleChangeEvent on the default EventBus, carrying the post's
 * circleId and its index in the adapter's data list. One popup reference and one show flag are
 * shared by all rows, and getTextView builds a coloured line for each comment.
 */
package com.dravabex.seller.friend.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.activity.MediaPlayerActivity
import com.dravabex.seller.activity.WebViewActivity
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.customer.CustomerCircleActivity
import com.dravabex.seller.event.FriendCircleChangeEvent
import com.dravabex.seller.friend.openFriendPhotoAlbum
import com.dravabex.seller.friend.friend_entry.Comment
import com.dravabex.seller.friend.friend_entry.FriendListData
import com.dravabex.seller.friend.friend_entry.MultipleFriendItem
import com.dravabex.seller.grass.ImageAdapter
import com.dravabex.seller.utils.EmojiUtils
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.utils.postConfirmReceipt
import com.dravabex.seller.view.LikeCommentPopupWindow
import org.greenrobot.eventbus.EventBus

/**
 * The base class picks a row layout by matching item.itemType against the pairs registered in
 * init, so a type with no registered layout cannot be shown.
 */
class SFriendCircleAdapter(data: MutableList<MultipleFriendItem>) : BaseMultiItemQuickAdapter<MultipleFriendItem, BaseViewHolder>(data) {

    /**
     * Holds only the most recently created popup; each new tap on a "more" button replaces it.
     */
    private var popupWindow: LikeCommentPopupWindow? = null
    /**
     * A single flag for the whole adapter, not one per row, so a popup opened from one row also
     * affects how the "more" button on any other row behaves.
     */
    private var isPopupWindowShow = false


    init {
        // 2: 图片, 5: 文字, 0: 链接, 3: 视频
        addItemType(MultipleFriendItem.FRIEND_TYPE_IMAGE, R.layout.item_friend_circle_image)
        addItemType(MultipleFriendItem.FRIEND_TYPE_TEXT, R.layout.item_friend_circle_text)
        addItemType(MultipleFriendItem.FRIEND_TYPE_LINK, R.layout.item_friend_circle_link)
        addItemType(MultipleFriendItem.FRIEND_TYPE_VIDEO, R.layout.item_friend_circle_video)
    }

    override fun convert(helper: BaseViewHolder, item: MultipleFriendItem) {
        val iv_avatar = helper.getView<ImageView>(R.id.iv_avatar)
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val tv_content = helper.getView<TextView>(R.id.tv_content)
        val tv_time = helper.getView<TextView>(R.id.tv_time)
        val tv_delete = helper.getView<TextView>(R.id.tv_delete)
        val iv_more = helper.getView<ImageView>(R.id.iv_more)
        val ll_like_comment = helper.getView<LinearLayout>(R.id.ll_like_comment)
        val ll_comment = helper.getView<LinearLayout>(R.id.ll_comment)
        val ll_popup = helper.getView<LinearLayout>(R.id.isPopupWindowShow)
        val tv_like = helper.getView<TextView>(R.id.tv_like)
        val iv_play = helper.getView<ImageView>(R.id.iv_play)
        val line_like_comment = helper.getView<View>(R.id.line_like_comment)

        item.friendListData?.let { friendData ->
            ll_like_comment.setOnClickListener {
                // Status -3 is the state that the end of convert renders as a failed send. Only
                // then does tapping the like/comment block act, and only for the user's own post
                // with a nonzero employeeId.
                if (friendData.status == -3) {
                    val person_id = friendData.employeeId
                    if (person_id == 0) {
                        return@setOnClickListener
                    }
                    // Passes the post's circleId and the employeeId widened to Long, with null as
                    // the third argument.
                    if (isSelf(friendData.isSelf)) {
                        postConfirmReceipt(friendData.circleId, person_id.toLong(), null)
                    }
                }
            }

            // 头像的点击事件
            iv_avatar.setOnClickListener {
                // Own posts open the circle screen in its self mode by name only. Other people's
                // posts also pass the employeeId as a string and the publishId.
                if (isSelf(friendData.isSelf)) {
                    CustomerCircleActivity.startIsSelf(mContext,1, friendData.publishName)
                } else {
                    CustomerCircleActivity.startWechat(mContext,
                        friendData.employeeId.toString(),
                        friendData.publishId,
                        friendData.publishName)
                }
            }

            // 加载头像
            ImageLoadUtils.loadRoundImage(
                ImageBuilder(mContext,friendData.publishAvatar,iv_avatar)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round)
             )

            // 加载名字
            tv_name.text = friendData.publishName ?:""

            // 设置内容
            if (TextUtils.isEmpty(friendData.content)) {
                tv_content.visibility = View.GONE
            } else {
                tv_content.visibility = View.VISIBLE
                tv_content.text = EmojiUtils.replaceEmoji(friendData.content?:"")
            }

            // 设置时间
            if (friendData.publishTime > 0) {
                // publishTime is multiplied by 1000, so 60 is passed as 60000. A value of 0 or
                // less clears tv_time.
                tv_time.text = TimeUtils.getDateShow(friendData.publishTime * 1000)
            } else {
                tv_time.text = ""
            }

            // 如果是自己发的内容，显示删除按钮
            if (isSelf(friendData.isSelf)) {
                // The adapter removes nothing itself; a subscriber to the delete event must change
                // the list and refresh.
                tv_delete.visibility = View.VISIBLE
                tv_delete.setOnClickListener {
                    val circleChangeEvent = FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_DELETE_ACTION)
                    circleChangeEvent.setCircleId(friendData.circleId)
                    // adapterPosition is read at click time, so it matches the row's position when
                    // the user taps; less the header row, it indexes the post list.
                    circleChangeEvent.position = helper.adapterPosition - headerLayoutCount
                    EventBus.getDefault().post(circleChangeEvent)
                }
            } else {
                tv_delete.visibility = View.GONE
            }

            val likeList = friendData.likeList
            val commentList = friendData.commentList

            // 判断是否有点赞和了评论，如果都没有的话，隐藏整个选项。
            if ((likeList == null || likeList.isEmpty()) && (commentList == null || commentList.isEmpty())) {
                ll_like_comment.visibility = View.GONE
            } else {
                ll_like_comment.visibility = View.VISIBLE
                // 如果既有点赞又有评论，则显示中间那条线
                if (likeList != null && likeList.isNotEmpty() && commentList != null && commentList.isNotEmpty()) {
                    line_like_comment.visibility = View.VISIBLE
                } else {
                    line_like_comment.visibility = View.GONE
                }

                var s = ""
                // When likeList is null, likeList?.size is null, which is not equal to 0, so this
                // branch runs. The forEach does nothing, s stays empty, and tv_like is hidden.
                if (likeList?.size != 0) {
                    val stringBuilder = StringBuilder()
                    likeList?.forEach {
                        if (it != null && !TextUtils.isEmpty(it.likeNick)) {
                            // Null entries and blank nicknames are skipped, so they leave no stray
                            // commas.
                            stringBuilder.append(it.likeNick).append(", ")
                        }
                    }
                    // Example: nicks Ann and Bo give "Ann, Bo, ". Trimming drops the trailing
                    // space to give "Ann, Bo,", and the substring below drops the final comma to
                    // give "Ann, Bo".
                    s = stringBuilder.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(s)) {
                        s = s.substring(0, s.length - 1)
                        tv_like.text = s
                        tv_like.visibility = View.VISIBLE
                    } else {
                        tv_like.visibility = View.GONE
                    }

                } else {
                    tv_like.visibility = View.GONE
                }
                if (commentList == null || commentList.isEmpty()) {
                    ll_comment.visibility = View.GONE
                } else {
                    // Rows are recycled, so old comment views must be cleared before adding new
                    // ones, or the previous post's comments would pile up. In the empty case the
                    // layout is only hidden.
                    ll_comment.removeAllViews()
                    ll_comment.visibility = View.VISIBLE
                    commentList.forEach {
                        // The position passed here is read when the row is bound; the reply event
                        // looks up the row's position when a comment is tapped.
                        ll_comment.addView(getTextView(friendData, it, helper.adapterPosition - headerLayoutCount))
                    }
                }
            }


            //需要设置该布局的点击事件，屏蔽掉后面的布局的点击事件
            ll_popup.setOnClickListener(View.OnClickListener {
                // The flag is cleared, but no popup is dismissed here.
                isPopupWindowShow = false
            })

            iv_more.setOnClickListener {
                // Failed-send posts get no like/comment popup.
                if (friendData.status != -3) {
                    // When the flag is set, a tap only clears it; the next tap builds and shows a
                    // fresh popup.
                    if (isPopupWindowShow) {
                        isPopupWindowShow = false
                    } else {
                        // The label follows isLike: 1 shows "取消" (cancel), and any other value
                        // shows "赞" (like).
                        var likeText = "赞"
                        if (friendData.isLike == 1) {
                            likeText = "取消"
                        }
                        // getLocationInWindow fills [x, y] of the button in window coordinates.
                        // The popup is placed dp_180 to the left of it and dp_6 above it.
                        val location = IntArray(2)
                        iv_more.getLocationInWindow(location)
                        popupWindow = LikeCommentPopupWindow(mContext, likeText, object : LikeCommentPopupWindow.OnItemClickListener {
                            override fun onClickLike() {
                                val event = FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_LIKE_ACTION)
                                event.circleId = friendData.circleId
                                event.position = helper.adapterPosition - headerLayoutCount
                                // The event is created as a like action and switched to cancel
                                // when the post is already liked, matching the label shown.
                                if (1 == friendData.isLike) {
                                    event.type = FriendCircleChangeEvent.TYPE_LIKE_CANCEL_ACTION
                                }
                                EventBus.getDefault().post(event)
                            }

                            override fun onClickComment() {
                                val event = FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_COMMENT_ACTION)
                                event.circleId = friendData.circleId
                                // weChatName is set only when a user is logged in; otherwise the
                                // event keeps its default.
                                LoginController.getUser()?.let {
                                    event.weChatName = StringUtils.getNotNullStr(it.name)
                                }
                                event.position = helper.adapterPosition - headerLayoutCount
                                EventBus.getDefault().post(event)
                            }
                        })
                        // Any dismissal, including a touch outside, clears the shared flag, so the
                        // next tap on "more" opens a popup again.
                        popupWindow?.setOnDismissListener { isPopupWindowShow = false }
                        popupWindow?.showAtLocation(
                            iv_more,
                            Gravity.NO_GRAVITY,
                            location[0] - mContext.resources.getDimensionPixelOffset(R.dimen.dp_180),
                            location[1] - mContext.resources.getDimensionPixelOffset(R.dimen.dp_6)
                        )

                        // Set after showAtLocation, so the flag records a popup that was actually
                        // asked to show.
                        isPopupWindowShow = true
                    }
                }
            }


            // Text posts need no branch; the shared views filled above are their whole layout.
            when (item.itemType) {
                MultipleFriendItem.FRIEND_TYPE_LINK -> {
                    val iv_image = helper.getView<ImageView>(R.id.iv_image)
                    val tv_description = helper.getView<TextView>(R.id.tv_description)
                    val linkAttachment = friendData.linkAttachment
                    val ll_root = helper.getView<LinearLayout>(R.id.ll_root)
                    // linkAttachment is used without a null check, so link items are expected to
                    // carry one.
                    ImageLoadUtils.loadRoundImage(
                        ImageBuilder(mContext,linkAttachment.thumbImg,iv_image)
                            .setPlaceHolder(R.drawable.icon_default_square_round)
                            .setError(R.drawable.icon_default_error_square_round)
                    )
                    tv_description.text = linkAttachment.description
                    ll_root.setOnClickListener {
                        // An empty URL is only logged, and nothing opens.
                        if (TextUtils.isEmpty(linkAttachment.linkUrl)) {
                            LogUtils.e("链接地址为空！")
                            return@setOnClickListener
                        }
                        WebViewActivity.start(mContext,
                            linkAttachment.linkUrl,
                            linkAttachment.description,
                            linkAttachment.thumbImg,
                            false)
                    }
                }
                MultipleFriendItem.FRIEND_TYPE_VIDEO -> {
                    val iv_thumbImg = helper.getView<ImageView>(R.id.iv_thumbImg)
                    val videoAttachment = friendData.videoAttachment
                    // The video thumbnail uses loadImage rather than loadRoundImage, unlike the
                    // avatar and the link image.
                    ImageLoadUtils.loadImage(
                        ImageBuilder(mContext,videoAttachment.thumbImg,iv_thumbImg)
                            .setPlaceHolder(R.drawable.icon_default_square_round)
                            .setError(R.drawable.icon_default_error_square_round)
                    )
                    iv_play.setOnClickListener {
                        MediaPlayerActivity.start(mContext, videoAttachment.videoUrl)
                    }
                }

                MultipleFriendItem.FRIEND_TYPE_IMAGE -> {
                    val rvPictures = helper.getView<RecyclerView>(R.id.mPicturesLl)
                    // A new three-column grid manager and a new ImageAdapter are created on every
                    // bind, replacing whatever a recycled row held.
                    rvPictures.layoutManager = GridLayoutManager(mContext, 3)
                    val images = ArrayList<com.dravabex.seller.grass.entry.GrassImages>()
                    val imageAttachment = friendData.imageAttachment
                    // Each attachment image is copied into a GrassImages with its full and
                    // thumbnail URLs, so ImageAdapter can show the thumbnails.
                    imageAttachment.images.forEach {
                        images.add(com.dravabex.seller.grass.entry.GrassImages(it.url,it.thumbUrl))
                    }
                    val adapter = ImageAdapter(images,true)
                    rvPictures.adapter = adapter
                    // The list is rebuilt from the full-size urls on each tap. Its order matches
                    // the grid's, so the tapped position opens the same image in the album.
                    adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, view, position ->
                        // 圖片预览
                        val dataList = ArrayList<String>()
                        val imageView = view.findViewById<ImageView>(R.id.imageApIv)
                        imageAttachment.images.forEach {
                            dataList.add(it.url)
                        }
                        openFriendPhotoAlbum(position, dataList, mContext, imageView)
                    }
                }
            }
            //修改朋友圈点赞或评论样式
            if (friendData.status == -3 && isSelf(friendData.isSelf)) {
                // This runs after the like/comment section above and overrides it. Comment views
                // are cleared, and tv_like is turned into a grey, normal-weight failure notice
                // ("发送失败,轻触以再次发送", send failed, tap to send again) with a failure icon.
                ll_like_comment.visibility = View.VISIBLE
                line_like_comment.visibility = View.GONE
                ll_comment.visibility = View.GONE
                ll_comment.removeAllViews()
                tv_like.visibility = View.VISIBLE
                val drawable1 = mContext.resources.getDrawable(R.drawable.ic_icon_failure)
                /// 这一步必须要做,否则不会显示.
                ///必须设置图片大小,否则不显示
                drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                tv_like.setCompoundDrawables(drawable1, null, null, null)
                tv_like.setTextColor(Color.parseColor("#999999"))
                tv_like.text = "发送失败,轻触以再次发送"
                tv_like.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            } else {
                // The normal blue icon, colour and bold weight are set again on every other row. A
                // recycled view that last showed the failure notice would otherwise keep its grey
                // style.
                val drawable1 = mContext.resources.getDrawable(R.drawable.icon_like_blue)
                /// 这一步必须要做,否则不会显示.
                ///必须设置图片大小,否则不显示
                drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
                tv_like.setTextColor(Color.parseColor("#576B95"))
                tv_like.setCompoundDrawables(drawable1, null, null, null)
                tv_like.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
        }
    }


    /**
     * Builds one inflated TextView per comment, shaped as "nick: text", or as "nick回复reply: text"
     * when it replies to someone. Nicknames are blue, and tapping the line posts a reply event.
     */
    private fun getTextView(item: FriendListData, comment: Comment, position: Int): TextView {
        // Inflated with no parent; the caller adds it to ll_comment.
        val tv: TextView = LayoutInflater.from(mContext).inflate(R.layout.view_text, null).findViewById(R.id.tv_text)
        val content = EmojiUtils.replaceEmoji(comment.content)
        val commentNick = StringUtils.getNotNullStr(comment.commentNick)
        val replayNick = StringUtils.getNotNullStr(comment.replayNick)
        tv.setOnClickListener {
            val user = LoginController.getUser()
            // A tap on a comment whose nick equals the logged-in user's name is ignored, so users
            // are not offered a reply to themselves.
            if (user?.name == comment.commentNick) {
                return@setOnClickListener
            }
            // A comment with no commentWxId cannot be replied to, so the tap is ignored.
            if (TextUtils.isEmpty(comment.commentWxId)) {
                return@setOnClickListener
            }
            LogUtils.e("点击评论 " + comment.commentNick)
            val event = FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_RETURN_COMMENT)
            event.circleId = item.circleId
            if (user != null) {
                event.weChatName = StringUtils.getNotNullStr(user.name)
            }
            event.replayWxId = comment.commentWxId
            event.returnName = comment.commentNick
            event.commentId = comment.id
            // The index is looked up by identity at tap time, so it tracks list changes since
            // binding. It is -1 if the post is no longer in data, and the position argument is not
            // used.
            event.position = data.indexOfFirst { it.friendListData === item }
            EventBus.getDefault().post(event)
        }
        // Example: commentNick "Ann" and content "hi" give "Ann: hi", with blue applied to
        // characters 0–3.
        if (TextUtils.isEmpty(replayNick)) {
            val builder = SpannableStringBuilder(commentNick)
                .append(": ")
                .append(content)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#576B95")),
                0,
                commentNick.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = builder
        } else {
            // getNotNullStr keeps both nicks non-null, so the span offsets below match this text
            // exactly.
            val builder = SpannableStringBuilder(commentNick + "回复" + replayNick + ": ")
                .append(content)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#576B95")),
                0,
                commentNick.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Example: "Ann" replying to "Bo" gives "Ann回复Bo: hi". The first span covers 0–3, and
            // this span covers 5–7, starting after "Ann回复".
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#576B95")),
                (commentNick + "回复").length,
                (commentNick + "回复").length + replayNick.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = builder
        }
        return tv
    }

    /**
     * Only the value 1 counts as the current user's own post; every other value, including 0, is
     * treated as someone else's.
     */
    private fun isSelf(isSelf: Int): Boolean{
        return isSelf == 1
    }

}
