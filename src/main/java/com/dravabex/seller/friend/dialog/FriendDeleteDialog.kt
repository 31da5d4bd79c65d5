/*
 * A bottom-sheet confirmation for deleting one friend-circle post, with its window set up like the
 * friend-circle dialog. Confirming sends the delete request with the circle id from the event and
 * closes the dialog without waiting for the result. On success, the item at the event's position
 * is removed from mList and the adapter is refreshed. When finishing is true, both the success and
 * failure results are ignored.
 */
package com.dravabex.seller.friend.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.R
import com.dravabex.seller.event.FriendCircleChangeEvent
import com.dravabex.seller.friend.adapter.SFriendCircleAdapter
import com.dravabex.seller.friend.friend_entry.MultipleFriendItem
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.StringUtils

/**
 * mList defaults to a new empty list, so a caller that wants the removal shown must pass the same
 * list the adapter displays.
 */
class FriendDeleteDialog(context: Context,val event: FriendCircleChangeEvent,
                         val finishing:Boolean,val adapter: SFriendCircleAdapter?,val mList: MutableList<MultipleFriendItem> = mutableListOf()) : Dialog(context){
    init{
        initDialog()
    }

    private fun initDialog() {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // 加载布局
        setContentView(View.inflate(context, R.layout.friend_circle_delete, null))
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
        // Stretches the window to the full display width. The change takes effect when the
        // attributes are assigned back on the next line.
        params.width = disPlay?.width!!
        window?.attributes = params
        bindEvent()
    }

    private fun bindEvent() {
        findViewById<TextView>(R.id.friendDeleteTV).setOnClickListener {
            val circleId = event.circleId
            // Captured at click time and used by removeAt when the response arrives, so it must
            // still point at the same item then.
            val position = event.position
            HttpRequest.getInstance().deleteFriendCircle(circleId, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                override fun onSuccess(response: SimpleModel) {
                    if (!finishing) {
                        // Runs only after a successful response, and only when finishing is false.
                        mList.removeAt(position)
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun onFail(code: Int, message: String) {
                    if (!finishing) {
                        // Failures are only logged. The list and adapter stay unchanged.
                        LogUtils.e("删除失败：$code, ${StringUtils.getNotNullStr(message)}")
                    }
                }

            })
            // The dialog closes right after the request is sent, so the callbacks run after it is
            // gone.
            cancel()
        }
        findViewById<TextView>(R.id.friendDeleteCancelTv).setOnClickListener {
            cancel()
        }


    }

}
