/*
 * Builds and publishes a friend-circle post from text plus either a grid of images or one video,
 * optionally at a scheduled time. The companion start methods pack text, image URLs, the video URL
 * and the preview path into intent extras. initData reads them into images, videoViewPath and
 * preview, and ImageAdapter renders images with a trailing add tile. The grid is edited by
 * drag-reordering, a long-press overlay that deletes, the image picker result and
 * ImageDeleteEvent. On publish, upload turns local paths into server URLs on background threads;
 * then one of the two send overloads posts them and, on success, posts FriendCircleChangeEvent and
 * finishes.
 */
package com.dravabex.seller.friend

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.dravabex.common.base.AppExecutors
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.dialog.OkCancelDialog
import com.dravabex.seller.R
import com.dravabex.seller.activity.GrassImageSelectActivity
import com.dravabex.seller.activity.MediaPlayerActivity
import com.dravabex.seller.controller.UploadImageController
import com.dravabex.seller.event.FriendCircleChangeEvent
import com.dravabex.seller.event.ImageDeleteEvent
import com.dravabex.seller.friend.dialog.TimingDialog
import com.dravabex.seller.grass.entry.GrassImages
import com.dravabex.seller.grass.entry.GrassVideo
import com.dravabex.seller.grass.entry.grass_store.GrassStoreImage
import com.dravabex.seller.model.GoodsImage
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.recyclerview.OnRecyclerItemClickListener

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_create_grass.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发朋友圈，可定时发送
 */
class SendFriendCircleActivity : BaseActivity() {

    /**
     * Working list of images in display order; entries starting with "http" are treated as server
     * URLs and all others as local file paths. Adapter positions map one-to-one onto it, plus an
     * add tile at index images.size while it holds fewer than nine.
     */
    var images: ArrayList<String> = arrayListOf()
    /**
     * Comes from KEY_FEED_ID and is passed unchanged to both send calls; it is null when the extra
     * is missing.
     */
    private var feedId: String? = null
    /**
     * Snapshot of images as received in initData; both send overloads compare against it to
     * compute their changed flag.
     */
    private val initImages: ArrayList<String> = arrayListOf()

    // 录制的视频Url
    var videoViewPath: String = ""

    // 预览图
    var preview: String = ""

    // 是否同步保存到草料
    private var isSyncGrass = false

    /**
     * Original text from the intent, or null if the extra is missing. In that case content !=
     * trimmed text is always true, so even an empty post counts as changed.
     */
    var content: String? = ""

    //设置定时发送的时间
    var timing = 0L

    /**
     * Created in initView; the !! uses in initData and the callbacks rely on initView having run
     * first.
     */
    private var adapter: ImageAdapter? = null
    /**
     * Created lazily on the first quit() and reused afterwards, so the same dialog instance is
     * shown each time.
     */
    private var quitDialog: OkCancelDialog? = null

    override fun getLayoutRes(): Int = R.layout.activity_create_grass

    /**
     * Sets up a 3-column grid and attaches itemTouchHelper. Because its isLongPressDragEnabled
     * returns false, reordering starts only through the startDrag calls in bindEvent.
     */
    override fun initView() {
        val gridLayoutManager = GridLayoutManager(getMActivity(), 3)
        sendRv.isNestedScrollingEnabled = false
        sendRv.layoutManager = gridLayoutManager
        adapter = ImageAdapter()
        sendRv.adapter = adapter
        itemTouchHelper.attachToRecyclerView(sendRv)

        sendFriendBT.setTitle("发朋友圈")

        sendFriendBT.setRightStyle(16, resources.getColor(R.color.cFFFFFF))
        sendFriendBT.setRightText("发表")

        bindEvent()
    }

    /**
     * Adapter position of the image under the long-press overlay, recorded in the tile's
     * long-click listener and removed on ACTION_UP when isDelete is set; it stays -1 until the
     * first long-press.
     */
    var mPosition = -1

    /**
     * Grid tile hidden while its overlay copy is dragged; ACTION_UP shows it again unless the
     * image was deleted.
     */
    var dragIv: ImageView? = null

    /**
     * True from an image long-press until the next ACTION_UP; only while it is set does
     * dispatchTouchEvent move dragDropIv.
     */
    var isDragAndDrop: Boolean = false

