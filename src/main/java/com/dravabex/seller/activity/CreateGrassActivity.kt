/*
 * Builds and submits a seller post made of text and up to nine pictures for one goods item.
 * `start` turns each `ImageFile` into a string: a local path, or a remote URL used as is.
 * `initData` reads that list into `images`, which the grid shows with a trailing add tile while it
 * holds fewer than nine. The add tile asks for permissions and opens the picker, whose result is
 * appended; tapping a picture opens a preview that reports deletions over EventBus; a long press
 * starts a drag that reorders `images`. Saving asks send-or-save in a bottom dialog, uploads local
 * paths on a background thread, then creates the post, broadcasts a `GrassChangeEvent` and
 * finishes.
 */
package com.dravabex.seller.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.TextUtils
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType

import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.AppExecutors
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.dialog.OkCancelDialog
import com.dravabex.seller.R
import com.dravabex.seller.controller.UploadImageController
import com.dravabex.seller.event.GrassChangeEvent
import com.dravabex.seller.event.ImageDeleteEvent
import com.dravabex.seller.model.ImageFile
import com.dravabex.seller.view.recyclerview.OnRecyclerItemClickListener
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.PermissionUtils
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

import kotlinx.android.synthetic.main.activity_create_grass.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateGrassActivity : BaseActivity() {

    companion object {

        /**
         * Passed to `PermissionUtils.showPermissionDialog` and matched again in
         * `onRequestPermissionsResult`; kept apart from `REQUEST_CODE_IMAGE_SELECT`, which only
         * `onActivityResult` checks.
         */
        private const val REQUEST_CODE_PERMISSION = 11

        const val REQUEST_CODE_IMAGE_SELECT = 10

        /**
         * `KEY_GOODS_IMAGE` names both the starting image list and the list of picked paths the
         * picker returns to `onActivityResult`.
         */
        const val KEY_GOODS_ID = "key_goods_id"
        const val KEY_GOODS_IMAGE = "key_goods_image"

        /**
         * Each `ImageFile` gives exactly one string, in order: its local `path` when non-empty,
         * otherwise `imageUrl.big`. Strings starting with "http" are later treated as already
         * uploaded and all others as local files.
         */
        fun start(activity: Activity, goodsId: String, imageFiles: List<ImageFile>) {
            val intent = Intent(activity, CreateGrassActivity::class.java)
            val images = ArrayList<String>(imageFiles.size)
            val s = imageFiles.size
            for (i in 0 until s) {
                if (TextUtils.isEmpty(imageFiles[i].path)) {
                    images.add(imageFiles[i].imageUrl.big)
                } else {
                    images.add(imageFiles[i].path)
                }
            }
            intent.putExtra(KEY_GOODS_ID, goodsId)
            intent.putStringArrayListExtra(KEY_GOODS_IMAGE, images)
            activity.startActivity(intent)
        }
    }

    /**
     * Grid order, drag order and upload order are all this one list; it stays null until
     * `initData`, so the adapter reports zero items before then.
     */
    private var images: ArrayList<String>? = null
    private var goodsId: String? = null

    private var quitDialog: OkCancelDialog? = null
    private var adapter: ImageAdapter? = null

    override fun getLayoutRes(): Int {
        return R.layout.activity_create_grass
    }

    override fun initView() {

        // Three columns, so nine pictures fill three full rows.
        sendRv.layoutManager = GridLayoutManager(this, 3)
        adapter = ImageAdapter()
        sendRv.adapter = adapter

        // Long-press dragging is turned off in the callback, so a drag starts only through
        // `startDrag` in `onItemLongClick`.
        itemTouchHelper.attachToRecyclerView(sendRv)
        sendRv.addOnItemTouchListener(object : OnRecyclerItemClickListener(sendRv) {
            override fun onItemClick(vh: RecyclerView.ViewHolder) {
                // With fewer than nine pictures the adapter adds one extra cell at index
                // `images.size`, the add tile. For example, with 4 pictures the cells are 0..4 and
                // cell 4 opens the picker.
                val position = vh.adapterPosition
                if (images!!.size < 9 && position == images!!.size) {
                    val permissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                    // The consumer gets true only when both permissions are granted. A refusal
                    // shows the settings dialog under `REQUEST_CODE_PERMISSION`, and its answer
                    // comes back through `onRequestPermissionsResult`.
                    RxPermissions(this@CreateGrassActivity)
                        .request(*permissions)
                        .subscribe(Consumer {
                            if (it) {
                                GrassImageSelectActivity.start(
                                    mActivity,
                                    goodsId,
                                    REQUEST_CODE_IMAGE_SELECT
                                )
                            } else {
                                PermissionUtils.showPermissionDialog(
                                    mActivity,
                                    PermissionUtils.getPermissionTip(*permissions),
                                    REQUEST_CODE_PERMISSION
                                )
                            }
                        })
                } else {
                    // The preview gets the whole list and the tapped index; a deletion made there
                    // returns as an `ImageDeleteEvent`.
                    ImagePreviewActivity.start(
                        mActivity,
                        images,
                        position,
                        false,
                        1
                    )
                }
            }

            // At nine pictures there is no add tile, so every cell may be dragged. Below nine,
            // only positions under `images.size` may be dragged, which keeps the add tile fixed.
            override fun onItemLongClick(vh: RecyclerView.ViewHolder) {
                if (images!!.size >= 9) {
                    itemTouchHelper.startDrag(vh)
                } else {
                    val position = vh.layoutPosition
                    if (position < images!!.size) {
                        itemTouchHelper.startDrag(vh)
                    }
                }
            }
        })

        sendFriendBT.setTitle("生成草料")
        sendFriendBT.setRightStyle(16, Color.parseColor("#ffffff"))
        sendFriendBT.setRightText("保存草料")
        sendFriendBT.setRightListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog opens when the trimmed text is non-empty, or when the text is empty
                // but at least one picture exists; only text and pictures both empty is refused.
                val content = sendFriendET.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(content)) {
                    if (images == null) {
                        ToastUtils.showToast("请补充必要的文字和图片！")
                        return
                    }
                    if (images!!.isEmpty()) {
                        ToastUtils.showToast("请补充必要的文字和图片！")
                        return
                    }
                }
                showSendTipDialog()
            }
        })
        sendFriendBT.setBackListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                quit()
            }
        })
    }

    override fun initData() {
        // `adapter!!` below needs `initView` to have created the adapter already.
        goodsId = intent.getStringExtra(KEY_GOODS_ID)
        images = intent.getStringArrayListExtra(KEY_GOODS_IMAGE)
        if (images == null) {
            images = arrayListOf()
        }
        adapter!!.notifyDataSetChanged()

        // Registered here and unregistered in `onDestroy`, so `onImageDeleteEvent` only runs while
        // the screen exists.
        EventBus.getDefault().register(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // All results must be granted. An empty result array counts as not granted.
            var ok = grantResults.isNotEmpty()
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    ok = false
                    break
                }
            }
            if (ok) {
                // Same target as the granted branch of the RxPermissions request, reached after
                // the user grants access from the permission dialog.
                GrassImageSelectActivity.start(mActivity, goodsId, REQUEST_CODE_IMAGE_SELECT)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE_SELECT) {
                if (data != null) {
                    val pickImages = data.getStringArrayListExtra(KEY_GOODS_IMAGE)
                    if (pickImages != null && pickImages.size > 0) {
                        // 如果选择的图片加上原有的图片超过9张, 把多余部分抛弃
                        if (images!!.size + pickImages.size > 9) {
                            ToastUtils.showToast("选择图片超过9张，自动丢弃多余部分！")
                        }
                        // Paths are added one by one until the list reaches nine. For example, 7
                        // existing plus 4 picked adds the first two and drops the last two.
                        for (localPath in pickImages) {
                            images!!.add(localPath)
                            if (images!!.size == 9) {
                                break
                            }
                        }
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun showSendTipDialog() {
        // Bottom sheet with two choices: `tv_send` calls `upload(true)` and `tv_save` calls
        // `upload(false)`, each closing the dialog.
        val dialog = Dialog(this, R.style.BottomDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_content_round, null)
        view.findViewById<View>(R.id.tv_send).setOnClickListener {
            upload(true)
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.tv_save).setOnClickListener {
            upload(false)
            dialog.dismiss()
        }
        dialog.setContentView(view)
        // The view was inflated with a null parent, so its layout params exist only after
        // `setContentView`. Width becomes screen width minus 16dp, with an 8dp gap below.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = resources.displayMetrics.widthPixels - ScreenUtils.dp2px(16f)
        layoutParams.bottomMargin = ScreenUtils.dp2px(8f)
        view.layoutParams = layoutParams
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.BottomDialog_Animation)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    private var uploadResult: UploadImageController.UploadImageResult? = null

    /**
     * The loading dialog stays up until the upload ends or fails.
     */
    private fun upload(toFriendCircle: Boolean) {
        showLoadingDialog(false)
        AppExecutors.getInstance().runOnBackground(object : Runnable {
            override fun run() {
                // Runs off the main thread because `syncUpload` blocks. Entries starting with
                // "http" are kept as they are; each other entry is uploaded in list order, and the
                // loop stops at the first empty URL.
                val images_server = arrayListOf<String>()
                for (local_image in images!!) {
                    if (local_image.startsWith("http")) {
                        images_server.add(local_image)
                    } else {
                        val imageUrl = UploadImageController.syncUpload(local_image)
                        if (TextUtils.isEmpty(imageUrl)) {
                            break
                        }
                        if (imageUrl != null) {
                            images_server.add(imageUrl)
                        }
                    }
                }
                // The counts match only if every entry produced a URL. For example, with 3
                // pictures and a failed second upload, `images_server` holds 1, so no post is
                // created and only the loading dialog is closed.
                if (images!!.size == images_server.size) {
                    createFeed(toFriendCircle, images_server)
                } else {
                    dismissLoadingDialog()
                }
            }
        })
    }

    private fun createFeed(toFriendCircle: Boolean, imageServerUrls: List<String>) {
        // `sold` encodes the dialog choice: 1 for send, 2 for save only.
        val sold = if (toFriendCircle) {
            1
        } else {
            2
        }
        // The text is read again here and trimmed the same way as in the save check, so it
        // includes any edits made while the dialog was open.
        HttpRequest.getInstance().createFeeds(
                sold,
                goodsId,
                imageServerUrls,
                sendFriendET.text.toString().trim { it <= ' ' },
                object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {

                    override fun onSuccess(response: SimpleModel) {
                        // Once the activity is finishing, the callback does nothing further.
                        if (!mActivity.isFinishing) {
                            dismissLoadingDialog()
                            // The event type tells subscribers which of the two choices created
                            // the post.
                            EventBus.getDefault().post(GrassChangeEvent(if (toFriendCircle) GrassChangeEvent.TYPE_CREATE_FRIEND else GrassChangeEvent.TYPE_CREATE_STORE))
                            finish()
                        }
                    }

                    override fun onFail(code: Int, message: String) {
                        if (!mActivity.isFinishing) {
                            dismissLoadingDialog()
                            // A failure is only logged; the screen stays open with its text and
                            // pictures unchanged.
                            LogUtils.e("创作草料 $code: ${StringUtils.getNotNullStr(message)}")
                        }
                    }
                })
    }

    /**
     * Runs on the main thread, so the list change and the redraw happen together; `remove` drops
     * the first entry equal to the URL and does nothing if none matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageDeleteEvent(event: ImageDeleteEvent) {
        images!!.remove(event.url)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * A field initializer, so it already exists when `initView` attaches it and the click listener
     * calls `startDrag`.
     */
    val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Dragging works in all four directions; swipe flags are 0, which is why `onSwiped` is
            // empty.
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition

            if (fromPosition == toPosition) {
                return true
            }

            // Pass events to Adapter.
            if (!(images!!.size < 9 && (toPosition == images!!.size || fromPosition == images!!.size))) {
                // The list moves the picture as notifyItemMoved shows it, and true keeps the drag
                // going, so one drag can carry it several places.
                images!!.add(toPosition, images!!.removeAt(fromPosition))
                adapter!!.notifyItemMoved(fromPosition, toPosition)
                return true
            }
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        override fun isLongPressDragEnabled(): Boolean {
            return false
        }

        // The dragged cell grows to 1.1 while the drag lasts; `clearView` sets it back to 1.
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder!!.itemView.scaleX = 1.1f
                viewHolder.itemView.scaleY = 1.1f
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // The scale is reset only when the RecyclerView is not computing a layout.
            if (!recyclerView.isComputingLayout) {
                viewHolder.itemView.scaleX = 1f
                viewHolder.itemView.scaleY = 1f
            }
        }
    })

    override fun onBackPressed() {
        quit()
    }

    /**
     * The dialog is built once and reused; the `isShowing` check stops a second back press from
     * showing it twice. Choosing ok finishes without uploading anything.
     */
    private fun quit() {
        if (quitDialog == null) {
            quitDialog = OkCancelDialog(mActivity)
            quitDialog!!.setInfo("是否确定退出这次编辑？", object : OkCancelDialog.ClickListener {
                override fun ok() {
                    finish()
                }

                override fun cancel() {}
            })
        }
        if (!quitDialog!!.isShowing) {
            quitDialog!!.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
    }

    /**
     * Reads `images` directly, so every change to that list must be followed by a `notify` call,
     * as each caller does.
     */
    inner class ImageAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mActivity).inflate(R.layout.item_goods_pic_store, viewGroup, false)
            val viewHolder = ViewHolder(view)
            val px = (ScreenUtils.getScreenSize()[0] - mActivity.resources.getDimensionPixelOffset(R.dimen.dp_6) * 4) / 3
            val layoutParams = viewHolder.ivImage.layoutParams
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // The cell at `images.size` shows the add icon. Other cells load from a URL when the
            // string starts with "http" and from a local `File` otherwise.
            if (images!!.size < 9 && position == images!!.size) {
                viewHolder.ivImage.scaleType = ScaleType.CENTER_CROP
                viewHolder.ivImage.setImageResource(R.drawable.icon_add_image)
            } else {
                val builder: ImageBuilder
                if (images!![position].startsWith("http")) {
                    builder = ImageBuilder(mActivity, images!![position])
                } else {
                    builder = ImageBuilder(mActivity, File(images!![position]))
                }
                val imageBuilder = builder.setImageView(viewHolder.ivImage)
                        .setPlaceHolder(R.drawable.icon_default_square)
                        .setError(R.drawable.icon_default_error_square_rectangle)
                        .setScaleType(ScaleType.CENTER_CROP)
                ImageLoadUtils.loadImage(imageBuilder)
            }
        }

        override fun getItemCount(): Int {
            // Fewer than nine pictures adds the add tile: 4 pictures gives 5 cells, and 9 pictures
            // gives 9 cells.
            return if (images == null) 0 else if (images!!.size == 9) images!!.size else images!!.size + 1
        }
    }
}
