/*
 * Shows every image stored for one goods item in a three-column grid of square thumbnails. start()
 * puts the goods id in the intent, and initData reads it back, closing the page at once if it is
 * empty. Otherwise it requests the images and stores the returned list in goodsImages, which the
 * inner adapter reads for both its count and its cells. Each cell's size comes from itemWidth,
 * which must be computed before any holder is created. Tapping a cell opens the preview with the
 * whole list and that cell's index.
 */
package com.dravabex.seller.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.dravabex.common.base.BaseActivity;
import com.dravabex.seller.R;
import com.dravabex.seller.model.GoodsImage;
import com.dravabex.seller.net.HttpRequest;
import com.dravabex.seller.net.ResponseListCallback;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.ScreenUtils;
import com.dravabex.seller.utils.StringUtils;
import com.dravabex.seller.view.titlebar.BackTitleBar;

import java.util.List;

public class GoodsPicStoreActivity extends BaseActivity {
    public static final String KEY_GOODS_ID = "key_goods_id";
    private BackTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PicStoreAdapter adapter;
    private String goodsId;
    /**
     * Null until the request succeeds; getItemCount treats null as zero items, so the grid starts
     * empty.
     */
    private List<GoodsImage> goodsImages;
    /**
     * Side length in pixels of each square cell, computed once in initView and applied in
     * onCreateViewHolder.
     */
    private int itemWidth;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_goods_pic_store;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refresh_layout);
        // The whole list arrives in one request, so paging is switched off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getMActivity(), 3));
        adapter = new PicStoreAdapter();
        recyclerView.setAdapter(adapter);

        // Subtracts four gaps (two outer edges plus two between the three columns) from the screen
        // width and splits the rest. With a 1080 px screen and an 18 px gap: (1080 - 72) / 3 = 336
        // px. Integer division drops any remainder.
        itemWidth = (ScreenUtils.getScreenSize()[0] - getMActivity().getResources().getDimensionPixelOffset(R.dimen.dp_6) * 4) / 3;
    }

    @Override
    protected void initData() {
        goodsId = getIntent().getStringExtra(KEY_GOODS_ID);
        if (TextUtils.isEmpty(goodsId)) {
            LogUtils.e("商品ID为空！");
            finish();
            return;
        }
        titleBar.setTitle("图片仓库");
        getGoodsImages();
    }

    /**
     * 获取商品图片
     */
    private void getGoodsImages() {
        showLoadingDialog();
        HttpRequest.getInstance().getGoodsImages(goodsId, new ResponseListCallback<GoodsImage>(GoodsImage.class) {
            @Override
            public void onSuccess(List<GoodsImage> list) {
                // A reply can arrive after the page is closing; returning early skips touching its
                // views.
                if (getMActivity() == null || getMActivity().isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // Replaces the reference rather than copying; a null list just shows an empty
                // grid.
                goodsImages = list;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int error_code, String msg) {
                if (getMActivity() == null || getMActivity().isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                LogUtils.e(error_code + ": " + StringUtils.getNotNullStr(msg));
            }
        });
    }

    class PicStoreAdapter extends RecyclerView.Adapter<PicStoreAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // All cells share one size, so the square size is set once per holder, not on every
            // bind.
            ViewHolder holder = new ViewHolder(LayoutInflater.from(getMActivity()).inflate(R.layout.item_goods_pic_store, parent, false));
            ViewGroup.LayoutParams params = holder.ivImage.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            holder.ivImage.setLayoutParams(params);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            // Uses the small image URL for the thumbnail, cropped to fill the square.
            ImageLoadUtils.loadImage(new ImageBuilder(mActivity, goodsImages.get(position).getSmall())
                    .setPlaceHolder(R.drawable.icon_default_square)
                    .setError(R.drawable.icon_default_error_square_rectangle)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setImageView(viewHolder.ivImage));
            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time instead of capturing the bind
                    // position, so the index stays right if the holder is reused.
                    ImagePreviewActivity.Companion.startImage(getMActivity(), goodsImages, viewHolder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return goodsImages == null ? 0 : goodsImages.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivImage;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.iv_image);
            }
        }
    }

    /**
     * Entry point; the id passed here is what initData checks.
     */
    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsPicStoreActivity.class);
        intent.putExtra(KEY_GOODS_ID, goodsId);
        context.startActivity(intent);
    }
}
