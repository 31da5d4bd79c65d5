/*
 * Runs a login screen that uses a phone number and a verification code. Text watchers and the
 * agreement checkbox enable or disable the get-code and login buttons as the fields change, and
 * they clear any inline error once the user edits a field. Tapping get-code calls sendCode. On
 * success it starts a countdown driven by handler and countDownRunnable, and while codeCountDown
 * is above zero the get-code button stays disabled. Tapping login calls login: a complete User is
 * saved, the IM session and push alias are set up, and MainActivity replaces this screen, while
 * failures are routed by code to inline errors or a toast.
 */
package com.dravabex.seller.login

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.common.base.annotation.StatusBarColorAnnotation
import com.dravabex.seller.CustomApplication
import com.dravabex.seller.R
import com.dravabex.seller.activity.MainActivity
import com.dravabex.seller.activity.WebViewActivity
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.controller.RongIMManager
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.model.User
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.push.setAliasAndTag
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils

/**
 * Builds on BaseActivity, whose getLayoutRes and initView hooks set up this screen and whose
 * showLoadingDialog, dismissLoadingDialog, mLoadingDialog and mActivity are used throughout.
 */
@StatusBarColorAnnotation
class SLoginActivity : BaseActivity() {

    /**
     * Holds the countdown steps left after a code is sent. It is set to 60 when sendCode succeeds
     * and decremented once per second by countDownRunnable, and any value above 0 makes the phone
     * watcher keep get-code disabled.
     */
    private var codeCountDown = 0
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity; countDownRunnable is the only thing posted to it, and onDestroy
     * removes it.
     */
    private val handler = Handler()
    /**
     * Set true at the start of each login request and turned false in the generic branch of the
     * login onFail. After that, -5/-6 login failures show the generic toast instead of the inline
     * verification error until the next login request starts.
     */
    private var flag = true

    companion object {

        /**
         * Opens the login screen from an existing context. If a login screen is already on top, it
         * only dismisses that instance's loading dialog, so no second copy is stacked.
         */
        fun start(context: Context) {
            if (ActivityUtils.getTopActivity() is SLoginActivity) {
                (ActivityUtils.getTopActivity() as SLoginActivity).dismissLoadingDialog()
                return
            } else {
                context.startActivity(Intent(context, SLoginActivity::class.java))
            }
        }

        /**
         * Forces a return to login from anywhere using the application context: it clears the
         * stored user, logs out of the IM session, then starts the screen in a fresh task.
         * NEW_TASK is required because the application context is not an activity, and CLEAR_TASK
         * drops every activity already in that task. When a login screen is already on top, it
         * only dismisses its loading dialog and keeps the stored user.
         */
        fun start() {
            if (ActivityUtils.getTopActivity() is SLoginActivity) {
                (ActivityUtils.getTopActivity() as SLoginActivity).dismissLoadingDialog()
            } else {
                LoginController.clearUser()
                RongIMManager.logout()
                val intent = Intent(CustomApplication.getApplication(), SLoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                CustomApplication.getApplication()?.startActivity(intent)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.slogin_activity
    }

    /**
     * Wires the two text watchers, the two button clicks and the checkbox, then builds the
     * agreement links.
     */
    override fun initView() {
        super.initView()

        findViewById<EditText>(R.id.phoneNumberEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Moves the cursor to the end after every edit, so the caret sits after the last
                // character even when text was inserted elsewhere.
                findViewById<EditText>(R.id.phoneNumberEt).setSelection(findViewById<EditText>(R.id.phoneNumberEt).text.toString().length)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Get-code is enabled only when the field has at least 11 characters and no
                // countdown is running. For example, 10 digits, or 11 digits while codeCountDown
                // is 42, both leave it grey and disabled.
                if (TextUtils.isEmpty(s) || s.toString().length < 11) {
                    findViewById<TextView>(R.id.getVerificationTv).isEnabled = false
                    findViewById<TextView>(R.id.getVerificationTv).setTextColor(Color.parseColor("#CECECE"))
                    findViewById<TextView>(R.id.getVerificationTv).setBackgroundResource(R.drawable.un_login_get_code)
                } else {
                    if (codeCountDown > 0) {
                        findViewById<TextView>(R.id.getVerificationTv).isEnabled = false
                        findViewById<TextView>(R.id.getVerificationTv).setTextColor(Color.parseColor("#CECECE"))
                        findViewById<TextView>(R.id.getVerificationTv).setBackgroundResource(R.drawable.un_login_get_code)
                    } else {
                        findViewById<TextView>(R.id.getVerificationTv).isEnabled = true
                        findViewById<TextView>(R.id.getVerificationTv).setTextColor(resources.getColor(R.color.c4A78FF))
                        findViewById<TextView>(R.id.getVerificationTv).setBackgroundResource(R.drawable.login_get_code)
                    }
                }
                // Any edit undoes the red text and hides the label set by setPhoneErrorView.
                findViewById<EditText>(R.id.phoneNumberEt).setTextColor(Color.parseColor("#3C3C3C"))
                findViewById<TextView>(R.id.phoneErrorTv).visibility = View.INVISIBLE
            }
        })

        findViewById<EditText>(R.id.inputVerificationEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                findViewById<EditText>(R.id.inputVerificationEt).setSelection(findViewById<EditText>(R.id.inputVerificationEt).text.toString().length)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty code always disables login, and a non-empty code enables it only when
                // the agreement box is checked. With the box unchecked nothing changes here,
                // because the checkbox listener has already disabled the button.
                if (TextUtils.isEmpty(s)) {
                    findViewById<Button>(R.id.loginBt).isEnabled = false
                    findViewById<Button>(R.id.loginBt).setBackgroundResource(R.drawable.bg_login_unable)
                } else {
                    if (findViewById<CheckBox>(R.id.loginCheckBox).isChecked) {
                        findViewById<Button>(R.id.loginBt).isEnabled = true
                        findViewById<Button>(R.id.loginBt).setBackgroundResource(R.drawable.bg_login_enable)
                    }
                }
                // Any edit undoes the red text and hides the label set by
                // setVerificationErrorView.
                findViewById<EditText>(R.id.inputVerificationEt).setTextColor(Color.parseColor("#3C3C3C"))
                findViewById<TextView>(R.id.verificationErrorTv).visibility = View.INVISIBLE
            }
        })

