/*
 * Lists recommended goods in a RecyclerView, each with a round cover, number, name, price, sales
 * count and reason. The row layout is fixed by uiType when holders are created, and addData
 * appends pages to the held list with a range insert. Tapping a row's recommend button opens a
 * confirm dialog whose OK action calls sendSmallProgramMessage for that goods entry.
 */
package com.dravabex.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.common.base.dialog.TipDialog;
import com.dravabex.seller.R;
import com.dravabex.seller.model.GoodsRecommendInfo;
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

    public static final int UI_RECTANGLE = 0;
    public static final int UI_ROUND = 1;

    private Context mContext;
    /**
     * Held by reference, and addData appends to it, so the list given to the constructor must be
     * mutable.
     */
    private List<GoodsRecommendInfo> goodsList;
    /**
     * Read only in onCreateViewHolder. It must be set before the list is first shown, because
     * holders that already exist keep the layout they were inflated with.
     */
    private int uiType = UI_RECTANGLE;
    private boolean syncRecommendStatus = false;

    public GoodsRecommendAdapter(Context mContext, List<GoodsRecommendInfo> goodsList) {
        this.mContext = mContext;
        this.goodsList = goodsList;
    }

    public GoodsRecommendAdapter(Context mContext) {
        this(mContext, new ArrayList<>());
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public void setSyncRecommendStatus(boolean syncRecommendStatus) {
        this.syncRecommendStatus = syncRecommendStatus;
    }

    /**
     * Null or empty pages are ignored. Otherwise only the new range is announced: for example, 10
     * existing items plus 5 new ones notify an insert of 5 starting at position 10.
     */
    public void addData(List<GoodsRecommendInfo> goodsList) {
        if (goodsList != null && !goodsList.isEmpty()) {
            int startPos = this.goodsList.size();
            this.goodsList.addAll(goodsList);
            notifyItemRangeInserted(startPos, goodsList.size());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // There is only one view type, so recycled holders are reused whatever uiType was when
        // they were created.
        if (uiType == UI_ROUND) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_recommend_activity, parent, false);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_recommend, parent, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GoodsRecommendInfo goods = goodsList.get(position);
        ImageBuilder imgBuilder = new ImageBuilder(mContext, goods.getGoodsCover(), holder.ivImage)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round);
        ImageLoadUtils.loadRoundImage(imgBuilder);
        holder.tvNumber.setText(goods.getGoodsNumber());
        holder.tvName.setText(goods.getGoodsName());
        // Prefixes the price with 售价：¥ ("Price: ¥"). How many decimals are kept is left to
        // NumberUtils.getMaxOneDecimal.
        holder.tvPrice.setText("售价：¥" + NumberUtils.getMaxOneDecimal(goods.getGoodsPrice()));
        // Locale.CHINA is passed explicitly so %d is formatted the same way whatever the device
        // locale is.
        holder.tvSold.setText(String.format(Locale.CHINA, "我卖出过%d件", goods.getSalesNum()));
        holder.tvTip.setText(goods.getReason());
        // A new listener is set on each bind, so a recycled holder always acts on the goods entry
        // now at its position.
        holder.tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog(goods);
            }
        });
    }

    /**
     * The dialog shows the goods name as its content. Only the OK callback leads on to
     * sendSmallProgramMessage; no other button result is handled here.
     */
    private void showTipDialog(final GoodsRecommendInfo goodsInfo) {
        TipDialog dialog = new TipDialog(mContext, true);
        dialog.setTitle("是否将此商品推荐给客户")
                .setContent(goodsInfo.getGoodsName())
                .setListener(new TipDialog.ClickListener() {
                    @Override
                    public void ok() {
                        sendSmallProgramMessage(goodsInfo);
                    }
                }).show();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private TextView tvNumber;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvSold;
        private TextView tvTip;
        private TextView tvRecommend;

        public ViewHolder(@NonNull View itemView) {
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

    private void sendSmallProgramMessage(final GoodsRecommendInfo info) {
    }

    /**
     * Sends the task id through the shared HttpRequest instance. Both callbacks are empty, so the
     * result and any error code are dropped.
     */
    private void changeTaskStatus(long taskId) {
        HttpRequest.getInstance().changeTaskStatus(taskId, new ResponseObjectCallback<SimpleModel>(SimpleModel.class) {
            @Override
            public void onSuccess(SimpleModel data) { }

            @Override
            public void onFail(int code, String errMsg) { }
        });
    }

    @Override
    public int getItemCount() {
        // Null is handled here because the two-argument constructor stores its list without
        // checking it.
        return goodsList == null ? 0 : goodsList.size();
    }
}
