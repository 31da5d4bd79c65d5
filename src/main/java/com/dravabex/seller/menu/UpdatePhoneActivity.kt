/*
 * Lets the signed-in user switch to a new phone number in two steps: request a verification code
 * for the typed number, then submit the number and the code together. Two text watchers enable the
 * confirm button only while both fields hold non-blank text, and each edit hides that field's
 * error label. A successful code request starts a 60-second countdown. A Handler re-posts the same
 * Runnable once per second to drive it. codeCountDown is shared between that Runnable and the
 * phone watcher, so the send-code button stays disabled while the countdown runs. A confirmed
 * change saves the returned user, posts an event and finishes with RESULT_OK.
 */
package com.dravabex.seller.menu

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.event.UserInfoChangeEvent
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.model.User
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.titlebar.BackTitleBar

import org.greenrobot.eventbus.EventBus

class UpdatePhoneActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Starts for a result, so the caller receives RESULT_OK only after the server confirms the
         * change in checkUpdate.
         */
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, UpdatePhoneActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_update_phone
    }

    /**
     * Seconds left before another code can be requested; 0 means no countdown is running. It is
     * set to 60 in getLoginCode's success callback and lowered by countDownRunnable.
     */
    private var codeCountDown: Int = 0

    /**
     * Handler() with no argument binds to the Looper of the thread that constructs the activity,
     * which lets the Runnable update views.
     */
    private val handler = Handler()
    /**
     * Each run takes one second off codeCountDown and re-posts itself one second later. For
     * example, starting from 60 the label reads 59S, 58S … 1S. The run that reaches 0 restores the
     * send-code text, re-enables the button and does not re-post.
     */
    private val countDownRunnable = object : Runnable {
        override fun run() {
            // When mActivity is null or finishing, nothing is updated or re-posted, so the chain
            // of ticks ends here.
            if (mActivity != null && !mActivity!!.isFinishing) {
                codeCountDown -= 1
                if (codeCountDown == 0) {
                    findViewById<TextView>(R.id.tvGetVerification).text = "发送验证码"
                    findViewById<TextView>(R.id.tvGetVerification).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.tvGetVerification).text = "${codeCountDown}S"
                    findViewById<TextView>(R.id.tvGetVerification).isEnabled = false
                    handler.postDelayed(this, 1000)
                }
            }
        }
    }

    override fun initView() {
        findViewById<BackTitleBar>(R.id.titleBar).setTitle("修改手机号")
        findViewById<TextView>(R.id.tvGetVerification).setOnClickListener(this)
        findViewById<Button>(R.id.centerOK).setOnClickListener(this)
        // Enables the confirm button only when this field and the code field both contain
        // non-blank text.
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                val content = s.toString()

                // st and end mark the text left after skipping leading and trailing characters
                // with code 32 or below. For "  138 ", st stops at 2 and end at 4, so the
                // subsequence is "138".
                var st = 0
                var end = content.length - 1

                // strip leading and trailing characters up to ' '
                var firstSpace = true
                // The first phase moves st past leading blanks. Once it finds a non-blank, the
                // loop switches to moving end backwards. An empty or all-blank string leaves st at
                // end + 1, so the subsequence is empty and the button is disabled.
                while (st <= end) {
                    val isSpace = content[if (firstSpace) st else end].toInt() <= 32
                    if (firstSpace) {
                        if (!isSpace) {
                            firstSpace = false
                        } else {
                            st++
                        }
                    } else {
                        if (!isSpace) {
                            break
                        }
                        end--
                    }
                }

                if (TextUtils.isEmpty(content.subSequence(st, end + 1).toString())) {
                    findViewById<Button>(R.id.centerOK).isEnabled = false
                    findViewById<Button>(R.id.centerOK).setBackgroundResource(R.drawable.bg_login_unable)
                } else {
                    // The code field's text is read here, because that field's own watcher fires
                    // only when the code field itself changes.
                    val verification = findViewById<EditText>(R.id.etVerification).text.toString()
                    if (TextUtils.isEmpty(verification.trim())) {
                        findViewById<Button>(R.id.centerOK).isEnabled = false
                        findViewById<Button>(R.id.centerOK).setBackgroundResource(R.drawable.bg_login_unable)
                    } else {
                        findViewById<Button>(R.id.centerOK).isEnabled = true
                        findViewById<Button>(R.id.centerOK).setBackgroundResource(R.drawable.verification_bg)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Keeps the send-code button disabled while the phone field is empty or a countdown is
            // running, so editing the number cannot cut the countdown short.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    findViewById<TextView>(R.id.tvGetVerification).isEnabled = false
                } else {
                    if (codeCountDown > 0) {
                        findViewById<TextView>(R.id.tvGetVerification).isEnabled = false
                    } else {
                        findViewById<TextView>(R.id.tvGetVerification).isEnabled = true
                    }
                }
                // Any edit hides an earlier validation message for the phone number.
                findViewById<TextView>(R.id.tvPhoneError).visibility = View.INVISIBLE
            }
        })

        // Same enable rule as the phone watcher, with the roles of the two fields swapped.
        findViewById<EditText>(R.id.etVerification).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                val content = s.toString()

                var st = 0
                var end = content.length - 1

                // strip leading and trailing characters up to ' '
                var firstSpace = true
                while (st <= end) {
                    val isSpace = content[if (firstSpace) st else end].toInt() <= 32
                    if (firstSpace) {
                        if (!isSpace) {
                            firstSpace = false
                        } else {
                            st++
                        }
                    } else {
                        if (!isSpace) {
                            break
                        }
                        end--
                    }
                }

                if (TextUtils.isEmpty(content.subSequence(st, end + 1).toString())) {
                    findViewById<Button>(R.id.centerOK).isEnabled = false
                    findViewById<Button>(R.id.centerOK).setBackgroundResource(R.drawable.bg_login_unable)
                } else {
                    val phone = findViewById<EditText>(R.id.etPhone).text.toString()
                    if (TextUtils.isEmpty(phone.trim())) {
                        findViewById<Button>(R.id.centerOK).isEnabled = false
                        findViewById<Button>(R.id.centerOK).setBackgroundResource(R.drawable.bg_login_unable)
                    } else {
                        findViewById<Button>(R.id.centerOK).isEnabled = true
                        findViewById<Button>(R.id.centerOK).setBackgroundResource(R.drawable.verification_bg)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit hides an earlier error message for the code.
                findViewById<TextView>(R.id.tvVerificationError).visibility = View.INVISIBLE
            }
        })
    }

    /**
     * The send-code label validates the phone number before requesting a code; the confirm button
     * submits the change.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvGetVerification ->{
                //手机号输入错误

                val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
                if (TextUtils.isEmpty(phone)) {
                    findViewById<TextView>(R.id.tvPhoneError).text = "请输入您的手机号"
                    findViewById<TextView>(R.id.tvPhoneError).visibility = View.VISIBLE
                } else if (phone.length != 11 || !phone.startsWith("1")) {
                    findViewById<TextView>(R.id.tvPhoneError).text = "请输入正确的手机号"
                    findViewById<TextView>(R.id.tvPhoneError).visibility = View.VISIBLE

                } else {
                    getLoginCode()
                }
            }
            R.id.centerOK ->{
                checkUpdate()
            }
        }
    }

    /**
     * Disables the send-code button before the request so repeated taps cannot send several
     * requests. The success callback starts the countdown; the failure callback re-enables the
     * button.
     */
    private fun getLoginCode() {
        findViewById<TextView>(R.id.tvGetVerification).isEnabled = false
        showLoadingDialog()
        // Reads and trims the phone field again at send time, rather than taking the value
        // validated in onClick.
        HttpRequest.getInstance().sendChangeCode(findViewById<EditText>(R.id.etPhone).text.toString().trim(),
                object : ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                    override fun onSuccess(model: SimpleModel) {
                        // Callbacks are ignored once the activity is finishing, so no view update
                        // or countdown starts after the user has left.
                        if (!isFinishing) {
                            dismissLoadingDialog()
                            // Shows 60S straight away; the first decrement arrives one second
                            // later from countDownRunnable.
                            codeCountDown = 60
                            findViewById<TextView>(R.id.tvGetVerification).text = "${codeCountDown}S"
                            handler.postDelayed(countDownRunnable, 1000)
                        }
                    }

                    override fun onFail(errorCode: Int, errorMsg: String) {
                        if (!isFinishing) {
                            dismissLoadingDialog()
                            LogUtils.e("$errorCode: ${StringUtils.getNotNullStr(errorMsg)}")
                            findViewById<TextView>(R.id.tvGetVerification).text = "发送验证码"
                            findViewById<TextView>(R.id.tvGetVerification).isEnabled = true
                        }
                    }
                })
    }

    /**
     * Checks that both fields are non-blank, then asks the server to confirm the new number with
     * the code.
     */
    private fun checkUpdate() {
        val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入您的手机号！")
            return
        }
        val verification = findViewById<EditText>(R.id.etVerification).text.toString().trim()
        if (TextUtils.isEmpty(verification)) {
            ToastUtils.showToast("请输入您的验证码！")
            return
        }
        showLoadingDialog()
        HttpRequest.getInstance().confirmChangeMobile(phone, verification, object : ResponseObjectCallback<User>(User::class.java) {
            override fun onSuccess(user: User?) {
                if (!isFinishing) {
                    dismissLoadingDialog()
                    // The change counts as complete only when the returned user has a non-empty
                    // id, token and rongCloudToken. Otherwise a toast appears and the screen stays
                    // open.
                    if (user == null || TextUtils.isEmpty(user.id) || TextUtils.isEmpty(user.token) ||
                            TextUtils.isEmpty(user.rongCloudToken)) {
                        ToastUtils.showToast("修改")
                    } else {
                        // Stores the user, notifies subscribers with UserInfoChangeEvent(2), then
                        // returns RESULT_OK to the caller that used start().
                        LoginController.saveUser(user)
                        EventBus.getDefault().post(UserInfoChangeEvent(2))
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }

            // Failures are only logged. The loading dialog closes and the form stays editable for
            // another attempt.
            override fun onFail(errorCode: Int, errorMsg: String) {
                if (!isFinishing) {
                    dismissLoadingDialog()
                    LogUtils.e("$errorCode: ${StringUtils.getNotNullStr(errorMsg)}")
                }
            }
        })
    }

    override fun onDestroy() {
        // Removes any pending countdown tick, so the Handler no longer holds the Runnable, and
        // through it this activity, after destruction.
        handler.removeCallbacks(countDownRunnable)
        super.onDestroy()
    }
}
