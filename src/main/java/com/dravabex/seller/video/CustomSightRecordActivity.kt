/*
 * Full-screen capture screen that hosts a JCameraView and routes each result by the boolean extra
 * intent_friends_code, read in onCreate. With that flag set, a photo or video goes straight to
 * SendFriendCircleActivity. Otherwise the file path is returned to the caller through setResult,
 * under url, with type 1 for a photo or 2 for a video. A saved photo, a recorded video and the
 * left button all finish the screen. onResume and onPause forward to the camera view.
 */
package com.dravabex.seller.video

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.cjt2325.cameralibrary.JCameraView
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.dravabex.common.base.Constants
import com.dravabex.seller.CustomApplication
import com.dravabex.seller.R
import com.dravabex.seller.friend.SendFriendCircleActivity
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.ToastUtils
import io.rong.imkit.RongBaseNoActionbarActivity

/**
 * 自定义短视频录制界面
 */
class CustomSightRecordActivity : RongBaseNoActionbarActivity() {

    /**
     * Assigned in onCreate after setContentView; the lifecycle callbacks dereference it with !!,
     * so they rely on onCreate having run first.
     */
    private var jCameraView: JCameraView? = null
    /**
     * Selects forwarding to SendFriendCircleActivity (true) or returning a result to the caller
     * (false).
     */
    private var isFriendJump: Boolean = false

    companion object {
        val TAG: String = "CustomSightRecordActivity"
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //hide statusbar of Android 4.4 or later
        if (Build.VERSION.SDK_INT >= 19) {
            // Immersive sticky mode hides both the status and navigation bars; the layout flags
            // let content draw beneath them.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
        isFriendJump = intent.getBooleanExtra("intent_friends_code", false)
        // Set after requestWindowFeature, which the platform requires to be called before any
        // content is added.
        setContentView(R.layout.activity_custom_sight_record)

        jCameraView = findViewById(R.id.cameraView)

        //设置视频保存路径
        jCameraView!!.setSaveVideoPath(Constants.IMAGE_CACHE_CAMERA)

        //设置拍照/录像功能
        jCameraView!!.setFeatures(259)

        //设置视频质量
        jCameraView!!.setMediaQuality(1600000)

        //JCameraView监听
        jCameraView!!.setErrorLisenter(object : ErrorListener {
            override fun onError() {
                //打开Camera失败回调
                LogUtils.d("open camera error")
            }

            override fun AudioPermissionError() {
                //没有录音权限
                LogUtils.d("AudioPermissionError")
            }
        })
        jCameraView!!.setJCameraLisenter(object : JCameraListener {



            override fun captureSuccess(bitmap: Bitmap) {
                //获取图片bitmap
                LogUtils.d("bitmap = " + bitmap.width)
                // If saveBitmap returns an empty path, a toast is shown and the screen stays open
                // for another attempt.
                val path = ImageLoadUtils.saveBitmap(bitmap)
                if (!TextUtils.isEmpty(path)) {
                    if (isFriendJump) {
                        //不能删除 点图片时就需要先保存图片再传入跳转
                        val it = Intent(this@CustomSightRecordActivity, SendFriendCircleActivity::class.java)
                        // The friend-circle screen receives the single saved image as a one-item
                        // list under key_goods_image.
                        val imgs = ArrayList<String>()
                        imgs.add(path!!)
                        it.putStringArrayListExtra("key_goods_image", imgs)
                        it.putExtra("key_save_grass", true)
                        startActivity(it)
                    }else{
                        // type 1 tells the caller that url is a saved photo path.
                        var intent =  Intent()
                        intent.putExtra("url",path)
                        intent.putExtra("type",1)
                        setResult(Activity.RESULT_OK,intent)
                    }
                    // Reached in both branches, but only once the image has been saved.
                    finish()
                } else {
                    ToastUtils.showToast("保存图片失败！")
                }
            }

            override fun recordSuccess(url: String, firstFrame: Bitmap) {
                //获取视频路径
                ConvertUtils.bitmap2Bytes(firstFrame, Bitmap.CompressFormat.PNG, 100)
                // On the friend path, the first frame is saved as an image and passed with the
                // video path; an empty string is passed if that save fails.
                if (isFriendJump) {
                    val videoUrl = ImageLoadUtils.saveBitmap(firstFrame)
                    SendFriendCircleActivity.startVideo(CustomApplication.application!!.applicationContext, null, url, videoUrl ?: "", false, null)
                }else{
                    LogUtils.d("url = "+url)
                    var intent =  Intent()
                    intent.putExtra("url",url)
                    // type 2 tells the caller that url is the video path given by the camera view.
                    intent.putExtra("type",2)
                    setResult(Activity.RESULT_OK,intent)
                }
                // Unlike captureSuccess, this finishes whether or not the first frame was saved.
                finish()
            }
        })

        // Closing here sets no result, so the caller receives the default RESULT_CANCELED.
        jCameraView!!.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                //返回按钮
                finish()
            }
        })
        jCameraView!!.setRightClickListener(object : ClickListener {
            override fun onClick() {
                //右侧按钮无操作
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Forwards the lifecycle to the camera view; this, like onPause, assumes onCreate has
        // already assigned it.
        jCameraView!!.onResume()

    }

    override fun onPause() {
        super.onPause()
        jCameraView!!.onPause()
    }
}
