/*
 * Shows seller tasks that are all in one state (undone, done or overdue), chosen by type for the
 * whole list, and opens the matching detail screen when a row is tapped. setTaskItems swaps both
 * the state and the rows. addTaskItems appends more rows and notifies only the inserted range. For
 * undone tasks, setUnDoneDateDesc turns the recommended time into a today, tomorrow or date label
 * and colors it red once that time has passed.
 */
package com.dravabex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.model.SellerTask;
import com.dravabex.seller.task.BirthdayTaskDetailActivity;
import com.dravabex.seller.task.FollowTaskDetailActivity;
import com.dravabex.seller.task.LossRetrieveActivity;
import com.dravabex.seller.task.goods_recommend.NewGoodsRecommendActivity;
import com.dravabex.seller.task.return_visit.ReturnVisitActivity;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskListViewHolder> {

    private Context mContext;
    /**
     * One of the SellerTask STATE_ values; it decides how the completion line and state icon are
     * drawn for every row.
     */
    private int type;
    private List<SellerTask.TaskItem> taskItems;

    public TaskListAdapter(Context context, int type) {
        this(context, type, new ArrayList<>());
    }

    public TaskListAdapter(Context context, int type, List<SellerTask.TaskItem> list) {
        this.mContext = context;
        this.type = type;
        this.taskItems = list;
    }

    /**
     * Replaces the rows by reference and may set them to null; getItemCount and addTaskItems both
     * handle a null list.
     */
    public void setTaskItems(int type, List<SellerTask.TaskItem> taskItems) {
        this.type = type;
        this.taskItems = taskItems;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored. A null held list is first replaced by an empty one;
     * otherwise the held list must support addAll.
     */
    public void addTaskItems(List<SellerTask.TaskItem> taskItems) {
        if (taskItems != null && !taskItems.isEmpty()) {
            if (this.taskItems == null) {
                this.taskItems = new ArrayList<>();
            }
            int start = this.taskItems.size();
            this.taskItems.addAll(taskItems);
            notifyItemRangeInserted(start, taskItems.size());
        }
    }

    @Override
    public TaskListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_task, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskListViewHolder holder, int position) {
        SellerTask.TaskItem item = taskItems.get(position);
        ImageLoadUtils.loadRoundImage(new ImageBuilder(mContext, item.getEmpTaskIcon(), holder.ivImage)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round));
        holder.tvTitle.setText(item.getEmpTaskName());
        holder.tvName.setText(item.getEmpTaskDesc());
        // Done rows show the finish time, and overdue rows show the recommended time in grey. A
        // type matching none of the three states leaves the state icon and completion text as the
        // recycled holder last had them.
        if (type == SellerTask.STATE_UNDONE) {
            holder.ivState.setVisibility(View.GONE);
            setUnDoneDateDesc(holder.tvComplete, item.getEmpTaskRecommendTime());
        } else if (type == SellerTask.STATE_DONE) {
            holder.ivState.setVisibility(View.VISIBLE);
            holder.ivState.setImageResource(R.drawable.icon_task_complete);
            holder.tvComplete.setTextColor(mContext.getResources().getColor(R.color.c999999));
            holder.tvComplete.setText(TimeUtils.getDateShow(item.getEmpTaskFinishTime()) + "完成");
        } else if (type == SellerTask.STATE_OVERDUE) {
            holder.ivState.setVisibility(View.VISIBLE);
            holder.ivState.setImageResource(R.drawable.icon_task_overdue);
            holder.tvComplete.setTextColor(mContext.getResources().getColor(R.color.c999999));
            holder.tvComplete.setText("推荐完成时间：" + TimeUtils.getDateShow(item.getEmpTaskRecommendTime()));
        }
        // Each of the five task types opens its own detail activity with the task's detail id; any
        // other type makes the tap do nothing.
        holder.rlRoot.setOnClickListener(v -> {
            if (item.getEmpTaskType() == SellerTask.TYPE_BIRTHDAY) {
                BirthdayTaskDetailActivity.Companion.start(mContext, item.getEmpTaskDetailsId());
            } else if (item.getEmpTaskType() == SellerTask.TYPE_FOLLOW) {
                FollowTaskDetailActivity.Companion.start(mContext, item.getEmpTaskDetailsId());
            } else if (item.getEmpTaskType() == SellerTask.TYPE_VISIT) {
                ReturnVisitActivity.Companion.start(mContext, item.getEmpTaskDetailsId());
            } else if (item.getEmpTaskType() == SellerTask.TYPE_RETRIEVE) {
                LossRetrieveActivity.Companion.start(mContext, item.getEmpTaskDetailsId());
            } else if (item.getEmpTaskType() == SellerTask.TYPE_NEW) {
                NewGoodsRecommendActivity.Companion.start(mContext, item.getEmpTaskDetailsId());
            }
        });
    }

    /**
     * Builds the label for an undone task from its recommended time in milliseconds: today's tasks
     * read today before HH:mm, tomorrow's read tomorrow before HH:mm, and any other day shows
     * MM.dd HH:mm. Grey means the time is still ahead and red means it has passed; for example, at
     * 16:00 a time of 15:30 today is red with a follow-up prompt, while 18:00 today is grey.
     */
    private void setUnDoneDateDesc(TextView view, long time) {
        // Both calendars use the device's default time zone; Locale.CHINA does not change YEAR or
        // DAY_OF_YEAR.
        Calendar expect = Calendar.getInstance(Locale.CHINA);
        expect.setTimeInMillis(time);
        Calendar today = Calendar.getInstance(Locale.CHINA);
        // compare the full calendar day, not only the day of month
        if (expect.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && expect.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            // The time is compared with the current instant, not just the day, so a time earlier
            // today already counts as past.
            if (time > System.currentTimeMillis()) {
                view.setTextColor(mContext.getResources().getColor(R.color.c999999));
                view.setText("推荐完成时间：今天" + TimeUtils.getDateStr(time, "HH:mm") + "前");
            } else {
                view.setTextColor(mContext.getResources().getColor(R.color.cFE553D));
                view.setText("推荐完成时间：今天" + TimeUtils.getDateStr(time, "HH:mm") + "前, 请及时跟进");
            }
        } else {
            // Moving today forward one day rolls over the year, so on the last day of a year a
            // task due on the first day of the next year still matches as tomorrow.
            today.add(Calendar.DAY_OF_MONTH, 1);
            if (expect.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && expect.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                view.setTextColor(mContext.getResources().getColor(R.color.c999999));
                view.setText("推荐完成时间：明天" + TimeUtils.getDateStr(time, "HH:mm") + "前");
            } else {
                // Any other day, past or future, is colored by whether the time has passed, so a
                // task from yesterday is red.
                if (time > System.currentTimeMillis()) {
                    view.setTextColor(mContext.getResources().getColor(R.color.c999999));
                } else {
                    view.setTextColor(mContext.getResources().getColor(R.color.cFE553D));
                }
                view.setText("推荐完成时间：" + TimeUtils.getDateStr(time, "MM.dd HH:mm"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return taskItems == null ? 0 : taskItems.size();
    }

    static class TaskListViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlRoot;
        private ImageView ivState;
        private ImageView ivImage;
        private TextView tvTitle;
        private TextView tvName;
        private TextView tvComplete;

        TaskListViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            ivState = itemView.findViewById(R.id.iv_state);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvName = itemView.findViewById(R.id.tv_name);
            tvComplete = itemView.findViewById(R.id.tv_complete);
        }

    }

}
