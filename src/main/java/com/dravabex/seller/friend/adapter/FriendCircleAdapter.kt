/*
 * Drives a RecyclerView of FriendCircleInfo posts and picks one of four row layouts per post from
 * its attachment type: text, image grid, link card or short video. Every row first gets a shared
 * header from setCommon: avatar, name, emoji-converted text, time, a delete button on the user's
 * own posts, a like and comment summary, and a "more" button that opens a LikeCommentPopupWindow.
 * Delete, like and comment taps post a FriendCircleChangeEvent with the post id and current
 * adapter position on the default EventBus. The adapter's list changes only through notify,
 * addData and remove. One isPopupWindowShow flag and one popupWindow field are shared by all rows.
 */
package com.dravabex.seller.friend.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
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
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.activity.MediaPlayerActivity
import com.dravabex.seller.activity.WebViewActivity
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.event.FriendCircleChangeEvent
import com.dravabex.seller.friend.openFriendPhotoAlbum
import com.dravabex.seller.grass.ImageAdapter
import com.dravabex.seller.grass.entry.GrassImages
import com.dravabex.seller.model.FriendCircleInfo
import com.dravabex.seller.model.User
import com.dravabex.seller.utils.EmojiUtils
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.ListUtils
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.view.LikeCommentPopupWindow

import org.greenrobot.eventbus.EventBus

/**
 * The list passed in is kept by reference, so notify, addData and remove mutate the caller's list,
 * until notify swaps in a fresh list on empty input.
 */
open class FriendCircleAdapter @JvmOverloads constructor(protected var context: Context, private var friendCircles: @JvmSuppressWildcards MutableList<FriendCircleInfo> = mutableListOf()) : RecyclerView.Adapter<FriendCircleAdapter.ContentViewHolder>() {
    /**
     * These values are compared with getAttachmentType() and are also used as view-type ids. Any
     * other attachment type falls back to TYPE_CONTENT in getItemViewType.
     */
    companion object {
        private const val TYPE_LINK = 0
        private const val TYPE_IMAGE = 2
        private const val TYPE_CONTENT = 5
        private const val TYPE_SHORT_VIDEO = 3
    }

    /**
     * One flag shared by every row. While it is true, the next tap on any row's "more" button only
     * clears it and does not open a popup.
     */
    var isPopupWindowShow = false
    /**
     * Holds the most recently opened popup and is replaced each time one is opened.
     */
    var popupWindow: LikeCommentPopupWindow? = null
    private var isRefresh: Boolean = true

