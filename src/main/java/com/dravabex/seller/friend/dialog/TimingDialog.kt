/*
 * Shows a full-width picker at the bottom of the screen with day, hour and minute wheels, and
 * returns the chosen moment as epoch milliseconds. All setup happens during construction:
 * initDialog configures the window, initTiming fills the wheels and preselects the current time,
 * and bindEvent wires the buttons. The day wheel shows only month-day labels, so the OK handler
 * maps the selection back to a full date string through a parallel list to build a parseable
 * timestamp. setListener must be called before OK is tapped.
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
import com.blankj.utilcode.util.TimeUtils
import com.dravabex.seller.R
import com.zyyoona7.wheel.WheelView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimingDialog(context: Context) : Dialog(context) {
    init {
        initDialog()
    }

    private fun initDialog() {
        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(View.inflate(context, R.layout.timing_dialog, null));
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setWindowAnimations(R.style.BottomDialogFriend)
        window?.setGravity(Gravity.BOTTOM)
        val wm = window?.windowManager
        val disp = wm?.defaultDisplay
        val lp = window?.attributes as WindowManager.LayoutParams
        // Stretches the dialog to the full width of the display so it spans the bottom edge of the
        // screen.
        lp.width = disp?.width!!
        window?.attributes = lp
        initView()
    }

    private fun initView() {
        initTiming()
    }

    private fun initTiming() {
        val dayList = arrayListOf<String>()
        val dateList = arrayListOf<String>()
        var selectIndex1 = 0
        var selectIndex2 = 0
        var selectIndex3 = 0
        val date = Date()
        val sdf1 = SimpleDateFormat("yyyy-MM月dd日")
        val sdf2 = SimpleDateFormat("HH时")
        val sdf3 = SimpleDateFormat("mm分")

        val h = sdf2.format(date);
        val m = sdf3.format(date);
        val mDateTime = sdf1.format(date)

        val calendar = Calendar.getInstance()

        // Formatting and then parsing drops the time of day, so d is today at midnight and the day
        // loop compares whole days.
        try {
            //输入当前的时间
            val d = sdf1.parse(mDateTime)
            //设置初始日期
            calendar.time = d
            //闭区间，结束时间
            val end = calendar.time
            // calendar.time returns a new Date, so end stays at today while calendar moves.
            calendar.time = d
            calendar.add(Calendar.MONTH, 1) // 开区间，开始时间
            dayList.clear()
            dateList.clear()

            // Walks back from one month ahead, one day per pass, and stops once the calendar
            // reaches today, so today itself is left out here.
            do {
                val date1 = calendar.time
                val date2 = sdf1.format(date1)
                dayList.add(date2.split("-")[1])
                dateList.add(date2)
                calendar.add(Calendar.DAY_OF_MONTH, -1)
            } while (calendar.time.after(end))
            // Reversing gives the days from tomorrow through one month ahead, and today is then
            // appended last.
            dayList.reverse()
            dateList.reverse()
            dayList.add(mDateTime.split("-")[1])
            dateList.add(mDateTime)
        } catch (e: ParseException) {
            println(e.message)
        }

        // Today's label occurs only at the last index, so that index is the default selection.
        for (index in dayList.indices) {
            if (dayList[index] == mDateTime.split("-")[1]) {
                selectIndex1 = index
                break
            }
        }

        val hourList = arrayListOf<String>()
        for (i in 0..23) {
            if (i < 10) hourList.add("0${i}时") else hourList.add("${i}时")
        }
        // Labels are zero-padded the same way as the HH时 format, so exactly one label matches the
        // current hour.
        hourList.forEachIndexed { index, s ->
            if (s.replace(" ", "") == h) {
                selectIndex2 = index
            }
        }

        val muList = arrayListOf<String>()
        for (i in 0..59) {
            if (i < 10) muList.add("0${i}分") else muList.add("${i}分")
        }
        muList.forEachIndexed { index, s ->
            if (s.replace(" ", "") == m) {
                selectIndex3 = index
            }
        }

        findViewById<WheelView<String>>(R.id.timingTimer).data = dayList
        findViewById<WheelView<String>>(R.id.timingTimer).setSelectedItemPosition(selectIndex1)
        findViewById<WheelView<String>>(R.id.timingHour).data = hourList
        findViewById<WheelView<String>>(R.id.timingHour).setSelectedItemPosition(selectIndex2)
        findViewById<WheelView<String>>(R.id.timingMu).data = muList
        findViewById<WheelView<String>>(R.id.timingMu).setSelectedItemPosition(selectIndex3)
        bindEvent(dateList)
    }

    private fun bindEvent(dateList: ArrayList<String>) {
        findViewById<TextView>(R.id.timingCancel).setOnClickListener {
            cancel()
        }

        findViewById<TextView>(R.id.timingOk).setOnClickListener {
            val ri1 = findViewById<WheelView<String>>(R.id.timingTimer).selectedItemData.toString()
            val ri2 = findViewById<WheelView<String>>(R.id.timingHour).selectedItemData.toString()
            val ri3 = findViewById<WheelView<String>>(R.id.timingMu).selectedItemData.toString()
            var date = ""
            // Maps the selected month-day label back to its full date string from the parallel
            // list.
            dateList.forEach {
                LogUtils.e(it, ri1, it.split("-")[1] == ri1)
                if (it.split("-")[1] == ri1) {
                    date = it
                    return@forEach
                }
            }
            // Turns yyyy-MM月dd日 plus, for example, 09时 and 05分 into yyyy-MM-dd 09:05:00 before
            // converting it to milliseconds.
            val timing = TimeUtils.string2Millis("${date.replace("月", "-").replace("日", " ")}${ri2.replace("时", "")}:${ri3.replace("分", "")}:00")
            // listener is lateinit, so tapping OK before setListener has been called throws.
            listener(timing)
            cancel()
        }
    }

    /**
     * Returns this so a caller can chain the show call with setListener.
     */
    fun shows(): TimingDialog {
        show()
        return this
    }

    private lateinit var listener : (res : Long) -> Unit
    fun setListener(listener : (res : Long) -> Unit) {
        this.listener = listener
    }
}
