/*
 * Edits a customer's remark, mobile number, birthday and description, and sends them in one
 * setConsumerInfo request. The start() variants launch the screen for a result, passing either
 * just the id or the current values as well. initData() reads those extras, closes the screen when
 * the id is missing, prefills non-empty fields, and seeds the date picker from a year-month-day
 * birthday. The save button checks the mobile and reads every field back from the views. It then
 * posts them with the custom avatar as received and, on success, returns RESULT_OK.
 */
package com.dravabex.seller.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.model.SimpleModel
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.titlebar.BackTitleBar
import java.util.Calendar
import java.util.Locale

class ConsumerInfoUpdateActivity: BaseActivity() {

    companion object {
        // 客户ID
        val KEY_ID = "key_id"
        // 客户备注
        val KEY_REMARK = "key_remark"
        // 客户手机号
        val KEY_MOBILE = "key_mobile"
        // 客户生日
        val KEY_BIRTHDAY = "key_birthday"
        // 备注描述
        val KEY_DESCRIPTION = "key_description"
        // 客户自定义头像
        val KEY_CUSTOMAVATAR = "key_customAvatar"

        /**
         * Only the id is passed, so the form opens empty and customAvatar falls back to an empty
         * string.
         */
        fun start(activity: Activity, consumerId:Long, requestCode: Int) {
            val intent = Intent(activity, ConsumerInfoUpdateActivity::class.java)
            intent.putExtra(KEY_ID, consumerId)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Unlike the other values, customAvatar is non-null here, and it is sent back on save
         * exactly as given.
         */
        fun start(activity: Activity, consumerId:Long?, remark:String?, mobile:String?, birthday: String?, description: String?, customAvatar: String, requestCode: Int) {
            val intent = Intent(activity, ConsumerInfoUpdateActivity::class.java)
            intent.putExtra(KEY_ID, consumerId)
            intent.putExtra(KEY_REMARK, remark)
            intent.putExtra(KEY_MOBILE, mobile)
            intent.putExtra(KEY_BIRTHDAY, birthday)
            intent.putExtra(KEY_CUSTOMAVATAR, customAvatar)
            intent.putExtra(KEY_DESCRIPTION, description)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Set from the intent in initData(); every save request is made for this id.
     */
    var consumerId: Long = 0L

    private var remark: String? = null
    private var mobile: String? = null
    private var birthday: String? = null
    private var description: String? = null
    /**
     * Never edited on this screen: it is sent back on save as it arrived, or empty when the extra
     * was not supplied.
     */
    var customAvatar: String = ""

    /**
     * The picker starts at the birthday passed in, else at 1990-01-01. Month is 0-based like
     * Calendar, so 0 is January.
     */
    var currentYear = 1990
    var currentMonth = 0
    var currentDay = 1

    override fun getLayoutRes(): Int {
        return R.layout.activity_consumer_info_update
    }

    override fun initView() {
        findViewById<BackTitleBar>(R.id.titleBar).setTitle("设置信息")

        val tvBirthday = findViewById<TextView>(R.id.tvBirthday)
        tvBirthday.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val datePickerDialog = DatePickerDialog(
                    mActivity,
                    DatePickerDialog.THEME_HOLO_LIGHT,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(
                            view: DatePicker?,
                            year: Int,
                            month: Int,
                            dayOfMonth: Int
                        ) {
                            // The dialog accepts any date, so a future pick is rejected with a
                            // toast and leaves both the label and the stored picker values
                            // unchanged.
                            if(isFutureDate(year,month,dayOfMonth)){
                                ToastUtils.showToast("不能选择将来的时间")
                                return
                            }
                            currentYear = year
                            currentMonth = month
                            currentDay = dayOfMonth
                            // month is 0-based, so it is shifted up by one and zero-padded while
                            // below 9. For example, 1990, month 0, day 5 gives 1990-01-05, while
                            // month 10 gives 11 with no padding.
                            var dateStr = if(currentMonth<9){
                                "${currentYear}-0${currentMonth+1}"
                            }else{
                                "${currentYear}-${currentMonth+1}"
                            }
                            dateStr = if(dayOfMonth<10){
                                "$dateStr-0$dayOfMonth"
                            }else{
                                "$dateStr-$dayOfMonth"
                            }
                            // The label is the only place the picked date is kept; save reads the
                            // birthday back from it.
                            findViewById<TextView>(R.id.tvBirthday).text = dateStr
                        }
                    }, currentYear, currentMonth, currentDay
                )
                datePickerDialog.show()
            }

        })

