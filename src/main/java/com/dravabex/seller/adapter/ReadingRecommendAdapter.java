/*
 * Lists recommended reading titles and opens the tapped article's URL in WebViewActivity with its
 * title. addData appends a page of items and announces only the inserted range, so existing rows
 * are not rebound.
 */
package com.dravabex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.activity.WebViewActivity;
import com.dravabex.seller.model.ReadingRecommendInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadingRecommendAdapter extends RecyclerView.Adapter<ReadingRecommendAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llRoot;
        private TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            llRoot = itemView.findViewById(R.id.ll_root);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

    }

    private Context mContext;
    private List<ReadingRecommendInfo> readingList;

    public ReadingRecommendAdapter(Context context) {
        // The default list is an empty ArrayList, so addData can grow it.
        this(context, new ArrayList<>());
    }

    /**
     * The list is kept by reference and later grown by addData, so it must support addAll.
     */
    public ReadingRecommendAdapter(Context context, List<ReadingRecommendInfo> list) {
        this.mContext = context;
        this.readingList = list;
    }

    /**
     * Null or empty pages are ignored. Otherwise, for example, 10 held items plus 5 new ones
     * notify an insert of 5 items at position 10.
     */
    public void addData(List<ReadingRecommendInfo> list) {
        if (list != null && !list.isEmpty()) {
            int start = readingList.size();
            readingList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_reading_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ReadingRecommendInfo item = readingList.get(position);
        viewHolder.tvTitle.setText(item.getArticalTitle());
        viewHolder.llRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // item is the one captured at bind time, so the click opens the article shown in
                // that row.
                WebViewActivity.start(mContext, item.getArticleUrl(), item.getArticalTitle());
            }

        });
    }

    @Override
    public int getItemCount() {
        return readingList == null ? 0 : readingList.size();
    }

}
