/*
 * Binds TaskInfo rows into s_home_task_item views for a list whose mode is fixed by type for the
 * adapter's lifetime: -1 overdue, 0 in progress, 1 done. convert sets the divider, a click that
 * opens a detail screen chosen by empTaskType, the icon, name and description, then the badges and
 * time text for the mode. For in-progress rows, setUnDoneDateDesc compares the recommended time
 * with the current date to pick "today", "tomorrow" or a plain date, in grey or red.
 */
package com.dravabex.seller.task.adapter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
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

/**
 * 我的任务
 */
class TaskAdapter(val type: Int, data: List<TaskInfo>)
    : BaseQuickAdapter<TaskInfo, BaseViewHolder>(R.layout.s_home_task_item, data) {

    /**
     * Called for each bound row; views are reused, so the divider visibility is set on both
     * branches every time.
     */
    override fun convert(holder: BaseViewHolder, item: TaskInfo) {
        val mMyTaskIv: ImageView = holder.getView(R.id.mMyTaskIv)
        val mTaskOverdueIv: ImageView = holder.getView(R.id.mTaskOverdueIv)
        val mTaskDoneIv: ImageView = holder.getView(R.id.mTaskDoneIv)
        val mTaskName: TextView = holder.getView(R.id.mMyTaskName)
        val mTaskInfo: TextView = holder.getView(R.id.mMyTaskInfo)
        val mTaskTime: TextView = holder.getView(R.id.mMyTaskTime)
        val clMyTask: ConstraintLayout = holder.getView(R.id.mMyTaskCL)
        val viewLine: View = holder.getView(R.id.myTaskLine)

        // Only the row at the last index of data loses its divider: with 5 items, position 4.
        if (data.size - 1 == holder.adapterPosition) { //最后一条隐藏Line
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }

        // empTaskDetailsId is widened to Long for each start call; a type equal to none of the
        // five constants makes the click do nothing.
        clMyTask.setOnClickListener {
            // 生日任务跳转详情
            if (item.empTaskType == SellerTask.TYPE_BIRTHDAY) {
                BirthdayTaskDetailActivity.start(mContext, item.empTaskDetailsId.toLong())
            }
            // 跟进任务跳转详情
            if (item.empTaskType == SellerTask.TYPE_FOLLOW) {
                FollowTaskDetailActivity.start(mContext, item.empTaskDetailsId.toLong())
            }
            // 回访任务跳转详情
            if (item.empTaskType == SellerTask.TYPE_VISIT) {
                ReturnVisitActivity.start(mContext, item.empTaskDetailsId.toLong())
            }
            // 流失任务跳转详情
            if (item.empTaskType == SellerTask.TYPE_RETRIEVE) {
                LossRetrieveActivity.start(mContext, item.empTaskDetailsId.toLong())
            }
            // 上新推荐任务跳转详情
            if (item.empTaskType == SellerTask.TYPE_NEW) {
                NewGoodsRecommendActivity.start(mContext, item.empTaskDetailsId.toLong())
            }
        }
        //加载图片
        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext, item.empTaskIcon, mMyTaskIv)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round))

        //设置任务名称
        mTaskName.text = item.empTaskName
        //设置任务简介
        mTaskInfo.text = item.empTaskDesc

        // A type other than -1, 0 or 1 leaves badges and time text as the reused view last had
        // them.
        when (type) {
            -1 -> {
                //已过期任务
                mTaskName.setTextColor(mContext.resources.getColor(R.color.c999999))
                mTaskDoneIv.visibility = View.GONE
                mTaskOverdueIv.visibility = View.VISIBLE
                //置灰化操作
                val cm = ColorMatrix()
                // Saturation 0 removes all colour, so the icon draws in grayscale.
                cm.setSaturation(0f)
                val matrix = ColorMatrixColorFilter(cm)
                mMyTaskIv.colorFilter = matrix
                // Overdue rows show the recommended time through getDateShow, with no
                // today/tomorrow wording or colour choice.
                mTaskTime.text = "推荐完成时间：${TimeUtils.getDateShow(item.empTaskRecommendTime)}"
            }

            0 -> {
                //进行中任务
                mTaskDoneIv.visibility = View.GONE
                mTaskOverdueIv.visibility = View.GONE
                //设置推荐完成时间
                setUnDoneDateDesc(mTaskTime, item.empTaskRecommendTime)
            }

            1 -> {
                //已完成任务
                mTaskDoneIv.visibility = View.VISIBLE
                mTaskOverdueIv.visibility = View.GONE
                //设置完成时间
                mTaskTime.text = "${TimeUtils.getDateShow(item.empTaskFinishTime)}完成"
            }

        }
    }

    /**
     * Compares YEAR and DAY_OF_YEAR together, since day-of-year alone would match the same date in
     * another year. Example: task due today at 18:00; at 15:00 it reads grey "today 18:00", at
     * 19:00 red with the follow-up hint.
     */
    private fun setUnDoneDateDesc(tvComplete: TextView, taskDate: Long) {
        // Calendar.getInstance uses the device's default time zone, so "today" follows the device
        // clock.
        val cl = Calendar.getInstance(Locale.CHINA)
        cl.timeInMillis = taskDate
        val now = Calendar.getInstance(Locale.CHINA)
        if (cl[Calendar.YEAR] == now[Calendar.YEAR] && cl[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]) {
            if (taskDate > System.currentTimeMillis()) {
                //推荐完成时间：今天xx点xx分前
                tvComplete.setTextColor(mContext.resources.getColor(R.color.c999999))
                tvComplete.text = "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            } else {
                //同一天且已过推荐完成时间
                tvComplete.setTextColor(mContext.resources.getColor(R.color.cFF4F4F))
                //推荐完成时间：今天xx点xx分前，请及时跟进
                tvComplete.text = "推荐完成时间：今天${TimeUtils.getDateStr(taskDate, "HH:mm")}前, 请及时跟进"
            }
        } else {
            // Rolls into the next month or year when needed, so on 31 January a task on 1 February
            // reads as tomorrow.
            now.add(Calendar.DAY_OF_MONTH, 1)
            // Every time on the next calendar day lies after now, so this branch needs no overdue
            // check and is always grey.
            if (cl[Calendar.YEAR] == now[Calendar.YEAR] && cl[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]) {
                //下一天
                tvComplete.setTextColor(mContext.resources.getColor(R.color.c999999))
                //推荐完成时间：明天xx点xx分前
                tvComplete.text = "推荐完成时间：明天${TimeUtils.getDateStr(taskDate, "HH:mm")}前"
            } else {
                //其它日期
                if (taskDate > System.currentTimeMillis()) {
                    tvComplete.setTextColor(mContext.resources.getColor(R.color.c999999))
                } else {
                    tvComplete.setTextColor(mContext.resources.getColor(R.color.cFF4F4F))
                }
                //推荐完成时间：MM.dd HH:mm
                tvComplete.text = "推荐完成时间：${TimeUtils.getDateStr(taskDate, "MM.dd HH:mm")}"
            }
        }
    }

}