        val btnSave = findViewById<Button>(R.id.btnSave)
        btnSave.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val newRemark = findViewById<EditText>(R.id.etRemark).text.toString().trim()
                val newMobile = findViewById<EditText>(R.id.etMobile).text.toString().trim()
                // An empty mobile is allowed. Otherwise it must be exactly 11 characters starting
                // with 1, so a 10-character entry shows the error and stops the save.
                if (newMobile.length > 0 && (newMobile.length != 11 || !newMobile.startsWith("1"))) {
                    findViewById<TextView>(R.id.tvMobileError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvMobileError).setText("请输入正确的手机号")
                    return
                }
                // If the label still shows the placeholder tip, no birthday was picked and an
                // empty string is sent.
                val newBirthday =
                    findViewById<TextView>(R.id.tvBirthday).text.toString().trim().let { if(it == resources.getString(R.string.birthday_select_tip)) "" else it }
                val newDescription =
                    findViewById<EditText>(R.id.etDescription).text.toString().trim()
                HttpRequest.getInstance().setConsumerInfo(
                    consumerId,
                    newRemark,
                    newMobile,
                    newBirthday,
                    newDescription,
                    customAvatar,
                    object :
                        ResponseObjectCallback<SimpleModel>(SimpleModel::class.java) {
                        // Success shows a toast, returns RESULT_OK to the activity that called
                        // start(), and closes. Failure only logs, leaving the form open for
                        // another try.
                        override fun onSuccess(response: SimpleModel) {
                            if (!isFinishing) {
                                ToastUtils.showToast("信息设置成功")
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }

                        override fun onFail(code: Int, message: String) {
                            if (!isFinishing) {
                                LogUtils.e("信息设置失败：$code, $message");
                            }
                        }
                    })
            }
        })
    }

    /**
     * 传入的时间与当前时间对比,判断该时间是否在当前时间之后
     */
    fun isFutureDate(tYear: Int, tMonth: Int, tDay: Int): Boolean {
        val calendar = Calendar.getInstance(Locale.CHINA)
        var diffMillisecond = 0L
        // This sets year, 0-based month and day at 00:00 with seconds 0, while milliseconds keep
        // their value from getInstance(). Today's midnight is already past, so today counts as not
        // in the future.
        calendar[tYear, tMonth, tDay, 0, 0] = 0
        diffMillisecond = calendar.timeInMillis - System.currentTimeMillis()
        return diffMillisecond > 0
    }

    override fun initData() {
        // -1 marks a missing id, and the screen closes before any field is prefilled.
        consumerId = intent.getLongExtra(KEY_ID, -1)
        if (consumerId == (-1).toLong()) {
            LogUtils.e("客户信息错误")
            finish()
            return
        }
        remark = intent.getStringExtra(KEY_REMARK)
        mobile = intent.getStringExtra(KEY_MOBILE)
        birthday = intent.getStringExtra(KEY_BIRTHDAY)
        description = intent.getStringExtra(KEY_DESCRIPTION)
        // 仅传入客户ID启动时没有头像参数
        customAvatar = intent.getStringExtra(KEY_CUSTOMAVATAR)?: ""
        if (!TextUtils.isEmpty(remark)) {
            findViewById<EditText>(R.id.etRemark).setText(remark)
        }
        if (!TextUtils.isEmpty(mobile)) {
            findViewById<EditText>(R.id.etMobile).setText(mobile)
        }
        // A birthday such as 1990-03-07 fills the label and seeds the picker as year 1990, month
        // 2, day 7, so the dialog opens on that date.
        if (!TextUtils.isEmpty(birthday)) {
            findViewById<TextView>(R.id.tvBirthday).text = birthday
            val date = birthday!!.split("-")
            currentYear = date[0].toInt()
            currentMonth = date[1].toInt() - 1
            currentDay = date[2].toInt()
        }
        if (!TextUtils.isEmpty(description)) {
            findViewById<EditText>(R.id.etDescription).setText(description)
        }
    }
}
