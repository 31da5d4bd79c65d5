/*
 * Shows a goods item's picture URLs as square, rounded thumbnails sized so that three fit across
 * the screen. notify swaps in the caller's list itself, or a new empty list for null, and redraws
 * everything. onCreateViewHolder fixes each cell's size once, and onBindViewHolder only loads the
 * URL at that position.
 */
package com.dravabex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailPicAdapter extends RecyclerView.Adapter<GoodsDetailPicAdapter.ViewHolder> {

    protected Context context;

    /**
     * Picture URLs in display order; notify replaces this reference rather than copying the list.
     */
    private List<String> pictures;

    public GoodsDetailPicAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public GoodsDetailPicAdapter(Context context, List<String> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    public void notify(List<String> pictures) {
        if (pictures == null) {
            this.pictures = new ArrayList<>();
        } else {
            this.pictures = pictures;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_pic, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        int offset = context.getResources().getDimensionPixelOffset(R.dimen.dp_14);
        ViewGroup.LayoutParams layoutParams = viewHolder.ivPicture.getLayoutParams();
        // The width is the screen width minus four paddings and one extra offset, divided by
        // three, and the height copies it to keep cells square. For example, 1080 px with paddings
        // of 30 px and an offset of 42 px gives (1080 - 120 - 42) / 3 = 306 px.
        layoutParams.width = (ScreenUtils.getScreenSize()[0] - padding * 4 - offset) / 3;
        layoutParams.height = layoutParams.width;
        viewHolder.ivPicture.setLayoutParams(layoutParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageLoadUtils.loadRoundImage(
                new ImageBuilder(context,
                        pictures.get(position),
                        holder.ivPicture)
                        .setPlaceHolder(R.drawable.icon_default_square_round)
                        .setError(R.drawable.icon_default_error_square_round));
    }

    @Override
    public int getItemCount() {
        return this.pictures == null ? 0 : this.pictures.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPicture;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.iv_image);
        }
    }
}