    /**
     * Set once the overlay drag travels more than 1250 px vertically; consumed and reset on
     * ACTION_UP.
     */
    var isDelete = false

    private fun bindEvent() {
        sendRv.addOnItemTouchListener(object : OnRecyclerItemClickListener(sendRv) {
            override fun onItemLongClick(vh: RecyclerView.ViewHolder) {
                // With nine images there is no add tile, so any tile may be dragged; otherwise
                // only image tiles may be dragged. Example: with 4 images the add tile is position
                // 4, and 4 < 4 fails, so no drag starts.
                if (images.size >= 9) itemTouchHelper.startDrag(vh)
                else if (vh.layoutPosition < images.size) itemTouchHelper.startDrag(vh)
            }

            override fun onItemClick(vh: RecyclerView.ViewHolder) {
                openPhotoAlbum(vh.adapterPosition, images, this@SendFriendCircleActivity)
            }
        })
        // Publish first validates the content, then offers the choice between sending and saving.
        // The actual upload starts only from that choice.
        sendFriendBT.setRightListener {
            val contentStr = sendFriendET.text.toString().trim()
            // A post without video holds "", or the "default" marker initData stores when a video
            // extra is missing. This check blocks publishing only when text, images and video are
            // all absent.
            if (TextUtils.isEmpty(contentStr) && images.isEmpty() && (videoViewPath.isEmpty() || videoViewPath == "default")) {
                ToastUtils.showToast("请补充必要的文字和图片！")
                return@setRightListener
            }
            // The bottom sheet decides whether upload runs with isGrass false or true.
            showSendTipDialog()
        }
        // The title-bar back button goes through the same confirmation as the system back key.
        sendFriendBT.setBackListener {
            quit()
        }

        timerCL.setOnClickListener {
            TimingDialog(this@SendFriendCircleActivity)
                .shows()
                .setListener {
                    // The dialog's listener reports -1L when no time was picked, which leaves
                    // timing unchanged.
                    if (it != -1L) {
                        // The limit is now plus ten minutes, formatted to whole seconds and parsed
                        // back, so the pick must be strictly later. Example: at 12:00:00.500,
                        // 12:10:00 is rejected and 12:10:01 is accepted.
                        val date = Date()
                        //定时发送，新的时间必须大于当前时间10分钟
                        if (it <= TimeUtils.string2Millis(
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(date.time + 10 * 60 * 1000))
                            )
                        ) {
                            ToastUtils.showToast("时间必须大于10分钟")
                        } else {
                            // A nonzero timing switches the result toasts to the scheduled wording
                            // and is sent to the server; it stays 0 when never set.
                            timing = it
                        }
                    }
                }
        }
    }

    /**
     * 显示"发送"或者"保存到草料"Dialog
     */
    private fun showSendTipDialog() {
        // 初始化弹窗
        val bottomDialog = Dialog(this, R.style.BottomDialog)
        // Inflated with no parent, so contentView has no layoutParams until setContentView
        // attaches it to the dialog.
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_round, null)
        val tvSend = contentView.findViewById<TextView>(R.id.tv_send)
        val tvSave = contentView.findViewById<TextView>(R.id.tv_save)
        tvSend.text = "发朋友圈"
        tvSave.text = "保存到草料"

        // Both entries call upload, differing only in isGrass, and close the sheet at once; the
        // loading dialog from upload covers the wait.
        tvSend.setOnClickListener {
            upload(false)
            bottomDialog.dismiss()
        }

        tvSave.setOnClickListener {
            upload(true)
            bottomDialog.dismiss()
        }

        // This must come before reading contentView.layoutParams below; otherwise that cast would
        // find no params.
        bottomDialog.setContentView(contentView)
        // 设置弹出框上下左右的边距
        val params = contentView.layoutParams as ViewGroup.MarginLayoutParams
        // The sheet is the screen width minus 16dp. Example: a 1080 px screen at density 3 gives
        // 1080 - 48 = 1032 px.
        params.width = resources.displayMetrics.widthPixels - ScreenUtils.dp2px(16f)
        params.bottomMargin = ScreenUtils.dp2px(8f)
        contentView.layoutParams = params
        bottomDialog.window!!.setGravity(Gravity.BOTTOM)
        bottomDialog.window!!.setWindowAnimations(R.style.BottomDialog_Animation)
        bottomDialog.setCancelable(true)
        bottomDialog.setCanceledOnTouchOutside(true)
        bottomDialog.show()
    }

    /**
     * Reads the launch extras into the fields. It needs the adapter from initView, and it must
     * register with EventBus before any ImageDeleteEvent can arrive.
     */
    override fun initData() {
        isSyncGrass = intent.getBooleanExtra(KEY_SYNC_GRASS, false)
        feedId = intent.getStringExtra(KEY_FEED_ID)
        content = intent.getStringExtra(KEY_GOODS_CONTENT)

        if (!TextUtils.isEmpty(content)) {
            sendFriendET.setText(content)
        }

        // A missing extra gives an empty list. initImages gets its own copy, so later in-place
        // edits to images leave the snapshot intact.
        images = intent.getStringArrayListExtra(KEY_GOODS_IMAGE) ?: arrayListOf()
        // 用来保存最初的值
        initImages.clear()
        initImages.addAll(images)

        // Only launches that set IS_FROM_SHOOTING_VIDEO take the video branch; image launches
        // leave videoViewPath and preview empty.
        if (intent.getBooleanExtra(IS_FROM_SHOOTING_VIDEO, false)) {
            // A missing URL or preview becomes "default". The checks here, in upload and in the
            // publish guard treat that marker as no video.
            videoViewPath = intent.getStringExtra(IS_FROM_SHOOTING_URL) ?: "default"
            preview = intent.getStringExtra(IS_FROM_PREVIEW_PATH) ?: "default"
            // With a usable video URL the image grid is hidden and the player view shows the
            // preview image; otherwise the grid stays and is refreshed.
            if (!TextUtils.isEmpty(videoViewPath) && videoViewPath != "default") {
                sendRv.visibility = View.GONE
                sendJS.visibility = View.VISIBLE
                // 判断是本地文件URL还是服务器URL
                if (preview.startsWith("http")) {
                    ImageLoadUtils.loadImage(ImageBuilder(this, preview, sendJS.thumbImageView))
                } else {
                    // The preview is decoded on the main thread from a local path; a null bitmap
                    // from an unreadable file leaves the thumbnail empty.
                    val bitmap = BitmapFactory.decodeFile(preview)
                    sendJS.thumbImageView.setImageBitmap(bitmap)
                }
            } else {
                adapter!!.notifyDataSetChanged()
            }
        }

        // The start button opens MediaPlayerActivity with videoViewPath instead of playing inline.
        sendJS.startButton.setOnClickListener {
            MediaPlayerActivity.start(this@SendFriendCircleActivity, videoViewPath)
        }

        // Registration is paired with unregister in onDestroy and enables onImageDeleteEvent.
        EventBus.getDefault().register(this)
    }

    // Item滑动帮助类
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        // Drag is allowed in all four directions, which suits a grid, and swiping is disabled.
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or
                    ItemTouchHelper.RIGHT
            val swipeFlags = 0
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        // Swaps the two entries instead of shifting the ones between them. Example: [A,B,C]
        // dragged from 0 to 2 becomes [C,B,A].
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val fromPosition = viewHolder.adapterPosition
            //拿到当前拖拽到的item的viewHolder
            val toPosition = target.adapterPosition
            if (fromPosition == toPosition) {
                //不进行移动
                return true
            }
            // While the add tile exists at index images.size, moves onto or off it are ignored,
            // which keeps it last and keeps images indices valid.
            if (images.size < 9 && (toPosition == images.size || fromPosition == images.size)) {
                return true
            }

            //交换两个数据源的List集合对应位置的数据item
            val temp: String = images[fromPosition]
            //交换数据位置
            images[fromPosition] = images[toPosition]
            images[toPosition] = temp
            // After the move animation, every position between the two ends is rebound so the
            // tiles show the swapped list contents.
            adapter!!.notifyItemMoved(fromPosition, toPosition)

            if (fromPosition < toPosition) {
                // The range is inclusive of both ends. Example: from 1 to 4 rebinds 4 items
                // starting at 1.
                adapter!!.notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1)
            } else {
                adapter!!.notifyItemRangeChanged(toPosition, fromPosition - toPosition + 1)
            }

            // Returning false skips the callback's onMoved hook; the adapter has already been
            // notified above.
            return false
        }

        //侧滑的时候会调用
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        //设置是否可以被拖动
        override fun isLongPressDragEnabled(): Boolean {
            //是否可拖拽
            return false
        }

        //长按选中Item的时候开始调用
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // The picked tile grows by 10% during a drag. IDLE is the state that comes with a null
            // holder, so the !! is reached only for active states.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder!!.itemView.scaleX = 1.1f
                viewHolder.itemView.scaleY = 1.1f
            }
        }

        //手指松开的时候调用
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // The scale is reset only when the RecyclerView is not in a layout pass.
            if (!recyclerView.isComputingLayout) {
                viewHolder.itemView.scaleX = 1.0f
                viewHolder.itemView.scaleY = 1.0f
            }
        }
    })


    /**
     * offsetX and offsetY hold the latest raw pointer position, and initX and initY hold the
     * ACTION_DOWN position. Their difference is the overlay translation.
     */
    private var offsetX = 0.0f
    private var offsetY = 0.0f
    private var initX = 0.0f
    private var initY = 0.0f
    /**
     * Sees every touch before any child view, so the overlay follows the finger across the whole
     * screen after an image long-press. Every event is still passed on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        LogUtils.e("dispatch touch event")
        offsetX = ev.rawX
        offsetY = ev.rawY
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                initX = ev.rawX
                initY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (isDragAndDrop) {
                    // Movement is relative to the finger-down point. Example: down at y=800 and
                    // now at y=2100 gives translationY 1300, and |1300| > 1250 marks the image for
                    // deletion.
                    dragDropIv.translationX = offsetX - initX
                    dragDropIv.translationY = offsetY - initY
                    LogUtils.e(offsetY, initY, (offsetY - initY), SizeUtils.px2dp(1250f))
                    // The threshold is in raw pixels and uses abs, so dragging up or down both
                    // count.
                    if (abs(offsetY - initY) > 1250 && !isDelete) {
                        isDelete = true
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isDelete) {
                    LogUtils.e("删除图片")
                    // Removes the entry recorded at long-press. A full refresh is used because
                    // later positions shift and the add tile may come back.
                    images.removeAt(mPosition)
                    adapter?.notifyDataSetChanged()
                } else {
                    // When no delete happens, the hidden tile gets its 103dp size back and is
                    // shown again.
                    dragIv?.let {
                        val param = (it.layoutParams as RecyclerView.LayoutParams)
                        param.width = resources.getDimensionPixelSize(R.dimen.dp_103)
                        param.height = resources.getDimensionPixelSize(R.dimen.dp_103)
                        dragIv?.visibility = View.VISIBLE
                    }
                }
                // The overlay and both flags are reset on every ACTION_UP, so the next gesture
                // starts from a clean state.
                dragDropIv.visibility = View.GONE
                sendFriendDelete.visibility = View.GONE
                dragDropIv.translationY = 0f
                dragDropIv.translationX = 0f
                isDelete = false
                isDragAndDrop = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission counts as granted only when grantResults is non-empty and every entry is
        // granted; an empty result array counts as denied.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            var granted = grantResults.isNotEmpty()
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    break
                }
            }
            if (granted) {
                // The picker's result comes back in onActivityResult under
                // REQUEST_CODE_IMAGE_SELECT.
                GrassImageSelectActivity.start(getMActivity(), GrassImageSelectActivity.PAGE_FROM_FRIEND_CREATE, REQUEST_CODE_IMAGE_SELECT)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_IMAGE_SELECT -> {
                    data?.getStringArrayListExtra(KEY_GOODS_IMAGE)?.let {
                        if (it.size > 0) {
                            // Selections are appended until the list reaches nine. Example: 7
                            // existing plus 4 picked shows the toast, adds 2 and drops the other
                            // 2.
                            if (images.size + it.size > 9) {
                                ToastUtils.showToast("选择图片超过9张，自动丢弃多余部分！")
                            }
                            for (url in it) {
                                images.add(url)
                                if (images.size == 9) break
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads images directly: one tile per entry plus the add tile, whose position is images.size.
     */
    inner class ImageAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val inflate = LayoutInflater.from(getMActivity())
                .inflate(R.layout.item_goods_pic_store, viewGroup, false)
            return ViewHolder(inflate)
        }

        /**
         * Visibility and size are reset on every bind, because recycled tiles may still carry the
         * hidden state or size set by a drag.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            LogUtils.e(position, mPosition, images.size)
            viewHolder.ivImage.visibility = View.VISIBLE
            val param = (viewHolder.ivImage.layoutParams as RecyclerView.LayoutParams)
            param.width = resources.getDimensionPixelSize(R.dimen.dp_103)
            param.height = resources.getDimensionPixelSize(R.dimen.dp_103)
            // The left margin is 10 raw pixels, not dp.
            param.leftMargin = 10

            viewHolder.ivImage.layoutParams = param

            // Chosen only while fewer than nine images exist and the position is the one past the
            // last image.
            if (images.size < 9 && position == images.size) {
                viewHolder.ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                viewHolder.ivImage.setImageResource(R.drawable.icon_add_image)
            } else {
                ImageLoadUtils.loadImage(
                    (if (images[position].startsWith("http")) ImageBuilder(
                        getMActivity(),
                        images[position]
                    )
                    else ImageBuilder(getMActivity(), File(images[position]))
                            ).setImageView(viewHolder.ivImage)
                        .setPlaceHolder(R.drawable.icon_default_square)
                        .setError(R.drawable.icon_default_error_square_rectangle)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                )
                // A long-press hides the tile, loads the same image into dragDropIv and sets
                // isDragAndDrop, handing the gesture to dispatchTouchEvent. The position used is
                // the one captured at bind time.
                viewHolder.ivImage.setOnLongClickListener {
                    if (images.size > 0) {
                        (it as ImageView).visibility = View.GONE
                        dragIv = it
                        mPosition = position
                        //拖拽
                        sendFriendDelete.visibility = View.VISIBLE
                        ImageLoadUtils.loadImage(
                            ImageBuilder(
                                it.context,
                                images[position],
                                dragDropIv
                            )
                        )
                        val layoutParams1 = dragDropIv.layoutParams as RelativeLayout.LayoutParams
                        // The overlay is placed at the tile's left edge and at its bottom plus one
                        // more tile height, inside the RelativeLayout parent.
                        layoutParams1.leftMargin = it.left
                        layoutParams1.topMargin = it.bottom + it.height
                        dragDropIv.layoutParams = layoutParams1
                        dragDropIv.visibility = View.VISIBLE
                        isDragAndDrop = true
                        if (isDelete) it.setVisibility(View.VISIBLE)
                    }
                    // Returns false, so the long click is not reported as consumed.
                    false
                }
            }
        }

        /**
         * Nine images give nine tiles; otherwise there is one extra tile. Example: 0 images shows
         * only the add tile.
         */
        override fun getItemCount(): Int {
            return if (images.size == 9) images.size else images.size + 1
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
    }

    /**
     * Takes the video path only when preview is non-empty and neither preview nor videoViewPath is
     * "default"; otherwise it takes the image or text path. Either path ends in send or in
     * dismissLoadingDialog.
     */
    private fun upload(isGrass: Boolean) {
        showLoadingDialog(false)
        //视频发送
        if (!TextUtils.isEmpty(preview) && preview != "default" && videoViewPath != "default") {

            // The preview is resolved first and the video only after it succeeds. An empty result
            // at either step stops the chain and dismisses the loading dialog without any message.
            AppExecutors.getInstance().runOnBackground {
                var uploadImageUrl = ""
                if (preview.startsWith("http")) {
                    // 已经是服务器URL，直接使用
                    uploadImageUrl = preview
                } else {
                    // 本地路径， 需要进行上传
                    val uploadImage = UploadImageController.syncUpload(preview)
                    if (!TextUtils.isEmpty(uploadImage)) {
                        uploadImageUrl = uploadImage.toString()
                    }
                }
                if (!TextUtils.isEmpty(uploadImageUrl)) {
                    AppExecutors.getInstance().runOnBackground {
                        var uploadVideoUrl = ""
                        if (videoViewPath.startsWith("http")) {
                            // 已经是服务器URL，直接使用
                            uploadVideoUrl = videoViewPath
                        } else {
                            // 本地路径， 需要进行上传
                            val uploadVideo = UploadVideoController.syncUpload(videoViewPath)
                            if (!TextUtils.isEmpty(uploadVideo)) {
                                uploadVideoUrl = uploadVideo.toString()
                            }
                        }
                        if (!TextUtils.isEmpty(uploadVideoUrl)) {
                            // Called from the background thread with the two server URLs.
                            send(uploadVideoUrl, uploadImageUrl, isGrass)
                        } else {
                            dismissLoadingDialog()
                        }
                    }
                } else {
                    dismissLoadingDialog()
                }
            }

        }
        //图片发送
        else {
            // Server URLs are kept and local files are uploaded in list order. The first failed
            // upload stops the loop.
            AppExecutors.getInstance().runOnBackground {
                var success = true
                val uploadImage = arrayListOf<String>()
                for (image in images) {
                    if (image.startsWith("http")) {
                        // 已经是服务器URL，无需再上传，直接进行发送即可
                        uploadImage.add(image)
                    } else {
                        // 上传成功后返回地址
                        val url = UploadImageController.syncUpload(image)
                        if (TextUtils.isEmpty(url)) {
                            success = false
                            break
                        } else {
                            if (url != null) uploadImage.add(url)
                        }
                    }
                }
                // Sends only when every entry produced a URL, so uploadImage keeps the order of
                // images. With no images both lists are empty and a text-only post is sent.
                if (images.size == uploadImage.size && success) {
                    send(uploadImage, isGrass = isGrass)
                } else {
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * 发送视频
     */
    private fun send(videoUrl: String, thumbImg: String, isGrass: Boolean) {
        // changed is true when the image list differs in size or in members; otherwise it depends
        // only on the text. containsAll ignores order here.
        val changeContent = content != sendFriendET.text.toString().trim()
        val changed =
            if (initImages.size == images.size && initImages.containsAll(images)) changeContent else true
        LogUtils.e(content, sendFriendET.text.toString().trim(), isSyncGrass)
        // Passes the fixed type 3, the edited text, both URLs and a null argument, plus timing and
        // the sync flag.
        HttpRequest.getInstance().sendFriendCircleVideo(
            changed, isGrass, timing, 3, feedId,
            sendFriendET.text.toString().trim(), videoUrl, thumbImg, null, isSyncGrass,
            object :
                ResponseObjectCallback<SimpleModel>(
                    SimpleModel::class.java
                ) {
                override fun onSuccess(response: SimpleModel?) {
                    // Results that arrive after the activity has started finishing are ignored.
                    if (getMActivity().isFinishing) {
                        return
                    }
                    dismissLoadingDialog()
                    if (timing != 0L) {
                        ToastUtils.showToast("定时发送成功")
                    } else {
                        ToastUtils.showToast("发送成功")
                    }
                    // Other screens hear about the new post through this event, which is posted
                    // before the activity closes.
                    EventBus.getDefault().post(FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_CIRCLE_ADD))
                    finish()
                }

                override fun onFail(code: Int, message: String?) {
                    if (getMActivity().isFinishing) {
                        return
                    }
                    dismissLoadingDialog()
                    LogUtils.i(message)
                    if (timing != 0L) {
                        ToastUtils.showToast("定时发送失败")
                    } else {
                        ToastUtils.showToast("发送失败")
                    }
                    LogUtils.e("${code}: ${StringUtils.getNotNullStr(message)}")
                }
            }
        )
    }


    /**
     * 图片或文字发送
     */
    private fun send(imageServerUrls: List<String>?, isVideo: Boolean = false, isGrass: Boolean) {
        // The type is 5 when there are no image URLs and 2 otherwise.
        val type = if (imageServerUrls == null || imageServerUrls.isEmpty()) 5 else 2
        // Unlike the video overload, this comparison is order-sensitive. Example: [A,B] reordered
        // to [B,A] sets changeContent to true.
        var changeContent = content != sendFriendET.text.toString().trim()
        if (initImages.size == images.size) {
            for (i in initImages.indices) {
                if (initImages[i] != images[i]) {
                    changeContent = true
                    break
                }
            }
        } else {
            changeContent = true
        }
        LogUtils.e(
            content,
            sendFriendET.text.toString().trim(),
            isSyncGrass,
            isGrass,
            isSyncGrass
        )
        // Same request shape as the video send, with the image URL list and the computed type.
        HttpRequest.getInstance().sendFriendCircleImage(
            changeContent, isGrass, timing, type, feedId,
            sendFriendET.text.toString().trim(), imageServerUrls, isSyncGrass,
            object :
                ResponseObjectCallback<SimpleModel>(
                    SimpleModel::class.java
                ) {
                override fun onSuccess(response: SimpleModel) {
                    if (getMActivity().isFinishing) {
                        return
                    }
                    dismissLoadingDialog()
                    if (timing != 0L) {
                        ToastUtils.showToast("定时发送成功")
                    } else {
                        ToastUtils.showToast("发送成功")
                    }
                    EventBus.getDefault().post(FriendCircleChangeEvent(FriendCircleChangeEvent.TYPE_CIRCLE_ADD))
                    finish()
                }

                // On failure the screen stays open, so the user can retry with the same content.
                override fun onFail(code: Int, message: String) {
                    if (getMActivity().isFinishing) {
                        return
                    }
                    dismissLoadingDialog()
                    LogUtils.i(message)
                    if (timing != 0L) {
                        ToastUtils.showToast("定时发送失败")
                    } else {
                        ToastUtils.showToast("发送失败")
                    }
                    LogUtils.e("${code}: ${StringUtils.getNotNullStr(message)}")
                }
            }
        )
    }

    /**
     * Delivered on the main thread. It removes the first entry equal to the URL; an unknown URL
     * changes nothing, but the grid is still rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageDeleteEvent(event: ImageDeleteEvent) {
        images.remove(event.url)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Intent extra keys and request codes shared by the launchers, initData and the result
     * handlers.
     */
    companion object {
        const val KEY_SYNC_GRASS = "key_save_grass"
        const val KEY_FEED_ID = "key_feed_id"
        const val KEY_GOODS_CONTENT = "key_goods_content"
        const val KEY_GOODS_IMAGE = "key_goods_image"
        const val REQUEST_CODE_IMAGE_SELECT = 10
        const val REQUEST_CODE_PERMISSION = 11

        /**
         * These three extras describe the video launch and are read in initData.
         */
        const val IS_FROM_SHOOTING_URL: String = "key_send_video"
        const val IS_FROM_PREVIEW_PATH: String = "is_from_preview_path"
        const val IS_FROM_SHOOTING_VIDEO = "is_video"
        //是否来自草料，草料中的视频使用Video对象传递
        const val IS_VIDEO_FROM_GRASS = "is_video_from_grass"
        /**
         * The key for the GrassVideo inside the nested "bundle" extra that videoStart builds.
         */
        const val VIDEO = "video"

        /**
         * Opens an empty editor that carries only the sync flag and the feed id.
         */
        fun start(
            context: Context,
            isSyncGrass: Boolean,
            feedId: String
        ) {
            val intent = Intent(context, SendFriendCircleActivity::class.java)
            intent.putExtra(KEY_SYNC_GRASS, isSyncGrass)
            intent.putExtra(KEY_FEED_ID, feedId)
            context.startActivity(intent)
        }

        /**
         * Each GoodsImage contributes its big URL; content is put only when it is non-empty.
         */
        fun start(
            context: Context,
            content: String,
            images: List<GoodsImage>?,
            isSyncGrass: Boolean,
            feedId: String
        ) {
            val intent = Intent(context, SendFriendCircleActivity::class.java)
            intent.putExtra(KEY_SYNC_GRASS, isSyncGrass)
            intent.putExtra(KEY_FEED_ID, feedId)
            if (!TextUtils.isEmpty(content)) intent.putExtra(KEY_GOODS_CONTENT, content)
            // No image extra is put for a null or empty list, so initData falls back to an empty
            // list.
            if (images != null && images.size > 0) {
                val tail = arrayListOf<String>()
                for (image in images) tail.add(image.big)
                intent.putStringArrayListExtra(KEY_GOODS_IMAGE, tail)
            }
            context.startActivity(intent)
        }

        /**
         * Same packing as start, but for GrassStoreImage; a null context means nothing is
         * launched.
         */
        fun startImage(
            context: Context?,
            content: String?,
            images: List<GrassStoreImage>?,
            isSyncGrass: Boolean,
            feedId: String?
        ) {
            val intent = Intent(context, SendFriendCircleActivity::class.java)
            intent.putExtra(KEY_SYNC_GRASS, isSyncGrass)
            intent.putExtra(KEY_FEED_ID, feedId)
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(KEY_GOODS_CONTENT, content)
            }
            if (images != null && images.size > 0) {
                val tail = arrayListOf<String>()
                for (image in images) tail.add(image.big)
                intent.putStringArrayListExtra(KEY_GOODS_IMAGE, tail)
            }
            context?.startActivity(intent)
        }

        /**
         * Same packing again, for GrassImages.
         */
        fun newStart(
            context: Context?,
            content: String?,
            images: List<GrassImages>?,
            isSyncGrass: Boolean,
            feedId: String?
        ) {
            val intent = Intent(context, SendFriendCircleActivity::class.java)
            intent.putExtra(KEY_SYNC_GRASS, isSyncGrass)
            intent.putExtra(KEY_FEED_ID, feedId)
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(KEY_GOODS_CONTENT, content)
            }
            if (images != null && images.size > 0) {
                val tail = arrayListOf<String>()
                for (image in images) tail.add(image.big)
                intent.putStringArrayListExtra(KEY_GOODS_IMAGE, tail)
            }
            context?.startActivity(intent)
        }

        /**
         * 视频
         */
        fun videoStart(
            context: Context,
            content: String?,
            video: GrassVideo,
            isSyncGrass: Boolean,
            feedId: String
        ) {
            // Packs a GrassVideo with the same extras as startVideo, plus the video object in a
            // bundle.
            val intent = Intent(context, SendFriendCircleActivity::class.java)
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(KEY_GOODS_CONTENT, content)
            }
            intent.putExtra(KEY_SYNC_GRASS, isSyncGrass)
            intent.putExtra(KEY_FEED_ID, feedId)
            intent.putExtra(IS_VIDEO_FROM_GRASS, false)
            // initData reads a video from the extras that startVideo puts.
            intent.putExtra(IS_FROM_SHOOTING_VIDEO, true)
            // url and cover become videoViewPath and preview; when they start with "http", upload
            // reuses them without uploading.
            intent.putExtra(IS_FROM_SHOOTING_URL, video.url)
            intent.putExtra(IS_FROM_PREVIEW_PATH, video.cover)
            val bundle = Bundle()
            bundle.putSerializable(VIDEO, video)
            intent.putExtra("bundle", bundle)
            context.startActivity(intent)
        }

        /**
         * 短视频
         */
        fun startVideo(
            context: Context,
            content: String?,
            url: String,
            path: String,
            isAsyncGrass: Boolean,
            feedId: String?
        ) {
            // Launch for a freshly shot video, using a local or remote video URL and a preview
            // path.
            val intent = Intent(context, SendFriendCircleActivity::class.java)
            intent.putExtra(IS_FROM_SHOOTING_URL, url)
            if (!TextUtils.isEmpty(content)) {
                intent.putExtra(KEY_GOODS_CONTENT, content)
            }
            intent.putExtra(KEY_FEED_ID, feedId)
            intent.putExtra(IS_FROM_SHOOTING_VIDEO, true)
            intent.putExtra(IS_FROM_PREVIEW_PATH, path)
            intent.putExtra(KEY_SYNC_GRASS, isAsyncGrass)
            // NEW_TASK allows launching from a context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Asks before leaving: ok finishes the activity and cancel does nothing. The dialog is not
     * shown a second time while it is already visible.
     */
    private fun quit() {
        if (quitDialog == null) {
            quitDialog = OkCancelDialog(getMActivity())
            quitDialog!!.setInfo("是否确定退出这次编辑？", object : OkCancelDialog.ClickListener {
                override fun ok() = finish()

                override fun cancel() = Unit
            })
        }
        if (!quitDialog!!.isShowing) {
            quitDialog!!.show()
        }
    }

    /**
     * Pairs with the register call in initData.
     */
    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    /**
     * 拦截视频全屏
     */
    override fun onBackPressed() {
        // The video player handles back first, such as leaving full screen. Only when it does not
        // consume the press does the exit confirmation appear.
        if (Jzvd.backPress()) return
        quit()
    }

}
