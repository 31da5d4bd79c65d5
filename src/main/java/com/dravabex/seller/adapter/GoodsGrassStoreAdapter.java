/*
 * Lists grass store entries in a RecyclerView, using one of three row layouts chosen by image
 * count: text only, one large image, or a three-column grid of thumbnails. getItemViewType picks
 * the layout, onCreateViewHolder inflates it and sets up the grid once, and onBindViewHolder fills
 * the shared author, time, store, content and usage fields through setGrassCommon before the image
 * part. Delete taps are posted on the default EventBus rather than handled here, and remove takes
 * a row out afterwards. Image taps open a preview of the entry's whole image list.
 */
package com.dravabex.seller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.activity.ImagePreviewActivity;
import com.dravabex.seller.controller.LoginController;
import com.dravabex.seller.event.GrassChangeEvent;
import com.dravabex.seller.friend.SendFriendCircleActivity;
import com.dravabex.seller.grass.entry.grass_store.GrassStoreImage;
import com.dravabex.seller.grass.entry.grass_store.GrassStoreInfo;
import com.dravabex.seller.model.User;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.ScreenUtils;
import com.dravabex.seller.utils.TimeUtils;
import com.dravabex.seller.view.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GoodsGrassStoreAdapter extends RecyclerView.Adapter<GoodsGrassStoreAdapter.ContentViewHolder> {

    private final static int TYPE_CONTENT = 1;
    private final static int TYPE_IMAGE = 2;
    private final static int TYPE_IMAGE_MULTI = 3;

    protected Context context;
    /**
     * Unlike the other adapters, notify swaps this reference instead of refilling it, so later
     * changes to the caller's list show up here too.
     */
    private List<GrassStoreInfo> grasses;

    public GoodsGrassStoreAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public GoodsGrassStoreAdapter(Context context, List<GrassStoreInfo> grasses) {
        this.context = context;
        this.grasses = grasses;
    }

    public void notify(List<GrassStoreInfo> grasses) {
        if (grasses == null) {
            this.grasses = new ArrayList<>();
        } else {
            this.grasses = grasses;
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Positions at or past the end are ignored, so a second remove for a row that is already
        // gone does nothing. notifyItemRemoved lets the rows below move up without a full redraw.
        if (grasses != null && grasses.size() > position) {
            grasses.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getGrass() is dereferenced with no null check, so every entry must carry a grass object.
        // Zero images gives the content row, one gives the single image row, and two or more give
        // the grid.
        if (grasses != null && !grasses.isEmpty()) {
            List<GrassStoreImage> images = grasses.get(position).getGrass().getImages();
            if (images == null || images.isEmpty()) {
                return TYPE_CONTENT;
            } else if (images.size() == 1) {
                return TYPE_IMAGE;
            } else {
                return TYPE_IMAGE_MULTI;
            }
        } else {
            return TYPE_CONTENT;
        }
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ContentViewHolder viewHolder;
        if (viewType == TYPE_IMAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_grass_store_image, parent, false);
            viewHolder = new ImageViewHolder(view);
        } else if (viewType == TYPE_IMAGE_MULTI) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_grass_store_multi_image, parent, false);
            viewHolder = new GridViewHolder(view);
            // The layout manager and spacing decoration are attached once, when the holder is
            // created. Doing this in onBindViewHolder would add one more decoration on every
            // rebind.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            ((GridViewHolder) viewHolder).recyclerView.setLayoutManager(layoutManager);
            ((GridViewHolder) viewHolder).recyclerView.addItemDecoration(new SpacesItemDecoration(3));
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_grass_store_content, parent, false);
            viewHolder = new ContentViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        GrassStoreInfo grassStoreInfo = grasses.get(position);
        ContentViewHolder viewHolder = holder;
        // The common fields are bound for every row type, because both image holders extend
        // ContentViewHolder and share its views.
        setGrassCommon(viewHolder, grassStoreInfo, viewHolder.getAdapterPosition());
        List<GrassStoreImage> images = grassStoreInfo.getGrass().getImages();
        // Both the holder class and the image count are checked, so a row shows images only when
        // the layout and the data agree, and the cast below cannot fail.
        if (holder instanceof ImageViewHolder && images != null && images.size() == 1) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            String small = images.get(0).getSmall();
            // The load is sized to fixed dimensions rather than the view's measured size, so a
            // large original is decoded at most at dp_260 by dp_300.
            int width = context.getResources().getDimensionPixelSize(R.dimen.dp_260);
            int height = context.getResources().getDimensionPixelSize(R.dimen.dp_300);
            ImageBuilder imgBuilder = new ImageBuilder(context, small, imageViewHolder.ivImage)
                    .setSize(width, height);
            ImageLoadUtils.loadImage(imgBuilder);
            imageViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole image list is passed with index 0, so the preview opens on the
                    // single image.
                    ImagePreviewActivity.Companion.start(context, images, 0);
                }
            });
        } else if (holder instanceof GridViewHolder && images != null && images.size() > 1) {
            // A new inner adapter is built on each bind, so a recycled grid always shows the
            // current entry's images and computes its cell size afresh.
            ImageItemAdapter adapter = new ImageItemAdapter(images);
            ((GridViewHolder) holder).recyclerView.setAdapter(adapter);
        }
    }

    private void setGrassCommon(ContentViewHolder viewHolder, GrassStoreInfo grassStoreInfo, int position) {
        ImageBuilder imgBuilder = new ImageBuilder(context, grassStoreInfo.getAuthor_avatar(), viewHolder.ivAvatar)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round);
        ImageLoadUtils.loadRoundImage(imgBuilder);
        viewHolder.tvName.setText(grassStoreInfo.getAuthor_name());
        // The display form of create_time is left entirely to TimeUtils.getDateShow.
        viewHolder.tvTime.setText(TimeUtils.getDateShow(grassStoreInfo.getCreate_time()));
        viewHolder.tvStore.setText(grassStoreInfo.getStore_name());

        String content = grassStoreInfo.getGrass().getContent();
        // Empty or null content hides the text view with GONE, so it takes no space. The else
        // branch makes it visible again, because a recycled holder may have been hidden for an
        // earlier entry.
        if (TextUtils.isEmpty(content)) {
            viewHolder.tvContent.setVisibility(View.GONE);
        } else {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(content);
        }
        // Appends the suffix 次使用 ("uses") to the usage count.
        viewHolder.tvCount.setText(grassStoreInfo.getUsetimes() + "次使用");

        User user = LoginController.INSTANCE.getUser();

        // Only the author may delete their own entry
        if (user != null && user.getId().equals(String.valueOf(grassStoreInfo.getAuthor_id()))) {
            viewHolder.tvDelete.setVisibility(View.VISIBLE);
            viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the button is clicked, not when the row was bound,
                    // so it follows any shift caused by earlier removals. The event also carries
                    // the feed id, so whoever handles it can delete on the server and then call
                    // remove.
                    EventBus.getDefault().post(new GrassChangeEvent(GrassChangeEvent.TYPE_DELETE_ACTION_STORE, String.valueOf(grassStoreInfo.getFeed_id()), viewHolder.getAdapterPosition()));
                }
            });
        } else {
            viewHolder.tvDelete.setVisibility(View.GONE);
        }
        viewHolder.tvUse.setOnClickListener(v -> {
            // Hands the entry's text, images and feed id to the send screen so the user can reuse
            // the entry. The boolean is passed as false for every entry.
            SendFriendCircleActivity.Companion.startImage(context, grassStoreInfo.getGrass().getContent(), grassStoreInfo.getGrass().getImages(), false, String.valueOf(grassStoreInfo.getFeed_id()));
        });
    }

    @Override
    public int getItemCount() {
        // Null is handled here only because the two-argument constructor stores its list without
        // checking it.
        return grasses == null ? 0 : grasses.size();
    }

    /**
     * Base holder for all three row types. The image holders add their own views on top of these
     * shared ones.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvStore;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvCount;
        private TextView tvDelete;
        private TextView tvUse;

        ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStore = itemView.findViewById(R.id.tv_store);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            tvUse = itemView.findViewById(R.id.tv_use);
        }
    }

    class ImageViewHolder extends ContentViewHolder {

        private ImageView ivImage;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
        }
    }

    class GridViewHolder extends ContentViewHolder {

        private RecyclerView recyclerView;

        GridViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }
    }

    class ImageItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        ImageItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Inner, non-static adapter for the thumbnail grid inside one multi-image row. It uses the
     * outer adapter's context for sizing and inflation, and keeps the entry's image list by
     * reference for binding and preview.
     */
    class ImageItemAdapter extends RecyclerView.Adapter<GoodsGrassStoreAdapter.ImageItemViewHolder> {

        private List<GrassStoreImage> images;
        private int itemWidth;

        ImageItemAdapter(List<GrassStoreImage> images) {
            this.images = images;
            int screenWidth = ScreenUtils.getScreenSize()[0];
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.dp_66);
            int space = context.getResources().getDimensionPixelOffset(R.dimen.dp_20);
            // The cell width is worked out once per grid adapter: screen width minus a side margin
            // and the gaps, split three ways. For example, with a 1080 px screen, 198 px margin
            // and 60 px space, each square cell is 274 px.
            itemWidth = (screenWidth - margin - space) / 3;
        }

        @NonNull
        @Override
        public GoodsGrassStoreAdapter.ImageItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_grass_image, parent, false);
            ImageItemViewHolder viewHolder = new GoodsGrassStoreAdapter.ImageItemViewHolder(view);
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            // Width and height are both itemWidth, so every thumbnail cell is square.
            layoutParams.height = itemWidth;
            viewHolder.imageView.setLayoutParams(layoutParams);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull GoodsGrassStoreAdapter.ImageItemViewHolder viewHolder, int position) {
            GrassStoreImage image = images.get(position);
            ImageBuilder imgBuilder = new ImageBuilder(context, image.getSmall(), viewHolder.imageView)
                    .setPlaceHolder(R.drawable.icon_default_square)
                    .setError(R.drawable.icon_default_error_square_rectangle);
            // The image is requested at cell size with CENTER_CROP, so pictures of any aspect
            // ratio fill the square cell.
            ImageLoadUtils.loadImage(imgBuilder.setSize(itemWidth, itemWidth)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP));
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the preview on the tapped thumbnail. The position is read at click
                    // time and the entry's whole image list is passed.
                    ImagePreviewActivity.Companion.start(context, images, viewHolder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return images == null ? 0 : images.size();
        }
    }
}