        findViewById<TextView>(R.id.getVerificationTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                getLoginCode()
            }
        })

        findViewById<Button>(R.id.loginBt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                checkLogin()
            }
        })

        // Mirrors the code watcher from the checkbox side: checking enables login only when the
        // trimmed code is non-empty, and unchecking always disables it. Together the two listeners
        // require both a code and a checked box.
        findViewById<CheckBox>(R.id.loginCheckBox).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {
                if (checked) {
                    findViewById<CheckBox>(R.id.loginCheckBox).buttonTintList = ColorStateList.valueOf(resources.getColor(R.color.c4487FA))
                    if (!TextUtils.isEmpty(findViewById<EditText>(R.id.inputVerificationEt).text.toString().trim { it <= ' ' })) {
                        findViewById<Button>(R.id.loginBt).isEnabled = true
                        findViewById<Button>(R.id.loginBt).setBackgroundResource(R.drawable.bg_login_enable)
                    } else {
                        findViewById<Button>(R.id.loginBt).isEnabled = false
                        findViewById<Button>(R.id.loginBt).setBackgroundResource(R.drawable.bg_login_unable)
                    }
                } else {
                    findViewById<CheckBox>(R.id.loginCheckBox).buttonTintList = ColorStateList.valueOf(resources.getColor(R.color.c666666))
                    findViewById<Button>(R.id.loginBt).isEnabled = false
                    findViewById<Button>(R.id.loginBt).setBackgroundResource(R.drawable.bg_login_unable)
                }
            }
        })
        setProtocol()
    }

    /**
     * Validates both fields before sending. Each value is trimmed of spaces and control characters
     * at both ends, and an empty field shows a toast and returns without a request or loading
     * dialog.
     */
    private fun checkLogin() {
        val phone = findViewById<EditText>(R.id.phoneNumberEt).text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入您的手机号！")
            return
        }
        val verificationCode = findViewById<EditText>(R.id.inputVerificationEt).text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showToast("请输入您的验证码！")
            return
        }

        // Reset before each request so that -5/-6 failures of this request show inline again. The
        // loading dialog opened here is dismissed in both callbacks.
        flag = true
        showLoadingDialog()
        HttpRequest.getInstance().login(phone, verificationCode, object : ResponseObjectCallback<User>(User::class.java) {
            override fun onSuccess(user: User?) {
                // Callbacks can arrive after the user has left, so nothing touches the views once
                // the activity is finishing.
                if (!isFinishing) {
                    dismissLoadingDialog()
                    // Only a user with id, token and rongCloudToken all non-empty is accepted. It
                    // is saved before RongIMManager.reConnect and setAliasAndTag run, and then
                    // MainActivity is started and this screen finished. Any other response is only
                    // logged, leaving the user on this screen with the dialog closed.
                    if (user != null && !TextUtils.isEmpty(user.id) && !TextUtils.isEmpty(user.token) && !TextUtils.isEmpty(user.rongCloudToken)) {
                        LogUtils.e(user.isLoginAdmin)
                        LoginController.saveUser(user)
                        RongIMManager.reConnect(user)
                        setAliasAndTag(this@SLoginActivity)
                        MainActivity.start(mActivity)
                        finish()
                    } else {
                        LogUtils.e("登录失败，用户信息为空！")
                    }
                }
            }

            override fun onFail(code: Int, message: String) {
                if (!isFinishing) {
                    dismissLoadingDialog()
                    // Codes -3 and -300 mark the phone field, -5 and -6 mark the code field, and
                    // every other code shows a generic toast and logs the code with its message.
                    when (code) {
                        -3, -300 -> setPhoneErrorView(message)
                        -5, -6 -> {
                            if (flag) {
                                setVerificationErrorView(message)
                            } else {
                                ToastUtils.showToast("服务器异常")
                            }
                        }
                        else -> {
                            // This lasts until checkLogin starts the next request.
                            flag = false
                            ToastUtils.showToast("服务器异常")
                            LogUtils.e("$code: " + StringUtils.getNotNullStr(message))
                        }
                    }

                }
            }
        })
    }

    /**
     * Colours the code text red and shows the message under the field. An empty message still
     * colours the text but keeps the label hidden, and the code watcher undoes both on the next
     * edit.
     */
    private fun setVerificationErrorView(errMessage: String) {
        findViewById<EditText>(R.id.inputVerificationEt).setTextColor(Color.parseColor("#FF644E"))
        if (TextUtils.isEmpty(errMessage)) {
            findViewById<TextView>(R.id.verificationErrorTv).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.verificationErrorTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.verificationErrorTv).text = errMessage
        }
    }

    /**
     * Disables get-code before anything else, so further taps are ignored while the request is
     * pending. The phone goes through loginFormatPhoneNum before the empty check and the request.
     * On an empty result only a toast is shown, and the button stays disabled until the phone
     * watcher runs on the next edit.
     */
    private fun getLoginCode() {
        findViewById<TextView>(R.id.getVerificationTv).isEnabled = false
        findViewById<TextView>(R.id.getVerificationTv).setBackgroundResource(R.drawable.un_login_get_code)
        findViewById<TextView>(R.id.getVerificationTv).setTextColor(Color.parseColor("#CECECE"))

        val phone = loginFormatPhoneNum(findViewById<EditText>(R.id.phoneNumberEt).text.toString().trim { it <= ' ' })
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入您的手机号！")
        } else {
            showLoadingDialog()
            HttpRequest.getInstance().sendCode(phone, object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                override fun onSuccess(response: SimpleModel) {
                    if (!isFinishing) {
                        dismissLoadingDialog()
                        // Starts the count at 60 and schedules the first tick one second later.
                        // The label therefore shows 60, 59 and so on down to 1, and get-code is
                        // re-enabled when the count reaches 0, about 60 seconds in all.
                        codeCountDown = 60
                        findViewById<TextView>(R.id.getVerificationTv).text = getString(R.string.verification_count_down, codeCountDown)

                        handler.postDelayed(countDownRunnable, 1000)
                    }
                }

                override fun onFail(code: Int, message: String) {
                    if (!isFinishing) {
                        // On failure the get-code button is restored at once and codeCountDown is
                        // left untouched, so the user can request again immediately. Unlike the
                        // login failure path, the general case toasts the returned message itself.
                        if (mLoadingDialog != null)
                            dismissLoadingDialog()
                        when (code) {
                            -3, -300 -> {
                                setPhoneErrorView(message)
                            }
                            else -> {
                                ToastUtils.showToast(message)
                            }
                        }
                        findViewById<TextView>(R.id.getVerificationTv).text = getString(R.string.verification_code_get)
                        findViewById<TextView>(R.id.getVerificationTv).isEnabled = true
                        findViewById<TextView>(R.id.getVerificationTv).setTextColor(Color.parseColor("#4A78FF"))
                        findViewById<TextView>(R.id.getVerificationTv).setBackgroundResource(R.drawable.login_get_code)
                    }
                }
            })
        }
    }

    /**
     * Works like setVerificationErrorView but for the phone field, and the message is shown with a
     * leading space.
     */
    private fun setPhoneErrorView(errMessage: String) {
        findViewById<EditText>(R.id.phoneNumberEt).setTextColor(Color.parseColor("#FF644E"))
        if (TextUtils.isEmpty(errMessage)) {
            findViewById<TextView>(R.id.phoneErrorTv).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.phoneErrorTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.phoneErrorTv).text = " $errMessage"
        }
    }

    /**
     * Runs one tick per second: it decrements codeCountDown and either restores get-code at 0 or
     * updates the label and posts itself again. It returns without counting once the activity is
     * finishing, and onDestroy removes any pending tick. Example: at 2 the tick shows 1 and
     * reposts, and the next tick reaches 0 and restores the get-code text.
     */
    private val countDownRunnable = object : Runnable {
        override fun run() {
            if (mActivity.isFinishing) return
            codeCountDown--
            if (codeCountDown == 0) {
                findViewById<TextView>(R.id.getVerificationTv).text = getString(R.string.verification_code_get)
                findViewById<TextView>(R.id.getVerificationTv).isEnabled = true
                findViewById<TextView>(R.id.getVerificationTv).setTextColor(Color.parseColor("#4A78FF"))
                findViewById<TextView>(R.id.getVerificationTv).setBackgroundResource(R.drawable.login_get_code)
            } else {
                findViewById<TextView>(R.id.getVerificationTv).text = getString(R.string.verification_count_down, codeCountDown)
                findViewById<TextView>(R.id.getVerificationTv).isEnabled = false
                findViewById<TextView>(R.id.getVerificationTv).setTextColor(Color.parseColor("#4A78FF"))
                findViewById<TextView>(R.id.getVerificationTv).setBackgroundResource(R.drawable.login_get_code)
                handler.postDelayed(this, 1000L)
            }
        }
    }

    /**
     * Builds the agreement line with two clickable spans, each opening its page in
     * WebViewActivity. The offsets are character indices into the literal: 2 to 8 covers the first
     * bracketed title including both brackets, and 9 to 15 covers the second, ending at the text
     * length of 15. Any change to the wording must update these offsets.
     */
    private fun setProtocol() {
        val protocol = SpannableStringBuilder("查看《用户协议》和《隐私政策》")
        val iClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(mActivity, "https://shop.example/#/userAgreement", "用户协议", false)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#4A78FF") // 链接颜色
                ds.isUnderlineText = false // 去掉下划线
            }
        }
        protocol.setSpan(iClick, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val spClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(mActivity, "https://shop.example/#/privacyPolicy", "隐私政策", false)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#4A78FF") // 链接颜色
                ds.isUnderlineText = false // 去掉下划线
            }
        }
        protocol.setSpan(spClick, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.protocolTv).text = protocol
        // LinkMovementMethod forwards taps on the TextView to the ClickableSpan objects; without
        // it the spans are drawn but cannot be clicked.
        findViewById<TextView>(R.id.protocolTv).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Removes any pending countdown tick before the base teardown, so no tick runs against a
     * destroyed activity. It then closes a loading dialog left open by an unfinished request.
     */
    override fun onDestroy() {
        handler.removeCallbacks(countDownRunnable)
        super.onDestroy()
        if (mLoadingDialog != null)
            dismissLoadingDialog()
    }

}