    /**
     * Base holder for the text layout; the other holders extend it. Each property has a non-null
     * type, so every row layout inflated here must contain all of these ids, or creating the
     * holder throws.
     */
    open inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById<ImageView>(R.id.iv_avatar)
        val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        val tvContent: TextView = itemView.findViewById<TextView>(R.id.tv_content)
        val tvTime: TextView = itemView.findViewById<TextView>(R.id.tv_time)
        val tvDelete: TextView = itemView.findViewById<TextView>(R.id.tv_delete)
        val ivMore: ImageView = itemView.findViewById<ImageView>(R.id.iv_more)
        val llLikeComment: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_like_comment)
        val tvLike: TextView = itemView.findViewById<TextView>(R.id.tv_like)
        val lineLikeComment: View = itemView.findViewById(R.id.line_like_comment)
        val llComment: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_comment)
    }

    /**
     * Returns null when position is at or past the end, e.g. position 3 in a list of size 3.
     */
    fun getItem(position: Int): FriendCircleInfo? {
        if (friendCircles != null && friendCircles!!.size > position) {
            return friendCircles!![position]
        }
        return null
    }

    /**
     * Non-empty input replaces the contents in place, and each item's parseAttachment runs before
     * the full refresh, so rows are typed and bound after parsing. Null or empty input swaps in a
     * new empty list instead. If newFriendCircles is the same list the adapter holds, clear()
     * empties it first and addAll then adds nothing.
     */
    fun notify(newFriendCircles: List<FriendCircleInfo>?) {
        if (newFriendCircles != null && newFriendCircles!!.isNotEmpty()) {
            friendCircles!!.clear()
            friendCircles!!.addAll(newFriendCircles!!)
            for (mFriendCircle in friendCircles!!) {
                mFriendCircle?.parseAttachment()
            }
        } else {
            friendCircles = ArrayList<FriendCircleInfo>()
        }
        notifyDataSetChanged()
    }

    /**
     * Appends a page and notifies only the new range. For example, 10 existing posts plus 5 new
     * ones call notifyItemRangeInserted(10, 5). Null or empty input returns without any
     * notification.
     */
    fun addData(friendCircles: List<FriendCircleInfo>?) {
        if (friendCircles == null || friendCircles.isEmpty()) {
            return
        }
        for (mFriendCircle in friendCircles!!) {
            mFriendCircle?.parseAttachment()
        }
        val startInsertIndex = this.friendCircles!!.size
        this.friendCircles!!.addAll(friendCircles!!)
        val lastInsertIndex = this.friendCircles!!.size
        notifyItemRangeInserted(startInsertIndex, lastInsertIndex - startInsertIndex)
    }

    /**
     * Expects the current adapter position, such as the position carried by a
     * FriendCircleChangeEvent. Out-of-range positions are ignored.
     */
    fun remove(position: Int) {
        if (friendCircles != null && friendCircles!!.size > position) {
            friendCircles!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Only a post with attachment type 2 and a non-empty image list gets the image layout. A
     * type-2 post with no images, or a post of an unlisted type such as 1, gets the text layout.
     */
    override fun getItemViewType(position: Int): Int {
        var itemViewType = TYPE_CONTENT
        if (friendCircles != null && !friendCircles!!.isEmpty()) {
            val friendCircle: FriendCircleInfo? = friendCircles!![position]
            if (friendCircle?.getAttachmentType() != TYPE_CONTENT) {
                if (friendCircle?.getAttachmentType() == TYPE_IMAGE) {
                    if (friendCircle?.imageInfo != null && friendCircle?.imageInfo?.images != null &&
                            !friendCircle?.imageInfo!!.images.isEmpty()) {
                        itemViewType = TYPE_IMAGE
                    }
                } else if (friendCircle?.getAttachmentType() == TYPE_LINK) {
                    itemViewType = TYPE_LINK
                } else if (friendCircle?.getAttachmentType() == TYPE_SHORT_VIDEO) {
                    itemViewType = TYPE_SHORT_VIDEO
                }
            }
        }
        return itemViewType
    }

    /**
     * The 3-column GridLayoutManager is attached once, when an image holder is created. Binding
     * only swaps the nested adapter.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ContentViewHolder {
        val contentViewHolder: ContentViewHolder
        when (viewType) {
            TYPE_LINK -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_friend_circle_link, viewGroup, false)
                contentViewHolder = LinkViewHolder(itemView)
            }
            TYPE_IMAGE -> {
                LogUtils.i("发布的图片类型")
                val image_view = LayoutInflater.from(context).inflate(R.layout.item_friend_circle_image, viewGroup, false)
                val imageViewHolder1 = ImageViewHolder(image_view)
                val layoutManager = GridLayoutManager(context, 3)
                imageViewHolder1.mPicturesLl.layoutManager = layoutManager
                contentViewHolder = imageViewHolder1
            }
            TYPE_SHORT_VIDEO -> {
                val shortVideoView = LayoutInflater.from(context).inflate(R.layout.item_friend_circle_video, viewGroup, false)
                val shortVideoHolder = ShortVideoHolder(shortVideoView)
                contentViewHolder = shortVideoHolder
            }
            TYPE_CONTENT -> {
                val contentView = LayoutInflater.from(context).inflate(R.layout.item_friend_circle_text, viewGroup, false)
                contentViewHolder = ContentViewHolder(contentView)
            }
            else -> {
                val commonView = LayoutInflater.from(context).inflate(R.layout.item_friend_circle_text, viewGroup, false)
                contentViewHolder = ContentViewHolder(commonView)
            }
        }
        return contentViewHolder
    }

    /**
     * setCommon always binds the shared header first. Each branch then fills only the views of its
     * own holder subclass.
     */
    override fun onBindViewHolder(viewHolder: ContentViewHolder, position: Int) {
        val friendCircle: FriendCircleInfo = friendCircles!![position]
        setCommon(viewHolder, friendCircle, position)
        val imageInfo: FriendCircleInfo.ImageInfo? = friendCircle.getImageInfo()
        if (viewHolder is ImageViewHolder) {
            // Repeats the non-empty check from getItemViewType, so an image holder never builds a
            // grid for an empty list.
            if (imageInfo != null && imageInfo.images != null && imageInfo.images.size > 0) {
                val grassImagesList  = mutableListOf<GrassImages>()
                imageInfo.images.forEach {
                    // Each URL is passed as both arguments of GrassImages.
                    grassImagesList.add(GrassImages(it,it))
                }
                // A new adapter is created on every bind, so a recycled row never keeps the
                // previous post's images.
                val adapter = ImageAdapter(grassImagesList, true)
                viewHolder.mPicturesLl.adapter= adapter

                adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                        // The tapped index i and the tapped cell's ImageView are passed with a
                        // copy of every URL, so the album opens at the image that was tapped.
                        val images: List<String> = imageInfo.getImages()
                        val array: ArrayList<String> = java.util.ArrayList()
                        val im: ImageView = view.findViewById(R.id.imageApIv)
                        for (img in images) {
                            array.add(img)
                        }
                        openFriendPhotoAlbum(i, array, context,im)
                    }
                })
                isRefresh = false
            }
        } else if (viewHolder is LinkViewHolder) {
            // If there is no link info, the row keeps its header, but the link views keep whatever
            // a previous bind set on this recycled holder.
            val linkInfo: FriendCircleInfo.LinkInfo = friendCircle.getLinkInfo() ?: return
            ImageLoadUtils.loadRoundImage(ImageBuilder(context, linkInfo.getThumbImg(), viewHolder.ivImage)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round))
            viewHolder.tvDesc.text = StringUtils.getNotNullStr(linkInfo.getDescription())
            viewHolder.llRoot.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // An empty URL only writes a log line; nothing is opened.
                    if (TextUtils.isEmpty(linkInfo.getLinkUrl())) {
                        LogUtils.e("链接地址为空！");
                    } else {
                        WebViewActivity.start(context, linkInfo.getLinkUrl(), linkInfo.getDescription(),
                                linkInfo.getThumbImg(), false)
                    }
                }
            })
        } else if (viewHolder is ShortVideoHolder) {
            val shortVideoInfo: FriendCircleInfo.ShortVideoInfo = friendCircle.getShortVideoInfo()
            ImageLoadUtils.loadImage(ImageBuilder(context, shortVideoInfo.getThumbImg(), viewHolder.ivThumbImg))
            viewHolder.ivPlay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    MediaPlayerActivity.start(context, shortVideoInfo.getVideoUrl())
                }
            })
        }
    }

    /**
     * Binds the parts every layout shares. Click listeners capture mFriendCircle and the holder,
     * and they read the adapter position at click time.
     */
    private fun setCommon(viewHolder: ContentViewHolder, mFriendCircle: FriendCircleInfo, position: Int) {
        ImageLoadUtils.loadRoundImage(ImageBuilder(context, mFriendCircle.getAvatar(), viewHolder.ivAvatar)
                .setPlaceHolder(R.drawable.icon_default_avatar_rect).setError(R.drawable.icon_default_avatar_rect))
        viewHolder.tvName.setText(mFriendCircle.getName())
        if (TextUtils.isEmpty(mFriendCircle.getContent())) {
            viewHolder.tvContent.visibility = View.GONE
        } else {
            viewHolder.tvContent.visibility = View.VISIBLE
            viewHolder.tvContent.text = EmojiUtils.replaceEmoji(mFriendCircle.getContent())
        }
        // The timestamp is multiplied by 1000 before TimeUtils formats it.
        viewHolder.tvTime.setText(TimeUtils.getDateShow(mFriendCircle.timestamp * 1000))
        // The delete button appears only when getSelf() is exactly 1. Its event reads
        // adapterPosition on click, so it stays correct after rows above have been inserted or
        // removed.
        if (1 == mFriendCircle.getSelf()) {
            viewHolder.tvDelete.visibility = View.VISIBLE
            viewHolder.tvDelete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val event = FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_DELETE_ACTION)
                    event.circleId = mFriendCircle.id
                    event.position = viewHolder.adapterPosition
                    EventBus.getDefault().post(event)
                }
            })
        } else {
            viewHolder.tvDelete.visibility = View.GONE
        }
        val likeList: List<FriendCircleInfo.LikeItem>? = mFriendCircle.getLikeList()
        val commentList: List<FriendCircleInfo.Comment>? = mFriendCircle.getCommentList()
        // The block is hidden when both lists are empty. The divider shows only when both have
        // entries. For example, 2 likes and 0 comments show the block and the names, but hide the
        // divider and the comment list.
        if (ListUtils.isEmpty(likeList) && ListUtils.isEmpty(commentList)) {
            viewHolder.llLikeComment.visibility = View.GONE
        } else {
            viewHolder.llLikeComment.visibility = View.VISIBLE
            if (ListUtils.isEmpty(likeList) || ListUtils.isEmpty(commentList)) {
                viewHolder.lineLikeComment.visibility = View.GONE
            } else {
                viewHolder.lineLikeComment.visibility = View.VISIBLE
            }
            if (!ListUtils.isEmpty(likeList)) {
                val likeBuilder = StringBuilder()
                for (like in likeList!!) {
                    // Null entries and blank nicks are skipped, so they add no stray ", ".
                    if (like == null || TextUtils.isEmpty(like?.getLikeNick())) {
                        continue
                    }
                    likeBuilder.append(like?.getLikeNick())
                    likeBuilder.append(", ")
                }
                // Trimming leaves a trailing comma, which the substring drops
                val likeUserNames = likeBuilder.toString().trim({ it <= ' ' })
                // For nicks A and B, the builder holds "A, B, ", trimming gives "A, B," and the
                // substring gives "A, B". If every nick was skipped, the string is empty and the
                // line is hidden.
                if (!TextUtils.isEmpty(likeUserNames)) {
                    viewHolder.tvLike.text = likeUserNames.substring(0, likeUserNames.length - 1)
                    viewHolder.tvLike.visibility = View.VISIBLE
                } else {
                    viewHolder.tvLike.visibility = View.GONE
                }
            } else {
                viewHolder.tvLike.visibility = View.GONE
            }
            if (ListUtils.isEmpty(commentList)) {
                viewHolder.llComment.visibility = View.GONE
            } else {
                viewHolder.llComment.visibility = View.VISIBLE
                // Holders are recycled, so old comment views are cleared before new ones are
                // added. Without this, comments from earlier bound posts would pile up.
                viewHolder.llComment.removeAllViews()
                for (comment in mFriendCircle.getCommentList()) {
                    // Adds one TextView per comment, in list order.
                    viewHolder.llComment.addView(getTextView(comment))
                }
            }
        }
        // A tap on the row only resets the shared flag; it does not dismiss popupWindow.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                isPopupWindowShow = false
            }
        })
        viewHolder.ivMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The first tap after the flag was left true is used only to clear it, and the
                // next tap opens the popup.
                if (isPopupWindowShow) {
                    isPopupWindowShow = false
                    return
                }
                // The label passed to the popup depends on whether getLike() is exactly 1.
                val likeStr: String = if (1 == mFriendCircle.getLike()) "取消" else "赞"
                // This local array hides the method's position parameter. getLocationInWindow
                // fills it with the x and y of ivMore in window pixels.
                val position = IntArray(2)
                viewHolder.ivMore.getLocationInWindow(position)
                popupWindow = LikeCommentPopupWindow(context, likeStr, object : LikeCommentPopupWindow.OnItemClickListener {
                    override fun onClickLike() {
                        val event = FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_LIKE_ACTION)
                        event.circleId = mFriendCircle.id
                        event.position = viewHolder.getAdapterPosition()
                        // A post already liked sends the cancel type instead, so the same menu
                        // item both likes and unlikes.
                        if (1 == mFriendCircle.getLike()) {
                            event.type = FriendCircleChangeEvent.TYPE_LIKE_CANCEL_ACTION
                        }
                        EventBus.getDefault().post(event)
                    }

                    override fun onClickComment() {
                        val event = FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_COMMENT_ACTION)
                        event.circleId = mFriendCircle.id
                        // With no logged-in user, weChatName is left as the event sets it by
                        // default.
                        val user: User? = LoginController.getUser()
                        if (user != null) {
                            event.weChatName = StringUtils.getNotNullStr(user.name)
                        }
                        event.position = viewHolder.getAdapterPosition()
                        EventBus.getDefault().post(event)
                    }
                })
                // Dismissing the popup clears the flag, so the next "more" tap on any row opens a
                // popup again.
                popupWindow?.setOnDismissListener { isPopupWindowShow = false }
                // The popup is placed dp_180 to the left of and dp_6 above the button's top-left
                // corner in window coordinates.
                popupWindow?.showAtLocation(viewHolder.ivMore, Gravity.NO_GRAVITY,
                        position[0] - context.resources.getDimensionPixelOffset(R.dimen.dp_180),
                        position[1] - context.resources.getDimensionPixelOffset(R.dimen.dp_6))
                isPopupWindowShow = true
            }
        })
    }

    /**
     * Builds one comment line. Without a reply nick it reads "nick: content". With one, it follows
     * the template below, and both nicks are colored. Inflating with a null parent means the
     * layout root gets no parent layout params.
     */
    private fun getTextView(comment: FriendCircleInfo.Comment): TextView {
        val view = LayoutInflater.from(context).inflate(R.layout.view_text, null)
        val textView = view.findViewById<TextView>(R.id.tv_text)
        val content: CharSequence? = EmojiUtils.replaceEmoji(comment.getContent())
        val commentNick: String = StringUtils.getNotNullStr(comment.getCommentNick())
        // getNotNullStr turns a missing reply nick into something isEmpty can test, which picks
        // the format.
        val replayNick: String? = StringUtils.getNotNullStr(comment.getReplayNick())
        if (TextUtils.isEmpty(replayNick)) {
            val builder = SpannableStringBuilder(commentNick).append(": ").append(content)
            // Colors only the nick: for nick "Ann" and content "hi", the text is "Ann: hi" and the
            // span covers 0 to 3.
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#576B95")), 0, commentNick.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = builder
        } else {
            // {commentNick}回复{replayNick}: {content}
            val builder = SpannableStringBuilder("${commentNick}回复${replayNick}: ").append(content)
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#576B95")), 0, commentNick.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The span bounds come from string lengths. For commentNick "Ann" and replayNick
            // "Bob", the first span covers 0 to 3 and the second covers 5 to 8, because the
            // two-character 回复 takes two UTF-16 units.
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#576B95")), "${commentNick}回复".length, "${commentNick}回复${replayNick}".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = builder
        }
        return textView
    }

    override fun getItemCount(): Int {
        // The count is 0 only if the list is null. An empty list also gives 0 through size.
        return if (friendCircles == null) 0 else friendCircles!!.size
    }


    /**
     * Holder for image posts. Its nested grid gets its layout manager in onCreateViewHolder and
     * its adapter in onBindViewHolder.
     */
    inner class ImageViewHolder(itemView: View) : ContentViewHolder(itemView) {
        val mPicturesLl: RecyclerView

        init {
            mPicturesLl = itemView.findViewById(R.id.mPicturesLl)
        }
    }

    /**
     * Holder for link posts. The whole llRoot area is the click target that opens the link.
     */
    inner class LinkViewHolder(itemView: View) : ContentViewHolder(itemView) {
        val llRoot: LinearLayout
        val ivImage: ImageView
        val tvDesc: TextView

        init {
            llRoot = itemView.findViewById<LinearLayout>(R.id.ll_root)
            ivImage = itemView.findViewById<ImageView>(R.id.iv_image)
            tvDesc = itemView.findViewById<TextView>(R.id.tv_description)
        }
    }

    /**
     * Holder for video posts. Only ivPlay opens the player; a tap on the thumbnail does not.
     */
    inner class ShortVideoHolder(itemView: View) : ContentViewHolder(itemView) {
        val ivThumbImg: ImageView
        val ivPlay: ImageView

        init {
            ivThumbImg = itemView.findViewById(R.id.iv_thumbImg)
            ivPlay = itemView.findViewById(R.id.iv_play)
        }
    }

    /**
     * Holder for one square cell of ImageItemAdapter.
     */
    inner class ImageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView

        init {
            imageView = itemView.findViewById<ImageView>(R.id.iv_image)
        }
    }

    /**
     * A self-contained grid adapter whose cells are sized from the screen width. A null image list
     * shows zero cells.
     */
    inner class ImageItemAdapter(private val images: List<String>?) : RecyclerView.Adapter<ImageItemViewHolder>() {
        private val itemWidth: Int

        init {
            // Computed once per adapter. It subtracts two fixed margins from the screen width and
            // splits the rest in three. For example, 1080 − 198 − 60 = 822 gives 274 px, and
            // integer division drops any remainder.
            itemWidth = (ScreenUtils.getScreenSize()[0]
                    - context.getResources().getDimensionPixelOffset(R.dimen.dp_66)
                    - context.getResources().getDimensionPixelOffset(R.dimen.dp_20)) / 3
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ImageItemViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_grass_image, viewGroup, false)
            val imageItemViewHolder = ImageItemViewHolder(itemView)
            val layoutParams: ViewGroup.LayoutParams = imageItemViewHolder.imageView.getLayoutParams()
            // Width and height are both itemWidth, so every cell is square, whatever the layout
            // file says.
            layoutParams.width = itemWidth
            layoutParams.height = itemWidth
            imageItemViewHolder.imageView.setLayoutParams(layoutParams)
            return imageItemViewHolder
        }

        override fun onBindViewHolder(viewHolder: ImageItemViewHolder, position: Int) {
            // Reached only when getItemCount is above 0, which requires images to be non-null.
            val url = images!![position]
            // The image is requested at the cell's exact pixel size and center-cropped to fill the
            // square.
            ImageLoadUtils.loadImage(ImageBuilder(context, url, viewHolder.imageView)
                    .setPlaceHolder(R.drawable.icon_default_square)
                    .setError(R.drawable.icon_default_error_square_rectangle)
                    .setSize(itemWidth, itemWidth)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP))
        }

        override fun getItemCount(): Int {
            return images?.size ?: 0
        }
    }

    init {
        // Assigns the constructor argument to the property; this is the same list object, not a
        // copy.
        this.friendCircles = friendCircles
    }
}
