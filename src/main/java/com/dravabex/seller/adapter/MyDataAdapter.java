/*
 * Renders a ranking list of employees, each row showing a rank, a name and either a money amount
 * or a count. setData swaps in the rows and chooses which of the two values every row shows.
 * Binding highlights the viewer's own row and gives the top three ranks a badge image.
 */
package com.dravabex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.model.MyDataList;
import com.dravabex.seller.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyDataAdapter extends RecyclerView.Adapter<MyDataAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivRank;
        private TextView tvRank;
        private TextView tvName;
        private TextView tvValue;

        public ViewHolder(View itemView) {
            super(itemView);
            ivRank = itemView.findViewById(R.id.iv_rank);
            tvRank = itemView.findViewById(R.id.tv_rank);
            tvName = itemView.findViewById(R.id.tv_name);
            tvValue = itemView.findViewById(R.id.tv_value);
        }

    }

    private Context context;
    /**
     * Set by setData and applied to every row: true shows the money value, false shows the count.
     */
    private boolean isMoney;
    private List<MyDataList.MyDataItem> dataItems;

    private int selfTextColor;
    private int otherTextColor;

    public MyDataAdapter(Context context) {
        this.context = context;
        dataItems = new ArrayList<>();
        selfTextColor = context.getResources().getColor(R.color.c4A78FF);
        otherTextColor = context.getResources().getColor(R.color.c4F4F4F);
    }

    /**
     * A non-empty list replaces the held reference. Null or empty input clears the currently held
     * list in place, and that may be a list a caller passed earlier.
     */
    public void setData(boolean isM, List<MyDataList.MyDataItem> list) {
        isMoney = isM;
        if (list != null && !list.isEmpty()) {
            dataItems = list;
        } else {
            dataItems.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_data_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        MyDataList.MyDataItem item = dataItems.get(position);
        // A row whose getOneSelf() equals 1 gets the highlight color on all three texts. Ranks 1
        // to 3 then turn the rank text white over the badge.
        if (item.getOneSelf() == 1) {
            viewHolder.tvRank.setTextColor(selfTextColor);
            viewHolder.tvName.setTextColor(selfTextColor);
            viewHolder.tvValue.setTextColor(selfTextColor);
        } else {
            viewHolder.tvRank.setTextColor(otherTextColor);
            viewHolder.tvName.setTextColor(otherTextColor);
            viewHolder.tvValue.setTextColor(otherTextColor);
        }
        if (item.getRank() == 1) {
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.ivRank.setImageResource(R.drawable.ic_icon_ranking_1);
            viewHolder.tvRank.setTextColor(context.getResources().getColor(R.color.cFFFFFF));
            viewHolder.tvRank.setText("1");
        } else if (item.getRank() == 2) {
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.tvRank.setTextColor(context.getResources().getColor(R.color.cFFFFFF));
            viewHolder.ivRank.setImageResource(R.drawable.ic_icon_ranking_2);
            viewHolder.tvRank.setText("2");
        } else if (item.getRank() == 3) {
            viewHolder.ivRank.setVisibility(View.VISIBLE);
            viewHolder.ivRank.setImageResource(R.drawable.ic_icon_ranking_3);
            viewHolder.tvRank.setTextColor(context.getResources().getColor(R.color.cFFFFFF));
            viewHolder.tvRank.setText("3");
        } else {
            // Ranks other than 1 to 3, including 0, hide the badge and keep the rank text in the
            // self or other color chosen above.
            viewHolder.ivRank.setVisibility(View.GONE);
            viewHolder.tvRank.setVisibility(View.VISIBLE);
            viewHolder.tvRank.setText(String.valueOf(item.getRank()));
        }
        viewHolder.tvName.setText(item.getEmployeeName());
        if (isMoney) {
            // The money string uses Locale.CHINA and puts a ¥ prefix before the result of
            // NumberUtils.getMaxOneDecimal.
            viewHolder.tvValue.setText(String.format(Locale.CHINA, "¥%s", NumberUtils.getMaxOneDecimal(item.getMoney())));
        } else {
            viewHolder.tvValue.setText(String.valueOf(item.getNum()));
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe, though the constructor and setData never leave dataItems null.
        return dataItems == null ? 0 : dataItems.size();
    }

}
