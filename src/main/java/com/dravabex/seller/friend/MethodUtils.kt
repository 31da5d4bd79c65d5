/*
 * Routes taps on image thumbnails either to adding new images or to viewing the ones already
 * chosen. A tap on the position equal to the current count, while the count is under a cap, asks
 * for storage and camera permissions through RxPermissions. If they are granted, it opens the
 * image selection screen with request code 10. If they are refused, it shows a permission dialog
 * with code 11. Any other tap opens a viewer on the existing images: either a full-screen preview
 * activity or an XPopup viewer whose callbacks find the matching thumbnail and handle delete
 * requests.
 */
package com.dravabex.seller.friend

import android.Manifest
import android.content.Context
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnRelaseAndDeleteListener
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.activity.GrassImageSelectActivity
import com.dravabex.seller.activity.ImagePreviewActivity
import com.dravabex.seller.menu.ImageLoader
import com.dravabex.seller.menu.adapter.OpinionAdapter
import com.dravabex.seller.menu.entry.OpinionEntry
import com.dravabex.seller.utils.PermissionUtils
import com.tbruyelle.rxpermissions2.RxPermissions

//打开相册
fun openPhotoAlbum(position: Int, images: ArrayList<String>, activity: BaseActivity, isFromFriendC: Boolean = false) {
    // The add slot is the cell just after the last image, so position must equal size. For
    // example, with 3 images a tap on position 3 opens the picker, while positions 0 to 2 open the
    // preview. Once 9 images are present, every tap goes to the preview.
    if (images.size < 9 && position == images.size){
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)
        RxPermissions(activity).request(*permissions).subscribe { b ->
            if (b!!) {
                GrassImageSelectActivity.start(activity, GrassImageSelectActivity.PAGE_FROM_FRIEND_CREATE, 10, isFromFriendC)
            } else {
                PermissionUtils.showPermissionDialog(activity, PermissionUtils.getPermissionTip(*permissions), 11)
            }
        }
    }else{
        ImagePreviewActivity.start(activity, images, position, false, ImagePreviewActivity.RIGHT_TYPE_DELETE)
    }
}


//打开圈子内的相册
fun openFeedPhotoAlbum(position: Int, images: ArrayList<String>, activity: BaseActivity, mList: MutableList<OpinionEntry>, imageView: ImageView, feedBackModel: OpinionAdapter, isFromFriendC: Boolean = false) {
    // Same add-slot rule with a cap of 4, so with 4 images every tap opens the viewer.
    if (images.size < 4 && position == images.size){
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA)
        RxPermissions(activity).request(*permissions).subscribe { b ->
            if (b!!) {
                GrassImageSelectActivity.start(activity, GrassImageSelectActivity.PAGE_FROM_FRIEND_CREATE, 10, isFromFriendC)
            } else {
                PermissionUtils.showPermissionDialog(activity, PermissionUtils.getPermissionTip(*permissions), 11)
            }
        }
    }else{
        // The viewer assumes imageView sits in a ConstraintLayout whose child i holds
        // R.id.opinionItemIv, and it re-targets the popup to that child as the user swipes to
        // image i.
        XPopup.Builder(activity)
                .asImageViewerReplase(imageView, position, images,
                        OnSrcViewUpdateListener { popupView, i -> popupView.updateSrcView((imageView.parent as ConstraintLayout).getChildAt(i).findViewById(R.id.opinionItemIv)) },
                        ImageLoader(),object : OnRelaseAndDeleteListener {
                    override fun replase(position: Int) {
                        ToastUtils.showShort("替换图片")
                    }

                    override fun delete(imgToBeDeleted: Int) {
                        // imgToBeDeleted is used as an index into mList, so mList must stay in the
                        // same order as images. notifyDataSetChanged then redraws the whole grid.
                        mList.removeAt(imgToBeDeleted)
                        feedBackModel.notifyDataSetChanged()
                    }

                })
                .show()
    }
}

/**
 * Opens the XPopup viewer directly with no add-slot or permission branch, and replace only shows a
 * toast.
 */
fun openFriendPhotoAlbum(position: Int, images: ArrayList<String>, context: Context, imageView: ImageView) {
    XPopup.Builder(context)
            .asImageViewerFriend(imageView, position, images,
                    OnSrcViewUpdateListener { popupView, i ->
                        if (i < images.size){
                            // Takes the RecyclerView's child i as the thumbnail for image i. The
                            // bound check skips indexes at or past the end of images.
                            popupView.updateSrcView((imageView.parent as RecyclerView).getChildAt(i).findViewById(R.id.imageApIv))
                        }
                    },
                    ImageLoader(),object :OnRelaseAndDeleteListener{
                override fun replase(position: Int) {
                    ToastUtils.showShort("替换图片")
                }

                override fun delete(imgToBeDeleted: Int) {

                }

            })
            .show()
}
