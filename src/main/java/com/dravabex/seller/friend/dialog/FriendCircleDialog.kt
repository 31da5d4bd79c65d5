/*
 * A bottom-sheet dialog that offers the friend-circle choices: record with the camera, pick from
 * the album, or cancel. Building the dialog sets up its window with no title, a transparent
 * background and a slide animation, pins it to the bottom, stretches it to the display width, and
 * then wires the three buttons. Each button closes the dialog with cancel after starting its own
 * work.
 */
package com.dravabex.seller.friend.dialog

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.friend.openPhotoAlbum
import com.dravabex.seller.video.CustomSightRecordActivity
import io.rong.imkit.utilities.PermissionCheckUtil

/**
 * Extra key put as true on the recording screen's intent to mark that the screen was opened from
 * this dialog.
 */
const val INTENT_FRIENDS_CODE = "intent_friends_code"
class FriendCircleDialog(val activity: BaseActivity) : Dialog(activity){
    init{
        initDialog()
    }

    private fun initDialog() {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // 加载布局
        setContentView(View.inflate(context, R.layout.friend_circle_dialog_view, null))
        // 可按返回键关闭
        setCancelable(true)
        // 点击屏幕外部关闭Dialog
        setCanceledOnTouchOutside(true)
        window?.setWindowAnimations(R.style.BottomDialogFriend)
        // 设置Gravity
        window?.setGravity(Gravity.BOTTOM)
        val wm = window?.windowManager
        val disPlay = wm?.defaultDisplay
        val params = window?.attributes as WindowManager.LayoutParams
        params.width = disPlay?.width!!
        // Assigning the attributes back applies the new width to the window.
        window?.attributes = params
        bindEvent()
    }

    private fun bindEvent() {
        findViewById<ConstraintLayout>(R.id.friendListCL).setOnClickListener { onClick() }
        findViewById<TextView>(R.id.friendPhotoAlbumTV).setOnClickListener {
            // Position 0 with an empty list meets openPhotoAlbum's add-slot rule (0 equals size,
            // and size is under 9). This click therefore always goes to the permission request and
            // picker, never to the preview.
            openPhotoAlbum(0, ArrayList(), activity, true)
            cancel()
        }
        findViewById<TextView>(R.id.friendCancelTv).setOnClickListener {
            cancel()
        }
    }

    fun onClick(){
        val ss = arrayOf(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)

        // The recording screen opens only when checkPermissions returns true for all four
        // permissions. Otherwise the dialog simply closes.
        if (PermissionCheckUtil.checkPermissions(context, ss)) {
            val openCameraIntent = Intent(context, CustomSightRecordActivity::class.java)
            // SINGLE_TOP reuses a recording activity already at the top of the stack instead of
            // stacking another.
            openCameraIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            openCameraIntent.putExtra(INTENT_FRIENDS_CODE,true)
            context.startActivity(openCameraIntent)
        }
        cancel()
    }
}
