/*
 * Backs a RecyclerView feed list in which each server feed is flattened into several display rows.
 * addFeeds turns one FeedDetail into the feed row, an optional synthetic goods row split off from
 * it, and a synthetic divider row, all kept in the single feeds list. getItemViewType reads each
 * row's type and, for content feeds, the number of grass images, to pick one of six layouts;
 * onCreateViewHolder inflates that layout and onBindViewHolder fills it. Rows of the same feed
 * share a feedId, which remove relies on to drop a feed row together with its goods row. Clicks
 * start preview, detail, web and share screens, and a delete tap is posted on the EventBus rather
 * than handled here.
 */
package com.dravabex.seller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.ImagePreviewActivity;
import com.dravabex.seller.activity.SendFriendLinkActivity;
import com.dravabex.seller.activity.WebViewActivity;
import com.dravabex.seller.controller.LoginController;
import com.dravabex.seller.event.GrassChangeEvent;
import com.dravabex.seller.friend.SendFriendCircleActivity;
import com.dravabex.seller.goods.GoodsDetailActivity;
import com.dravabex.seller.model.FeedDetail;
import com.dravabex.seller.model.GoodsImage;
import com.dravabex.seller.model.User;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.ScreenUtils;
import com.dravabex.seller.utils.TimeUtils;
import com.dravabex.seller.view.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate layouts, resolve dimensions and start activities from the click handlers.
     */
    protected Context context;

    /**
     * Holds flattened display rows, not raw feeds: after addFeeds, every source feed fills two or
     * three consecutive entries (feed, optional goods, divider), so positions here do not match
     * positions in the server list.
     */
    private List<FeedDetail> feeds;

    /**
     * View types returned by getItemViewType. TYPE_GOODS and TYPE_DIVIDER are also written as the
     * FeedDetail type of the synthetic rows made in addFeeds, while TYPE_CONTENT doubles as the
     * raw feed type that is split by image count.
     */
    private final static int TYPE_CONTENT = 1;
    private final static int TYPE_IMAGE = 2;
    private final static int TYPE_IMAGE_MULTI = 3;
    private final static int TYPE_LINK = 4;
    private final static int TYPE_GOODS = 11;
    private final static int TYPE_DIVIDER = 99;

    /**
     * Starts with an empty list owned by the adapter, so notify and addData can add to it.
     */
    public FeedsAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    /**
     * Keeps the given list itself. notify clears it in place and addFeeds appends to it, so the
     * caller's list changes along with the adapter.
     */
    public FeedsAdapter(Context context, List<FeedDetail> feeds) {
        this.context = context;
        this.feeds = feeds;
    }

    /**
     * Replaces all rows. A null argument swaps in a fresh empty list; otherwise the existing list
     * is cleared and refilled through addFeeds so the goods and divider rows are rebuilt, and then
     * the whole list is redrawn.
     */
    public void notify(List<FeedDetail> feeds) {
        if (feeds == null) {
            this.feeds = new ArrayList<>();
        } else {
            this.feeds.clear();
            addFeeds(feeds);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of feeds and announces only the new rows; null or empty input returns without
     * any notification.
     */
    public void addData(List<FeedDetail> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // The inserted count is measured after expansion, not taken from data.size(). For example,
        // with 4 rows present and data holding one feed with goods and one without, addFeeds adds
        // 3 + 2 rows, so prePos 4 and count 5 are announced.
        int prePos = this.feeds.size();
        addFeeds(data);
        notifyItemRangeInserted(prePos, (this.feeds.size() - prePos));
    }

    /**
     * Removes the row at position, and also the next row when it carries the same feedId; this is
     * how a feed row and the goods row split from it are dropped together. Positions past the end
     * are ignored.
     */
    public void remove(int position) {
        if (this.feeds != null && this.feeds.size() > position) {
            FeedDetail deleteFeed = this.feeds.get(position);
            // With rows [feed A, goods A, divider], remove(0) finds the same feedId at index 1 and
            // removes index 0 twice, the second call hitting the shifted goods row. It reports a
            // range of 2 and leaves the divider. A feed without goods, or the last row, loses only
            // itself.
            if (this.feeds.size() > (position + 1)) {
                FeedDetail nextFeed = this.feeds.get(position + 1);
                if (deleteFeed.getFeedId().equals(nextFeed.getFeedId())) {
                    this.feeds.remove(position);
                    this.feeds.remove(position);
                    notifyItemRangeRemoved(position, 2);
                } else {
                    this.feeds.remove(position);
                    notifyItemRemoved(position);
                }
            } else {
                this.feeds.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Expands each source feed into display rows and appends them to feeds without notifying; each
     * caller sends the notification that matches its own change.
     */
    private void addFeeds(List<FeedDetail> feeds) {
        for (FeedDetail feedDetail : feeds) {
            // A goods entry counts only when it is present with a non-empty id; otherwise the feed
            // is added unchanged.
            if (feedDetail.getGoods() != null && !TextUtils.isEmpty(feedDetail.getGoods().getId())) {
                // goods
                FeedDetail goodsDetail = new FeedDetail();
                // The goods row copies the feedId so that remove can recognise it as belonging to
                // the feed row just before it.
                goodsDetail.setFeedId(feedDetail.getFeedId());
                goodsDetail.setGoods(feedDetail.getGoods());
                goodsDetail.setType(TYPE_GOODS);

                // remove goods in feed
                feedDetail.setGoods(null);
                // The goods has just been cleared from the source feed, so it is drawn only once,
                // in its own row right after the feed.
                this.feeds.add(feedDetail);
                this.feeds.add(goodsDetail);
            } else {
                this.feeds.add(feedDetail);
            }

            // divider
            FeedDetail dividerFeed = new FeedDetail();
            // Every source feed, with or without goods, ends with a divider row that has no
            // feedId.
            dividerFeed.setType(TYPE_DIVIDER);
            this.feeds.add(dividerFeed);
        }
    }

    /**
     * Maps a row to a view type in this order: synthetic goods rows first, then raw feed type 2 as
     * a link, then raw type 1 split by grass image count (none or missing gives text only, one
     * gives a single image, more give a grid), then dividers. Anything else falls back to text
     * content, and an empty list also answers TYPE_CONTENT.
     */
    @Override
    public int getItemViewType(int position) {
        if (this.feeds != null && !this.feeds.isEmpty()) {
            FeedDetail feedDetail = this.feeds.get(position);
            if (feedDetail.getType() == TYPE_GOODS) {
                return TYPE_GOODS;
            } else if (feedDetail.getType() == 2) {
                // feed type 2 is a link feed
                return TYPE_LINK;
            } else if (feedDetail.getType() == TYPE_CONTENT) {
                List<GoodsImage> images = null;
                if (feedDetail.getGrass() != null) {
                    images = feedDetail.getGrass().getImages();
                }
                if (images == null || images.isEmpty()) {
                    return TYPE_CONTENT;
                } else if (images.size() == 1) {
                    return TYPE_IMAGE;
                } else {
                    return TYPE_IMAGE_MULTI;
                }
            } else if (feedDetail.getType() == TYPE_DIVIDER) {
                return TYPE_DIVIDER;
            } else {
                return TYPE_CONTENT;
            }
        } else {
            return TYPE_CONTENT;
        }
    }

    /**
     * Inflates the layout for each view type; unknown types fall back to the plain content layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_CONTENT) {
            holder = new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grass_store_content, parent, false));
        } else if (viewType == TYPE_IMAGE) {
            holder = new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grass_store_image, parent, false));
        } else if (viewType == TYPE_IMAGE_MULTI) {
            holder = new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grass_store_multi_image, parent, false));
            // The three-column grid manager and the spacing decoration are attached once, when the
            // holder is created, so rebinding a recycled grid holder does not stack more
            // decorations; only its adapter is swapped in onBindViewHolder.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            ((GridViewHolder) holder).recyclerView.setLayoutManager(gridLayoutManager);
            ((GridViewHolder) holder).recyclerView.addItemDecoration( new SpacesItemDecoration(3));
        } else if (viewType == TYPE_GOODS) {
            holder = new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grass_goods, parent, false));
        } else if (viewType == TYPE_LINK) {
            holder = new LinkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feed_link, parent, false));
        } else if (viewType == TYPE_DIVIDER) {
            holder = new DividerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feed_divider, parent, false));
        } else {
            holder = new ContentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grass_store_content, parent, false));
        }
        return holder;
    }

    /**
     * Binds by holder class. The single-image and grid checks come before the ContentViewHolder
     * check because both holders extend ContentViewHolder. A holder of either kind whose image
     * count does not match falls through and gets only the shared author, text and button fields.
     * Divider holders match no branch and are left as inflated.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedDetail feedDetail = this.feeds.get(position);
        List<GoodsImage> images = null;
        if (feedDetail.getGrass() != null) {
            images = feedDetail.getGrass().getImages();
        }
        if (holder instanceof ImageViewHolder && images != null && images.size() == 1) {
            setGrassCommon((ImageViewHolder) holder, feedDetail, holder.getAdapterPosition());
            // Only the first image's small URL is loaded, at a fixed dp_260 by dp_300 size, while
            // tapping it previews the whole image list starting at index 0.
            String url = images.get(0).getSmall();
            int width = context.getResources().getDimensionPixelSize(R.dimen.dp_260);
            int height = context.getResources().getDimensionPixelSize(R.dimen.dp_300);
            ImageLoadUtils.loadImage(
                    new ImageBuilder(context, url, ((ImageViewHolder) holder).ivImage)
                            .setSize(width, height));
            ((ImageViewHolder) holder).ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewActivity.Companion.startImage(context, feedDetail.getGrass().getImages(), 0);
                }
            });
        } else if (holder instanceof GridViewHolder && images != null && images.size() > 1) {
            setGrassCommon((GridViewHolder) holder, feedDetail, holder.getAdapterPosition());
            // A new inner adapter is built on every bind and replaces the grid's previous one, so
            // a recycled grid always shows this feed's images.
            ImageItemAdapter adapter = new ImageItemAdapter(images);
            ((GridViewHolder) holder).recyclerView.setAdapter(adapter);
        } else if (holder instanceof ContentViewHolder) {
            setGrassCommon((ContentViewHolder) holder, feedDetail, holder.getAdapterPosition());
        } else if (holder instanceof GoodsViewHolder) {
            ((GoodsViewHolder) holder).tvNumber.setText("货号：" + feedDetail.getGoods().getNumber());
            ((GoodsViewHolder) holder).tvName.setText("名称：" + feedDetail.getGoods().getName());
            // Goods rows show the number and name with fixed label prefixes and a rounded cover;
            // tapping the row opens the goods detail for its id.
            ImageLoadUtils.loadRoundImage(
                    new ImageBuilder(context,
                            feedDetail.getGoods().getCover(),
                            ((GoodsViewHolder) holder).ivImage)
                            .setPlaceHolder(R.drawable.icon_default_square_round)
                            .setError(R.drawable.icon_default_error_square_round));
            ((GoodsViewHolder) holder).rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.Companion.start(context, feedDetail.getGoods().getId());
                }
            });
        } else if (holder instanceof LinkViewHolder) {
            // Link rows show the author, a relative time, the link cover and text, and the use
            // count.
            ImageLoadUtils.loadRoundImage(
                    new ImageBuilder(context,
                            feedDetail.getAuthorAvatar(),
                            ((LinkViewHolder) holder).ivAvatar)
                            .setPlaceHolder(R.drawable.icon_default_square_round)
                            .setError(R.drawable.icon_default_error_square_round));
            ((LinkViewHolder) holder).tvName.setText(feedDetail.getAuthorName());
            ((LinkViewHolder) holder).tvTime.setText(TimeUtils.getDateShow(feedDetail.getTimestamp()));
            ImageLoadUtils.loadRoundImage(new ImageBuilder(context,
                    feedDetail.getLink().getCover(),
                    ((LinkViewHolder) holder).ivImage)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round));
            ((LinkViewHolder) holder).tvContent.setText(feedDetail.getLink().getText());
            ((LinkViewHolder) holder).tvCount.setText(feedDetail.getUseTimes() + "次使用");
            ((LinkViewHolder) holder).tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share action checks the link again at tap time. A missing link or an
                    // empty URL is only logged and nothing opens; otherwise the grass text, which
                    // may be null, is passed along with the link fields and the feedId.
                    FeedDetail.Link link = feedDetail.getLink();
                    if (link == null || TextUtils.isEmpty(link.getUrl())) {
                        LogUtils.e("链接地址为空！");
                    } else {
                        String content = null;
                        if (feedDetail.getGrass() != null) {
                            content = feedDetail.getGrass().getContent();
                        }
                        SendFriendLinkActivity.start(context, content, link.getCover(), link.getText(), link.getUrl(), feedDetail.getFeedId());
                    }
                }
            });

            ((LinkViewHolder) holder).llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere else on the row opens the link in the web view, passing its
                    // text and cover along with the URL.
                    WebViewActivity.start(context,
                            feedDetail.getLink().getUrl(),
                            feedDetail.getLink().getText(),
                            feedDetail.getLink().getCover(),
                            false);
                }
            });
        }
    }

    /**
     * Fills the fields shared by text, single-image and grid rows. Each visibility is set in both
     * directions because holders are recycled, and a state left from an earlier feed would
     * otherwise remain.
     */
    private void setGrassCommon(ContentViewHolder holder, FeedDetail feedDetail, int position) {
        ImageLoadUtils.loadRoundImage(
                new ImageBuilder(context,
                        feedDetail.getAuthorAvatar(),
                        holder.ivAvatar)
                        .setPlaceHolder(R.drawable.icon_default_square_round)
                        .setError(R.drawable.icon_default_error_square_round));
        holder.tvName.setText(feedDetail.getAuthorName());
        holder.tvTime.setText(TimeUtils.getDateShow(feedDetail.getTimestamp()));
        holder.tvStore.setText(feedDetail.getStoreName());
        // The text line is hidden when there is no grass or when its content is empty.
        if (feedDetail.getGrass() == null || TextUtils.isEmpty(feedDetail.getGrass().getContent())) {
            holder.tvContent.setVisibility(View.GONE);
        } else {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(feedDetail.getGrass().getContent());
        }
        holder.tvCount.setText(feedDetail.getUseTimes() + "次使用");
        holder.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without grass, the share screen gets only the feedId; otherwise it also gets the
                // text and the image list.
                if (feedDetail.getGrass() == null) {
                    SendFriendCircleActivity.Companion.start(context, false, feedDetail.getFeedId());
                } else {
                    SendFriendCircleActivity.Companion.start(context,
                            feedDetail.getGrass().getContent(),
                            feedDetail.getGrass().getImages(),
                            false,
                            feedDetail.getFeedId());
                }
            }
        });

        // Delete is offered only when a user is logged in and that user's id equals the feed's
        // author id.
        User user = LoginController.INSTANCE.getUser();
        if (user != null && user.getId().equals(feedDetail.getAuthorId())) {
            holder.tvDelete.setVisibility(View.VISIBLE);
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind, so it reflects rows
                    // inserted or removed since binding; the removal itself is left to whoever
                    // receives the event.
                    EventBus.getDefault().post(new GrassChangeEvent(GrassChangeEvent.TYPE_DELETE_ACTION_HOME,
                            feedDetail.getFeedId(), holder.getAdapterPosition()));
                }
            });
        } else {
            holder.tvDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts display rows, including goods and divider rows, not source feeds.
        return this.feeds == null ? 0 : this.feeds.size();
    }

    /**
     * Holder for the shared author, text, count and action views. The image and grid holders
     * extend it, which is why onBindViewHolder tests them first.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvStore;
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvCount;
        private TextView tvUse;
        private TextView tvDelete;

        ContentViewHolder(View v) {
            super(v);
            ivAvatar = v.findViewById(R.id.iv_avatar);
            tvName = v.findViewById(R.id.tv_name);
            tvStore = v.findViewById(R.id.tv_store);
            tvTime = v.findViewById(R.id.tv_time);
            tvContent = v.findViewById(R.id.tv_content);
            tvCount = v.findViewById(R.id.tv_count);
            tvUse = v.findViewById(R.id.tv_use);
            tvDelete = v.findViewById(R.id.tv_delete);
        }
    }

    class ImageViewHolder extends ContentViewHolder {
        private ImageView ivImage;

        ImageViewHolder(View v) {
            super(v);
            ivImage = v.findViewById(R.id.iv_image);
        }
    }

    class GridViewHolder extends ContentViewHolder {
        private RecyclerView recyclerView;

        GridViewHolder(View v) {
            super(v);
            recyclerView = v.findViewById(R.id.recycler_view);
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlRoot;
        private ImageView ivImage;
        private TextView tvNumber;
        private TextView tvName;

        GoodsViewHolder(View v) {
            super(v);
            rlRoot = v.findViewById(R.id.rl_root);
            ivImage = v.findViewById(R.id.iv_image);
            tvNumber = v.findViewById(R.id.tv_number);
            tvName = v.findViewById(R.id.tv_name);
        }
    }

    class LinkViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvTime;
        private ImageView ivImage;
        private TextView tvContent;
        private TextView tvCount;
        private TextView tvUse;
        private LinearLayout llRoot;

        LinkViewHolder(View v) {
            super(v);
            ivAvatar = v.findViewById(R.id.iv_avatar);
            tvName = v.findViewById(R.id.tv_name);
            tvTime = v.findViewById(R.id.tv_time);
            ivImage = v.findViewById(R.id.iv_image);
            tvContent = v.findViewById(R.id.tv_content);
            tvCount = v.findViewById(R.id.tv_count);
            tvUse = v.findViewById(R.id.tv_use);
            llRoot = v.findViewById(R.id.ll_root);
        }
    }

    /**
     * Divider rows carry no data, so this holder only wraps the inflated view.
     */
    class DividerViewHolder extends RecyclerView.ViewHolder {

        DividerViewHolder(View v) {
            super(v);
        }
    }

    class ImageItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        ImageItemViewHolder(View v) {
            super(v);
            this.imageView = v.findViewById(R.id.iv_image);
        }
    }

    /**
     * Inner grid adapter that shows one feed's images as square cells and opens the preview at the
     * tapped index.
     */
    class ImageItemAdapter extends RecyclerView.Adapter<ImageItemViewHolder> {
        private List<GoodsImage> images;
        private int itemWidth;

        ImageItemAdapter(List<GoodsImage> images) {
            this.images = images;
            // The cell side is the screen width minus the dp_66 and dp_20 offsets, split into
            // three columns. For example, a 1080 px screen with offsets of 198 and 60 px gives
            // (1080 - 198 - 60) / 3 = 274 px.
            itemWidth = (ScreenUtils.getScreenSize()[0]
                    - context.getResources().getDimensionPixelOffset(R.dimen.dp_66)
                    - context.getResources().getDimensionPixelOffset(R.dimen.dp_20)) / 3;
        }

        @Override
        public ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageItemViewHolder holder = new ImageItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grass_image, parent, false));
            // Each cell's ImageView is forced square at itemWidth before it is used.
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            holder.imageView.setLayoutParams(layoutParams);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ImageItemViewHolder viewHolder, int i) {
            ImageLoadUtils.loadImage(
                    new ImageBuilder(context,
                            images.get(i).getSmall(),
                            viewHolder.imageView)
                            .setPlaceHolder(R.drawable.icon_default_square)
                            .setError(R.drawable.icon_default_error_square_rectangle)
                            .setSize(itemWidth, itemWidth)
                            .setScaleType(ImageView.ScaleType.CENTER_CROP));
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at tap time, so the preview opens at the image
                    // that was actually tapped.
                    ImagePreviewActivity.Companion.startImage(context, images, viewHolder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.images == null ? 0 : this.images.size();
        }
    }
}
