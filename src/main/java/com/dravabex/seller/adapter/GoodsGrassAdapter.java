/*
 * Shows goods feed entries in a RecyclerView as cards, each with a cover image, a round author
 * avatar, the author's name and a formatted date. Callers fill the list through notify. Each view
 * holder gets its cover size once, from the screen width, when it is created, and binding then
 * only loads images and sets text. Tapping any card opens the grass store screen for the single
 * goodsId given to the constructor, whatever entry was tapped.
 */
package com.dravabex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.activity.GoodsGrassStoreActivity;
import com.dravabex.seller.goods.entry.goods_details.GoodsFeedsInfo;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.ScreenUtils;
import com.dravabex.seller.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsGrassAdapter extends RecyclerView.Adapter<GoodsGrassAdapter.ViewHolder> {

    protected Context context;
    private String goodsId;
    /**
     * Backing list for every position lookup. A non-null notify changes it in place, so it stays
     * the same object as any list passed to the three-argument constructor.
     */
    private ArrayList<GoodsFeedsInfo> feedItems;

    public GoodsGrassAdapter(Context context, String goodsId) {
        this(context, goodsId, new ArrayList<>());
    }

    /**
     * The list passed in is kept, not copied, so notify() refills the caller's own list until a
     * null notify swaps in a new one.
     */
    public GoodsGrassAdapter(Context context, String goodsId, ArrayList<GoodsFeedsInfo> feeds) {
        this.context = context;
        this.goodsId = goodsId;
        this.feedItems = feeds;
    }

    /**
     * A non-null list replaces the current items. Null drops every item and starts a fresh list.
     * Either way the whole list is redrawn.
     */
    public void notify(List<GoodsFeedsInfo> feeds) {
        if (feeds == null) {
            feedItems = new ArrayList<>();
        } else {
            // The copy is taken before clear because feeds may be this same list; clearing it
            // first would leave addAll nothing to add and the adapter empty.
            List<GoodsFeedsInfo> copy = new ArrayList<>(feeds);
            feedItems.clear();
            feedItems.addAll(copy);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods_grass, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // Two cards sit side by side. Three paddings plus one margin are taken from the screen
        // width and the rest is halved. For example, with a 1080 px screen, 30 px padding and 42
        // px margin, the space is 132, each card is 474 wide and 355 high (3:4).
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.dp_14);
        int screenWidth = ScreenUtils.getScreenSize()[0];
        int spaceWidth = padding * 3 + margin;
        int itemWidth = (screenWidth - spaceWidth) / 2;
        int itemHeight = itemWidth * 3 / 4;
        ViewGroup.LayoutParams layoutParams = holder.ivImage.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        holder.ivImage.setLayoutParams(layoutParams);

        // The cast needs the avatar's parent in item_goods_grass to be a FrameLayout, or a
        // ClassCastException is thrown here.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.flAvatar.getLayoutParams();
        // Placing the avatar half a padding above the cover's bottom edge makes it overlap the
        // image: 355 - 15 = 340 in the example above.
        lp.topMargin = itemHeight - padding / 2;
        holder.flAvatar.setLayoutParams(lp);

        FrameLayout.LayoutParams userLp = (FrameLayout.LayoutParams) holder.llUser.getLayoutParams();
        // The user row starts exactly at the cover's bottom edge, so it sits just below the image.
        userLp.topMargin = itemHeight;
        holder.llUser.setLayoutParams(userLp);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GoodsFeedsInfo feedsInfo = feedItems.get(position);

        ImageBuilder imgBuilder = new ImageBuilder(context, feedsInfo.getCover(), holder.ivImage)
                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceHolder(R.drawable.icon_default_square)
                .setError(R.drawable.icon_default_error_square_rectangle);
        ImageLoadUtils.loadImage(imgBuilder);
        imgBuilder = new ImageBuilder(context, feedsInfo.getAuthorAvatar(), holder.ivAvatar)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round);
        ImageLoadUtils.loadRoundImage(imgBuilder);

        holder.tvName.setText(feedsInfo.getAuthorName());
        // getTimestamp must return a decimal string, because Long.parseLong throws
        // NumberFormatException on anything else and on null.
        holder.tvTime.setText(TimeUtils.getDateFormatDotYMD(Long.parseLong(feedsInfo.getTimestamp())));

        // A new listener is set on each bind, replacing the one from the holder's previous
        // position. It uses only the adapter-wide goodsId, so no per-item data is captured.
        holder.cvRoot.setOnClickListener(view -> {
            GoodsGrassStoreActivity.Companion.start(context, goodsId);
        });
    }

    @Override
    public int getItemCount() {
        // Null is handled here only because the three-argument constructor stores whatever list it
        // receives.
        return feedItems == null ? 0 : feedItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cvRoot;
        private ImageView ivImage;
        private FrameLayout flAvatar;
        private ImageView ivAvatar;
        private LinearLayout llUser;
        private TextView tvName;
        private TextView tvTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cvRoot = itemView.findViewById(R.id.cv_root);
            ivImage = itemView.findViewById(R.id.iv_image);
            flAvatar = itemView.findViewById(R.id.fl_avatar);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            llUser = itemView.findViewById(R.id.ll_user);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
