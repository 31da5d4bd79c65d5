/*
 * Shows a red-envelope dialog with the sender's name and avatar, and claims the envelope when the
 * receive area is tapped. The tap starts an endlessly repeating MyYAnimation and calls
 * fetchTakeMoney, which posts consumerId and weChatId (as moneyKey) to takeMoney on the main
 * coroutine scope. A reply with code 0 closes the dialog and passes true to the listener; any
 * other code closes it, passes false and shows errorMsg; an exception only stops the animation and
 * logs. setListener has to be called before a reply arrives, since listener is lateinit.
 */
package com.dravabex.seller.wallet

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.R
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.wallet.view.MyYAnimation

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 收款弹窗
 */
class ReceiveARedEnvelopeDialog(
    context: Context,
    var consumerId: Int, var weChatId: String,
    var name: String,
    var avator: String
) :
    Dialog(context) {
    /**
     * Reading this before setListener has been called throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: (isGetMoney: Boolean) -> Unit

    init {
        window?.run {
            // requestFeature must come before setContentView, which is why the window is set up
            // before the layout is inflated and attached.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_reciver_red_envelope, null)
        initView(view)
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    private fun initView(view: View) {
        //关闭
        view.findViewById<ImageView>(R.id.dialogMoneyClose).setOnClickListener {

            cancel()
        }
        val dialogMoneyReceiveFL =
            view.findViewById<ConstraintLayout>(R.id.dialogMoneyReceiveFL)
        val avatarImg = view.findViewById<ImageView>(R.id.ivRightImg)
        val tvTitle = view.findViewById<TextView>(R.id.dialogMoneyName)
        tvTitle.text = "$name 的红包"
        //头像
        ImageLoadUtils.loadRoundImage(
            ImageBuilder(view.context, avator, avatarImg)
                .setPlaceHolder(R.drawable.icon_default_square_round) //占位图
                .setError(R.drawable.icon_default_error_square_round) //失败图
        )
        dialogMoneyReceiveFL.setOnClickListener {
            val myYAnimation = MyYAnimation()
            // The animation keeps repeating until fetchTakeMoney clears it on a reply or a
            // failure.
            myYAnimation.repeatCount = Animation.INFINITE
            dialogMoneyReceiveFL.startAnimation(myYAnimation)

            fetchTakeMoney(consumerId, weChatId, dialogMoneyReceiveFL)
        }
    }

    /**
     * Returns the dialog so setListener can be chained after showing it.
     */
    fun shows(): ReceiveARedEnvelopeDialog {
        show()
        return this
    }

    fun setListener(listener: (isGetMoney: Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     *  领取红包
     */
    fun fetchTakeMoney(
        consumerId: Int,
        weChatId: String,
        dialogMoneyReceiveFL: ConstraintLayout? = null
    ) {
        // MainScope dispatches on the main thread, so the view and toast calls after await run on
        // the UI thread.
        MainScope().launch {
            try {
                val json = JSONObject()
                json["consumerId"] = consumerId
                json["moneyKey"] = weChatId
                val entry =
                    HttpHelper.getShoppingGuiDeData.takeMoney(json).await()
                // In both outcomes the dialog is cancelled first, then the listener is told, then
                // the animation is stopped.
                if (entry.code == 0) {
                    cancel()
                    listener(true)
                    dialogMoneyReceiveFL?.clearAnimation()
                } else {
                    cancel()
                    listener(false)
                    dialogMoneyReceiveFL?.clearAnimation()
                    ToastUtils.showToast(entry.errorMsg)
                }
            } catch (e: Exception) {
                dialogMoneyReceiveFL?.clearAnimation()
                LogUtils.e(e.message)
            }
        }
    }
}
