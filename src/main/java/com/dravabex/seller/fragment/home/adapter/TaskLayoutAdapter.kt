/*
 * Outer list of task sections. Each row shows its title and nests a vertical RecyclerView, whose
 * TaskLayoutItemAdapter renders that section's list.
 */
package com.dravabex.seller.fragment.home.adapter

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.fragment.home.entry.TaskLayout

class TaskLayoutAdapter(data: List<TaskLayout>) : BaseQuickAdapter<TaskLayout, BaseViewHolder>(
        R.layout.task_layout_iem,
        data
) {
    override fun convert(helper: BaseViewHolder, item: TaskLayout) {
        val taskTitle=helper.getView<TextView>(R.id.mHomeTodayTaskName)
        val taskRv=helper.getView<RecyclerView>(R.id.mHomeTaskItemRv)
        // A new layout manager and a new inner adapter are built on every bind. A recycled row
        // therefore shows the current section's entries and not those of the previous one.
        taskRv.layoutManager=LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        taskTitle.text=item.title
        taskRv.adapter= TaskLayoutItemAdapter(item.list)
    }
}
