/*
 * Renders one row of today's task progress. The row shows a name, a proNum/talkPoint count, and an
 * icon and SeekBar styled from the entry's drawable ids. It also shows a completed or uncompleted
 * label, and a coloured badge that appears only when the count goes past its target on a completed
 * entry.
 */
package com.dravabex.seller.fragment.home.adapter

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.fragment.home.entry.TaskLayoutEntry

/**
 * 今日任务的item
 */
class TaskLayoutItemAdapter(data: List<TaskLayoutEntry>) : BaseQuickAdapter<TaskLayoutEntry, BaseViewHolder>(
    R.layout.s_task_layout_item,
    data
) {
    override fun convert(helper: BaseViewHolder, item: TaskLayoutEntry) {
        val completeTv = helper.getView<TextView>(R.id.mHomeTodayTaskCompleted)
        val item_cl = helper.getView<ConstraintLayout>(R.id.mHomeTaskItemCL)
        val star = helper.getView<ImageView>(R.id.mHomeTodayTaskStar)
        val item_tv = helper.getView<TextView>(R.id.mHomeTaskItemTv)
        val name = helper.getView<TextView>(R.id.mHomeTodayTaskProName)
        val tvNum = helper.getView<TextView>(R.id.mHomeTodayTaskProNum)
        val chatIv = helper.getView<ImageView>(R.id.mHomeTodayTaskChatIv)
        val chatProgressBar = helper.getView<SeekBar>(R.id.mHomeTodayTaskSeekBar)

        name.text=item.name
        // Only the "/talkPoint" part is wrapped in a #333333 font tag, so proNum keeps the
        // TextView's own colour. Html.fromHtml turns the markup into styled text.
        tvNum.text = Html.fromHtml("${item.proNum}<font color=\"#333333\">/${item.talkPoint}</font>")
        chatIv.setImageDrawable(mContext.resources.getDrawable(item.drawableId))
        // With zero padding, the track spans the full width of the view.
        chatProgressBar.setPadding(0,0,0,0)
        chatProgressBar.setProgressDrawable(mContext.resources.getDrawable(item.seekBarBg))
        chatProgressBar.max=100
        // Progress is a percentage capped at 100. Multiplying before the integer division keeps
        // precision: proNum 2 and talkPoint 3 give 200/3 = 66.
        if(item.proNum>=item.talkPoint){
            chatProgressBar.progress=100
        }else{
            chatProgressBar.progress=100*item.proNum/item.talkPoint
        }

        if (item.state) {
            completeTv.setTextColor(mContext.resources.getColor(R.color.c4487FA))
            completeTv.text="已完成"
        }
        else {
            completeTv.setTextColor(mContext.resources.getColor(R.color.c999999))
            completeTv.text="未完成"
        }
        // The badge needs a count strictly above talkPoint plus a true state; 5/5 stays hidden and
        // 6/5 shows it. item.color must be a string Color.parseColor accepts, such as #RRGGBB, or
        // the call throws IllegalArgumentException.
        if (item.proNum>item.talkPoint&&item.state){
            item_cl.visibility= View.VISIBLE
            star.setColorFilter(Color.parseColor(item.color))
            item_tv.setTextColor(Color.parseColor(item.color))
        }else{
            // GONE also removes the badge's space from the layout.
            item_cl.visibility= View.GONE
        }
    }

}
