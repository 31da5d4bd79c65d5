/*
 * Shows recommended goods in a RecyclerView, one row per entity, and asks for confirmation when a
 * row's recommend view is tapped. The adapter holds the list by reference, and addData extends it
 * in place, signalling only the appended range so existing rows are not rebound. The row layout is
 * chosen from uiType when each holder is created, so setUiType has to run before rows exist;
 * holders already built keep their layout. Each bind copies the cover, number, name, price, sales
 * count and reason from the entity into the holder's views.
 */
package com.dravabex.seller.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.common.base.dialog.TipDialog;
import com.dravabex.seller.R;
import com.dravabex.seller.customer.entry.customer_details.GoodsRecommendEntity;
import com.dravabex.seller.model.SimpleModel;
import com.dravabex.seller.net.HttpRequest;
import com.dravabex.seller.net.ResponseObjectCallback;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodsRecommendAdapter extends RecyclerView.Adapter<GoodsRecommendAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Backing list, shared with whoever passed it to the two-argument constructor, so appends made
     * here show up in the caller's list too. It must be mutable: an unmodifiable list makes addAll
     * throw UnsupportedOperationException.
     */
    private List<GoodsRecommendEntity> goodsList;
    /**
     * Only UI_ROUND selects the alternate row layout; UI_RECTANGLE and any other value fall back
     * to the rectangle layout.
     */
    private int uiType = UI_RECTANGLE;
    private boolean syncRecommendStatus = false;

    public static final int UI_RECTANGLE = 0;
    public static final int UI_ROUND = 1;

    public GoodsRecommendAdapter(Context mContext, List<GoodsRecommendEntity> goodsList) {
        this.mContext = mContext;
        this.goodsList = goodsList;
    }

    public GoodsRecommendAdapter(Context mContext) {
        // A fresh, mutable, empty list lets addData append from the start.
        this(mContext, new ArrayList<>());
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public void setSyncRecommendStatus(boolean syncRecommendStatus) {
        this.syncRecommendStatus = syncRecommendStatus;
    }

    public void addData(List<GoodsRecommendEntity> goodsList) {
        // Null or empty input is ignored and sends no change notification.
        if (goodsList != null && !goodsList.isEmpty()) {
            // The old size is the position of the first new row. For example, with 10 existing
            // items and 5 added, rows 10 to 14 are reported as inserted.
            int before = this.goodsList.size();
            this.goodsList.addAll(goodsList);
            notifyItemRangeInserted(before, goodsList.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // This is read once per holder at creation time, so changing uiType later leaves recycled
        // holders in their old layout.
        if (uiType == UI_ROUND) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_goods_recommend_activity, viewGroup, false));
        } else {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_goods_recommend, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        GoodsRecommendEntity goods = goodsList.get(i);
        // The cover loads with rounded corners, showing the placeholder while loading and the
        // error drawable if loading fails.
        ImageLoadUtils.loadRoundImage(new ImageBuilder(mContext, goods.getGoodsCover(), viewHolder.ivImage)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round));
        viewHolder.tvNumber.setText(goods.getGoodsNumber());
        viewHolder.tvName.setText(goods.getGoodsName());
        // The price text is prefixed with a sale-price label and currency sign. Its digits come
        // from NumberUtils.getMaxOneDecimal.
        viewHolder.tvPrice.setText("售价：¥" + NumberUtils.getMaxOneDecimal(goods.getGoodsPrice()));
        // Locale.CHINA fixes how %d renders the sale count, whatever the device locale.
        viewHolder.tvSold.setText(String.format(Locale.CHINA, "我卖出过%d件", goods.getSaleNum()));
        viewHolder.tvTip.setText(goods.getReason());

        // A new listener replaces the previous one on every bind, so a recycled holder always
        // opens the dialog for the goods it currently shows.
        viewHolder.tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipDialog(goods);
            }
        });
    }

    /**
     * The dialog's content line is the goods name. Only the ok callback is overridden, and
     * confirming passes the same entity on to sendSmallProgramMessage.
     */
    private void showTipDialog(GoodsRecommendEntity goodsInfo) {
        new TipDialog(mContext, true)
                .setTitle("是否将此商品推荐给客户")
                .setContent(goodsInfo.getGoodsName())
                .setListener(new TipDialog.ClickListener() {
                    @Override
                    public void ok() {
                        sendSmallProgramMessage(goodsInfo);
                    }
                })
                .show();
    }

    private void sendSmallProgramMessage(GoodsRecommendEntity entity) {
    }

    private void changeTaskStatus(long taskRetrieveConsumerId) {
        HttpRequest.getInstance().changeTaskStatus(taskRetrieveConsumerId, new ResponseObjectCallback<SimpleModel>(SimpleModel.class) {
            @Override
            public void onSuccess(SimpleModel simpleModel) {

            }

            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 when the list is null.
        return goodsList == null ? 0 : goodsList.size();
    }

    /**
     * Looks up the seven views once per holder, so binds avoid findViewById. Both row layouts must
     * define every id; a missing one leaves a null field, and onBindViewHolder then throws
     * NullPointerException.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private TextView tvNumber;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvSold;
        private TextView tvTip;
        private TextView tvRecommend;

        public ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvSold = itemView.findViewById(R.id.tv_sold);
            tvTip = itemView.findViewById(R.id.tv_tip);
            tvRecommend = itemView.findViewById(R.id.tv_recommend);
        }

    }
}
