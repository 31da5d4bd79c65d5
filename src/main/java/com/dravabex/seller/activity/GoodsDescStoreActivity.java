/*
 * Shows the text descriptions fetched for one goods id from the launch intent, one string per row.
 * initData checks the id, shows a loading dialog and requests the descriptions. The success
 * callback stores the returned list in descriptions and refreshes DescStoreAdapter, which reads
 * that field directly. Until a response arrives the field is null and the adapter reports no rows.
 */
package com.dravabex.seller.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.dravabex.common.base.BaseActivity;
import com.dravabex.seller.R;
import com.dravabex.seller.net.HttpRequest;
import com.dravabex.seller.net.ResponseListCallback;
import com.dravabex.seller.utils.StringUtils;
import com.dravabex.seller.view.recyclerview.RecycleViewDivider;
import com.dravabex.seller.view.titlebar.BackTitleBar;

import java.util.List;

public class GoodsDescStoreActivity extends BaseActivity {
    public static final String KEY_GOODS_ID = "key_goods_id";

    private BackTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private String goodsId;
    /**
     * Set only by the success callback; null before that, and the adapter treats null as an empty
     * list.
     */
    private List<String> descriptions;

    private DescStoreAdapter adapter;

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMActivity()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getMActivity(), 0, 1, getResources().getColor(R.color.division_line)));
        recyclerView.setAdapter(adapter = new DescStoreAdapter());
    }

    @Override
    protected void initData() {
        // The id is kept in a field as well as checked; an absent or empty id closes the screen
        // before any request is sent.
        goodsId = getIntent().getStringExtra(KEY_GOODS_ID);
        if (TextUtils.isEmpty(goodsId)) {
            LogUtils.e("商品ID为空！");
            finish();
            return;
        }
        titleBar.setTitle("文案仓库");
        showLoadingDialog();
        HttpRequest.getInstance().getGoodsDescriptions(goodsId, new ResponseListCallback<String>(String.class) {
            @Override
            public void onSuccess(List<String> list) {
                // UI updates are skipped if the activity is gone or finishing by the time the
                // response arrives.
                if (getMActivity() != null && !getMActivity().isFinishing()) {
                    dismissLoadingDialog();
                    // The returned list replaces the field by reference, and a full refresh
                    // rebinds every row from it.
                    descriptions = list;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (getMActivity() != null && !getMActivity().isFinishing()) {
                    dismissLoadingDialog();
                    // Failure leaves descriptions unchanged, so on a first load the list stays
                    // empty; only a log entry is written.
                    LogUtils.e(i + ": " + StringUtils.getNotNullStr(s));
                }
            }
        });
    }

    public static void start(Context context, String goodsId) {
        Intent starter = new Intent(context, GoodsDescStoreActivity.class);
        starter.putExtra(KEY_GOODS_ID, goodsId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_goods_desc_store;
    }

    /**
     * Small adapter over the descriptions field that shows one TextView row per string.
     */
    class DescStoreAdapter extends RecyclerView.Adapter<DescStoreAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getMActivity())
                    .inflate(R.layout.item_goods_desc_store, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Binding happens only for positions below getItemCount, which is zero while
            // descriptions is null, so get is never called on a null list.
            holder.tvGoodsDesc.setText(descriptions.get(position));
        }

        @Override
        public int getItemCount() {
            return descriptions == null ? 0 : descriptions.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvGoodsDesc;
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvGoodsDesc = itemView.findViewById(R.id.tv_goods_desc);
            }
        }
    }
}
