/*
 * Lists article titles in a RecyclerView and opens the tapped article in WebViewActivity. The
 * four-argument constructor also attaches a task entity and a type. When that entity is present, a
 * tap passes the article along with the type and the task's id and status. Otherwise only the
 * article is passed. addData appends to the held list in place and notifies only the new range.
 */
package com.dravabex.seller.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.activity.WebViewActivity;
import com.dravabex.seller.customer.entry.customer_details.ArticleFeedEntity;
import com.dravabex.seller.task.loss_retrieve.TaskRetrieveConsumerEntity;

import java.util.ArrayList;
import java.util.List;

public class ReadingRecommendAdapter extends RecyclerView.Adapter<ReadingRecommendAdapter.ViewHolder> {

    private Context mContext;
    private List<ArticleFeedEntity> readingList;
    /**
     * Null unless the four-argument constructor was used. Its presence decides which
     * WebViewActivity.start overload a row tap calls.
     */
    private TaskRetrieveConsumerEntity taskRetrieveConsumerEntity;
    /**
     * Stays 0 unless the four-argument constructor sets it, and it is only read when a task entity
     * is present.
     */
    private int type;

    public ReadingRecommendAdapter(Context mContext, List<ArticleFeedEntity> readingList) {
        this.mContext = mContext;
        this.readingList = readingList;
    }

    public ReadingRecommendAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public ReadingRecommendAdapter(Context context, List<ArticleFeedEntity> readingList, TaskRetrieveConsumerEntity entity, int type) {
        this.mContext = context;
        this.readingList = readingList;
        this.taskRetrieveConsumerEntity = entity;
        this.type = type;
    }

    public void addData(List<ArticleFeedEntity> readingList) {
        // Null or empty input changes nothing and triggers no notification.
        if (readingList != null && !readingList.isEmpty()) {
            // The old size is where the new rows start. For example, 3 items plus 2 added reports
            // rows 3 and 4 as inserted.
            int before = this.readingList.size();
            this.readingList.addAll(readingList);
            notifyItemRangeInserted(before, readingList.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reading_recommend, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ArticleFeedEntity entity = readingList.get(i);
        viewHolder.tvTitle.setText(entity.getTitle());
        // The lambda captures the entity for this position. The task's id and status are read when
        // the row is tapped, not when it is bound.
        viewHolder.llRoot.setOnClickListener(view -> {
            if (taskRetrieveConsumerEntity != null) {
                WebViewActivity.start(mContext, entity, true, this.type, taskRetrieveConsumerEntity.getTaskRetConId(), taskRetrieveConsumerEntity.getTaskRetConStatus());
            } else {
                WebViewActivity.start(mContext, entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 when the list is null.
        return readingList == null ? 0 : readingList.size();
    }

    /**
     * Both ids must exist in item_reading_recommend. Otherwise findViewById returns null and
     * binding throws NullPointerException.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llRoot;
        private TextView tvTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            llRoot = itemView.findViewById(R.id.ll_root);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

    }
}
