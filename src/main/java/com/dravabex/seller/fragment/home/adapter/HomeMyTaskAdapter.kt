/*
 * Binds each TaskInfo row of a task list. It loads a rounded icon, fills in the name and
 * description, hides the divider under the last row, and opens the detail screen for the task's
 * type on tap. The constructor's type picks the time line. With 0, setUnDoneDateDesc shows a
 * today, tomorrow or dated deadline, coloured by whether it has passed. With 1 it shows the finish
 * date, and with -1 the plain recommended date.
 */
package com.dravabex.seller.fragment.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.fragment.home.entry.TaskInfo
import com.dravabex.seller.model.SellerTask
import com.dravabex.seller.task.BirthdayTaskDetailActivity
import com.dravabex.seller.task.FollowTaskDetailActivity
import com.dravabex.seller.task.LossRetrieveActivity
import com.dravabex.seller.task.goods_recommend.NewGoodsRecommendActivity
import com.dravabex.seller.task.return_visit.ReturnVisitActivity
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.TimeUtils

import java.util.Calendar
import java.util.Locale

class HomeMyTaskAdapter(val type: Int, data: List<TaskInfo>) : BaseQuickAdapter<TaskInfo, BaseViewHolder>(R.layout.s_home_task_item,data){
    override fun convert(helper: BaseViewHolder, item: TaskInfo) {
        val mMyTaskIv = helper.getView<ImageView>(R.id.mMyTaskIv)
        val mTaskDoneIv = helper.getView<ImageView>(R.id.mTaskDoneIv)
        val mMyTaskName = helper.getView<TextView>(R.id.mMyTaskName)
        val mMyTaskInfo = helper.getView<TextView>(R.id.mMyTaskInfo)
        val mMyTaskTime = helper.getView<TextView>(R.id.mMyTaskTime)
        val clClick = helper.getView<ConstraintLayout>(R.id.mMyTaskCL)
        val mMyTaskLine = helper.getView<View>(R.id.myTaskLine)
        // Set to GONE on every bind, so a recycled row never keeps this image shown.
        mTaskDoneIv.visibility = View.GONE

        // The listener captures this bind's item, so a reused row opens its current task. A type
        // that matches none of the five SellerTask constants does nothing on tap.
        clClick.setOnClickListener {
            when {
                item.empTaskType == SellerTask.TYPE_BIRTHDAY -> BirthdayTaskDetailActivity.start(mContext,item.empTaskDetailsId.toLong())//生日任务
                item.empTaskType == SellerTask.TYPE_FOLLOW -> FollowTaskDetailActivity.start(mContext,item.empTaskDetailsId.toLong())//跟进任务
                item.empTaskType == SellerTask.TYPE_VISIT -> ReturnVisitActivity.start(mContext,item.empTaskDetailsId.toLong())//回访任务
                item.empTaskType == SellerTask.TYPE_RETRIEVE -> LossRetrieveActivity.start(mContext,item.empTaskDetailsId.toLong())//挽回任务
                item.empTaskType == SellerTask.TYPE_NEW -> NewGoodsRecommendActivity.start(mContext,item.empTaskDetailsId.toLong())//新品推荐任务
            }
        }



        // The placeholder shows while the icon loads, and the error drawable replaces it if
        // loading fails.
        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, item.empTaskIcon, mMyTaskIv)
            .setPlaceHolder(R.drawable.icon_default_square_round)
            .setError(R.drawable.icon_default_error_square_round)
        )
        mMyTaskName.text = item.empTaskName
        mMyTaskInfo.text = item.empTaskDesc
        // Only the last position in data loses its divider; with 3 items, position 2 has no line.
        // Other rows are set back to VISIBLE because views are reused.
        if (data.size -1 == helper.adapterPosition) mMyTaskLine.visibility = View.GONE else mMyTaskLine.visibility = View.VISIBLE

        // A type other than 0, 1 or -1 sets no text here.
        when (type) {
            0 -> setUnDoneDateDesc(mMyTaskTime, item.empTaskRecommendTime)
            1 -> mMyTaskTime.text = "${TimeUtils.getDateShow(item.empTaskFinishTime)}完成"
            -1 -> mMyTaskTime.text = "推荐完成时间："+ TimeUtils.getDateShow(item.empTaskRecommendTime)
        }
    }

    /**
     * Today and tomorrow are matched by calendar year plus day-of-year, not by a 24-hour window. A
     * deadline at 00:30 tomorrow, seen at 23:00 today, counts as tomorrow.
     */
    private fun setUnDoneDateDesc(tvComplete: TextView, taskDate: Long) {
        //判断是否是 今天OR明天 OR 其他
        var taskCal = Calendar.getInstance(Locale.CHINA)
        taskCal.timeInMillis = taskDate

        var todayCal = Calendar.getInstance(Locale.CHINA)
        if (taskCal[Calendar.YEAR] == todayCal[Calendar.YEAR] && taskCal[Calendar.DAY_OF_YEAR] == todayCal[Calendar.DAY_OF_YEAR]) {
            //如果是今天
            if (taskDate > System.currentTimeMillis()) {
                tvComplete.setTextColor(mContext.resources.getColor(R.color.c999999))
                tvComplete.text = "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}" + "前"
            } else {
                //已经超过推荐完成时间，显示血红色
                tvComplete.setTextColor(mContext.resources.getColor(R.color.cFE553D))
                tvComplete.text = "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前, 请及时跟进"
            }
        } else {
            // Adding one day to todayCal turns the second comparison into a tomorrow check. The
            // add rolls over month and year ends: Dec 31 becomes Jan 1 of the next year, so the
            // YEAR test still matches.
            todayCal.add(Calendar.DAY_OF_MONTH, 1)
            if (taskCal[Calendar.YEAR] == todayCal[Calendar.YEAR] && taskCal[Calendar.DAY_OF_YEAR] == todayCal[Calendar.DAY_OF_YEAR]) {
                //如果是明天
                tvComplete.setTextColor(mContext.resources.getColor(R.color.c999999))
                // Tomorrow always lies after now, so this branch needs no overdue check and is
                // always grey.
                tvComplete.text = "推荐完成时间：明天${TimeUtils.getDateStr(taskDate, "HH:mm")}" + "前"
            } else {
                //如果是其他日期
                if (taskDate > System.currentTimeMillis()) {
                    tvComplete.setTextColor(mContext.resources.getColor(R.color.c999999))
                } else {
                    //已经超过推荐完成时间，显示血红色
                    tvComplete.setTextColor(mContext.resources.getColor(R.color.cFE553D))
                }
                tvComplete.text = "推荐完成时间：" + TimeUtils.getDateStr(taskDate, "MM.dd HH:mm")
            }
        }
    }
}
