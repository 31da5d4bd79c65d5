/*
 * Shows the signed-in user's profile and lets them change their avatar and phone number. When the
 * page opens, a coroutine fetches the user info, stores both store types in preferences and fills
 * the views. Tapping the portrait asks for storage and camera permissions, then opens the image
 * picker. The picked path goes to uploadAvatar, which uploads on a background thread and hands the
 * resulting URL to updateAvatar for the server call. The title bar's right button toggles an
 * overlay that leads to the cancellation and exit dialogs, and most actions hide that overlay
 * first.
 */
package com.dravabex.seller.menu

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.AppExecutors
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.album.ImageSelectActivity
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.controller.UploadImageController
import com.dravabex.seller.event.UserInfoChangeEvent
import com.dravabex.seller.http.HttpHelper
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.PermissionUtils
import com.dravabex.seller.utils.SharedPreferencesUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.CancellationDialog
import com.dravabex.seller.view.ExitDialog
import com.dravabex.seller.view.titlebar.MenuTitleBar
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_personal_data.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Only the portrait and phone rows are routed through onClick. Every other view gets its own
 * lambda in initView.
 */
class PersonalDataActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutRes(): Int {
        return com.dravabex.seller.R.layout.activity_personal_data
    }

    override fun initView() {
        barBackTitle.setTitle("个人信息")
        barBackTitle.setRightImage(com.dravabex.seller.R.drawable.ic_icon_menu_more)
        barBackTitle.setPortraitState()
        barBackTitle.setTitleClickListener(object : MenuTitleBar.TitleClickListener {
            override fun onRightClick() {
                // Each tap of the right title-bar icon flips the overlay between shown and gone.
                if (cancellationCL.visibility == View.GONE) {
                    cancellationCL.visibility = View.VISIBLE
                } else {
                    cancellationCL.visibility = View.GONE
                }
            }

            override fun onPortraitClick() {

            }
        })
        iv_back.setOnClickListener {
            finish()
        }

        // Tapping the dim background closes the overlay and does nothing else.
        cancellationBg.setOnClickListener {
            cancellationCL.visibility = View.GONE
        }

        // The overlay panel closes itself before the cancellation dialog opens, so the overlay is
        // not left showing behind the dialog.
        cancellationCL.setOnClickListener {
            cancellationCL.visibility = View.GONE
            CancellationDialog(this).show()
        }

        rlPortrait.setOnClickListener(this)
        rlPhone.setOnClickListener(this)

        exitBg.setOnClickListener {
            cancellationCL.visibility = View.GONE
            ExitDialog(this).show()
        }

    }

    override fun initData() {
        // Any code other than 0, or any exception from the request or await, leaves every view as
        // it was.
        mainScope.launch {
            try {
                val userInfo = HttpHelper.getShoppingGuiDeData.getUserInfo().await()
                if (userInfo.code == 0) {
                    val data = userInfo.data
                    // Both store types are saved before any view is filled.
                    SharedPreferencesUtils.putInt("key_company_store_type", data.companyStoreType)
                    SharedPreferencesUtils.putInt("key_store_type", data.storeType)
                    ImageLoadUtils.loadCircleImage(
                        ImageBuilder(this@PersonalDataActivity, data.avatar, ivPortrait)
                            .setError(com.dravabex.seller.R.drawable.icon_default_avatar))
                    tvPhone.text = data.mobile
                    tvName.text = data.name
                    tvNumber.text = data.jobNum
                    tvShop.text = data.storeName
                    // A storeType of 1 picks the first label. Any other value, including 0, picks
                    // the second.
                    if (data.storeType == 1){
                        storeTv.text = "部门"
                    }else{
                        storeTv.text = "门店"
                    }
                }
            } catch (e: Exception) {
                // request failures are ignored; the page keeps its current content
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.dravabex.seller.R.id.rlPortrait -> chooseHeadPortrait()
            com.dravabex.seller.R.id.rlPhone -> {
                cancellationCL.visibility = View.GONE
                // The request code is what lets onActivityResult refresh tvPhone when this screen
                // returns.
                UpdatePhoneActivity.start(mActivity, REQUEST_CODE_PHONE)
            }
        }
    }

    companion object {
        /**
         * These three codes must stay distinct because onActivityResult and
         * onRequestPermissionsResult choose their branch by comparing against them. The private
         * setters keep other classes from reassigning them.
         */
        var REQUEST_CODE_PHONE = 11
            private set
        var REQUEST_CODE_AVATAR = 12
            private set
        var REQUEST_CODE_PERMISSION = 13
            private set


        fun start(context: Context) {
            val intent = Intent(context, PersonalDataActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun chooseHeadPortrait() {
        // Both permissions are requested together, and the subscriber receives one Boolean that is
        // true only when all were granted. On denial it shows a permission dialog tagged with
        // REQUEST_CODE_PERMISSION, the code that onRequestPermissionsResult checks.
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
        cancellationCL.visibility = View.GONE
        RxPermissions(this).request(*permissions).subscribe {
            if (it) {
                ImageSelectActivity.start(mActivity, REQUEST_CODE_AVATAR)
            } else {
                PermissionUtils.showPermissionDialog(this,
                        PermissionUtils.getPermissionTip(*permissions),
                        REQUEST_CODE_PERMISSION)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // The picker opens only when every result is granted; an empty result array
            // counts as not granted.
            var granted = grantResults.isNotEmpty()
            grantResults.forEach {
                if (it != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    // return@forEach exits only the current element's lambda, so later elements
                    // are still visited. None of them can set granted back to true.
                    return@forEach
                }
            }
            if (granted) {
                ImageSelectActivity.start(mActivity, REQUEST_CODE_AVATAR)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result is handled only when it is RESULT_OK and LoginController.getUser() returns a
        // user. If there is no user, even a picked avatar is ignored.
        if (Activity.RESULT_OK == resultCode) {
            val user = LoginController.getUser()
            user?.let {
                when (requestCode) {
                    REQUEST_CODE_PHONE -> {
                        tvPhone.text = user.mobile
                    }

                    REQUEST_CODE_AVATAR -> {
                        // A missing intent, or a missing or empty photo path, shows the failure
                        // toast and nothing is uploaded.
                        if (data != null && !TextUtils.isEmpty(data.getStringExtra(ImageSelectActivity.KEY_PHOTO_PATH))) {
                            val photoPath = data.getStringExtra(ImageSelectActivity.KEY_PHOTO_PATH)

                            uploadAvatar(photoPath)
                        }else{
                            ToastUtils.showToast("获取头像失败！")
                        }
                    }
                }
            }
        }
    }

    private fun uploadAvatar(photoPath: String) {
        // The loading dialog opened here is closed in one of three places: below when the upload
        // returns an empty URL, or in either updateAvatar callback.
        showLoadingDialog()

        AppExecutors.getInstance().runOnBackground(Runnable
        {
            // syncUpload runs off the main thread, and an empty result ends the flow without any
            // message to the user.
            val photoUrl = UploadImageController.syncUpload(photoPath)
            if (!TextUtils.isEmpty(photoUrl)) {
                updateAvatar(photoUrl)
            } else {
                dismissLoadingDialog()
            }
        })
    }

    private fun updateAvatar(url: String?) {
        HttpRequest.getInstance().changeEmpCover(url, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
            // If the activity is finishing, the success callback does nothing at all, including
            // not dismissing the dialog. The url!! cannot fail here because uploadAvatar only
            // calls updateAvatar with a non-empty URL. On success the stored user gets the new
            // avatar, the portrait reloads from the URL, and a UserInfoChangeEvent(1) is posted
            // before the toast.
            override fun onSuccess(simpleModel: SimpleModel) {
                if (!isFinishing) {
                    dismissLoadingDialog()
                    LoginController.updateUserAvatar(url!!)
                    ImageLoadUtils.loadCircleImage(
                        ImageBuilder(mActivity, url, ivPortrait)
                            .setError(com.dravabex.seller.R.drawable.icon_default_avatar))
                    EventBus.getDefault().post(UserInfoChangeEvent(1))
                    ToastUtils.showToast("修改头像成功")
                }
            }

            // A failed server update is only logged, and the portrait keeps its previous image.
            override fun onFail(code: Int, message: String) {
                if (!isFinishing) {
                    dismissLoadingDialog()
                    LogUtils.e("修改头像失败：" + code + ": " + StringUtils.getNotNullStr(message))
                }
            }
        })
    }
}
