/*
 * Shows the signed-in user's QR card and can save that card as an image. initView fills the name
 * and store fields from the logged-in user and builds savePath. A one-shot layout listener then
 * measures the screen, sets qrSize and resizes the image view, and only after that calls
 * getQRInfo, so the bitmap is drawn at the measured size. getQRInfo fetches the code data in a
 * coroutine, downloads the logo on a plain thread and posts the finished bitmap back to the UI
 * thread. Saving runs on a background executor.
 */
package com.dravabex.seller.qr_code

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.dravabex.common.base.AppExecutors
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.QRCodeUtil
import com.dravabex.seller.utils.ScreenUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.view.CenterTextView
import com.dravabex.seller.view.titlebar.BackTitleBar
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * @describe 我的二维码
 */
class MyQrCodeActivity : BaseActivity() {
    /**
     * Holds user id, company id and store id joined by dashes. When it is null or empty, the save
     * handler uses a yyyyMMdd_HHmmss timestamp as the name instead.
     */
    var savePath: String? = null        // 二维码图片保存地址
    /**
     * Stays -1 until the layout listener runs. getQRInfo is only called after qrSize is assigned.
     */
    var qrSize = -1

    override fun getLayoutRes(): Int = R.layout.activity_my_qr_code

    override fun initView() {
        //动态计算二维码图片大小
        val llCard = findViewById<LinearLayout>(R.id.llCard)
        llCard.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //可选区域高度=rlRoot-tvSaveQr-dp_15-llCard
                val tvSaveQrHeight = mActivity.resources.getDimensionPixelOffset(R.dimen.dp_100)
                val bottomMargin = mActivity.resources.getDimensionPixelOffset(R.dimen.dp_15)
                // The width limit is the screen width less the same dp_100 offset that is reserved
                // below the card.
                val wid = ScreenUtils.getScreenSize()[0] - tvSaveQrHeight
                val allHeight = findViewById<RelativeLayout>(R.id.rlRoot).height - tvSaveQrHeight - bottomMargin
                val leftHeight = allHeight - findViewById<LinearLayout>(R.id.llCard).height
                // Takes the smaller of the two limits. For example, with a 1080 px screen and
                // dp_100 = 300 px, wid is 780. With root 1900, margin 45 and card 600, leftHeight
                // is 955, so qrSize is 780.
                qrSize = if (leftHeight > wid) wid else leftHeight
                setQRCodeViewSize()

                //获取二维码
                getQRInfo()
                // Removing the listener here makes sizing and the network request run once;
                // otherwise every later layout pass would refetch.
                findViewById<LinearLayout>(R.id.llCard).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        findViewById<CenterTextView>(R.id.tvSaveQr).setOnClickListener {
            //保存图片到相册
            AppExecutors.getInstance().runOnBackground {
                // Captures the whole llCard view, so the saved image includes the name and store
                // text as well as the code.
                ImageLoadUtils.saveBitmap(ImageLoadUtils.getBitmapFromView(findViewById<LinearLayout>(R.id.llCard)),
                        if (TextUtils.isEmpty(savePath)) TimeUtils.getCurrentTime("yyyyMMdd_HHmmss") else savePath)
            }
        }

        findViewById<BackTitleBar>(R.id.titleBar).setTitle("我的二维码")
        // With no user, the text views stay unchanged and savePath stays null, so saving falls
        // back to the timestamp name.
        LoginController.getUser()?.run {
            findViewById<TextView>(R.id.tvName).text = name
            findViewById<TextView>(R.id.tvStore).text = storeName
            savePath = "${id}-${companyId}-${StringUtils.getNotNullStr(storeId)}"
        } ?: LogUtils.e("用户信息为空！")

    }

    private fun setQRCodeViewSize() {
        //设置二维码图片大小
        val layoutParams = findViewById<ImageView>(R.id.ivQrCode).layoutParams.apply {
            width = qrSize
            height = qrSize
        }
        findViewById<ImageView>(R.id.ivQrCode).layoutParams = layoutParams
    }

    private fun getQRInfo() {
        mainScope.launch {
            try {
                val qrCodeEntry = HttpHelper.getShoppingGuiDeData.getUserQR().await()
                // Both a zero code and non-null data are required; any other response only shows a
                // toast.
                if (qrCodeEntry.code == 0 && qrCodeEntry.data != null) {
                    //decodeStream直接解析网络图片会抛出NetworkOnMainThreadException
                    thread {
                        //获取图片信息
                        var conn: HttpURLConnection? = null
                        // 将Bitmap设置到ImageView; a logo that can't be had leaves a plain QR code
                        val bmp = try {
                            conn = URL(qrCodeEntry.data.companyLogo).openConnection() as HttpURLConnection
                            conn.doInput = true
                            conn.connect()
                            // The use block closes the stream. If decodeStream returns null for
                            // undecodable data, that null goes on just like a failed download.
                            conn.inputStream.use { BitmapFactory.decodeStream(it) }
                        } catch (e: Exception) {
                            LogUtils.e(e)
                            null
                        } finally {
                            // Runs on both success and exception, so the connection is always
                            // released.
                            conn?.disconnect()
                        }
                        // Posted to the UI thread because views may only be touched there. Width
                        // and height both use qrSize, matching the view size set earlier.
                        runOnUiThread { findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(QRCodeUtil.createQRCodeBitmap(qrCodeEntry.data.url, qrSize, qrSize, bmp)) }
                    }
                } else
                    ToastUtils.showShort("导购二维码数据为空！")
            } catch (e: Exception) {
                // 请求失败时提示用户
                if (e is CancellationException) throw e
                // Cancellation has already been rethrown, so only real request failures are logged
                // and toasted.
                LogUtils.e(e)
                ToastUtils.showShort("获取二维码失败！")
            }
        }
    }

    companion object {
        /**
         * Starts this screen; it takes no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, MyQrCodeActivity::class.java)
            context.startActivity(intent)
        }
    }
}
