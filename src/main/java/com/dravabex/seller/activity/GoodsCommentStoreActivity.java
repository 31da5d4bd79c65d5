/*
 * Shows the user comments fetched for one goods id taken from the launch intent, each row with
 * avatar, author name, dotted date and text. initView builds the list with load-more turned off.
 * initData then checks the id, shows a loading dialog and hands the server's whole list to the
 * adapter in one step. There is no paging: one request fills the screen.
 */
package com.dravabex.seller.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dravabex.common.base.BaseActivity;
import com.dravabex.seller.R;
import com.dravabex.seller.databinding.ItemGoodsCommentStoreBinding;
import com.dravabex.seller.model.UserComment;
import com.dravabex.seller.net.HttpRequest;
import com.dravabex.seller.net.ResponseListCallback;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.StringUtils;
import com.dravabex.seller.utils.TimeUtils;
import com.dravabex.seller.view.recyclerview.CommonBindingRecyclerAdapter;
import com.dravabex.seller.view.recyclerview.RecycleViewDivider;
import com.dravabex.seller.view.titlebar.BackTitleBar;

import java.util.List;

public class GoodsCommentStoreActivity extends BaseActivity {
    public static final String KEY_GOODS_ID = "key_goods_id";

    private BackTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private CommonBindingRecyclerAdapter<UserComment, ItemGoodsCommentStoreBinding> adapter;

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Load-more is off, and initData issues one request with no further pages fetched.
        refreshLayout.setEnableLoadMore(false);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMActivity()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getMActivity(), 0, 1, getResources().getColor(R.color.division_line)));
        // The generic adapter inflates item_goods_comment_store and calls onBindItem with each
        // UserComment and its data binding.
        recyclerView.setAdapter(adapter = new CommonBindingRecyclerAdapter<UserComment, ItemGoodsCommentStoreBinding>(getMActivity(), R.layout.item_goods_comment_store) {
            @Override
            protected void onBindItem(ItemGoodsCommentStoreBinding binding, UserComment userComment) {
                ImageLoadUtils.loadRoundImage(new ImageBuilder(getMActivity(), userComment.getAuthorAvatar(), binding.ivAvatar)
                        .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                        .setError(R.drawable.icon_default_avatar_rect));
                binding.tvName.setText(userComment.getAuthorName());
                // The timestamp is shown as a dot-separated year-month-day string produced by
                // TimeUtils.
                binding.tvTime.setText(TimeUtils.getDateFormatDotYMD(userComment.getTimestamp()));
                binding.tvComment.setText(userComment.getContent());
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_goods_comment_store;
    }

    @Override
    protected void initData() {
        String goodsId = getIntent().getStringExtra(KEY_GOODS_ID);
        // An absent or empty id closes the screen before any request, so neither the title nor the
        // loading dialog appears.
        if (TextUtils.isEmpty(goodsId)) {
            LogUtils.e("商品ID为空！");
            finish();
            return;
        }
        titleBar.setTitle("好评仓库");
        showLoadingDialog();
        HttpRequest.getInstance().getGoodsComments(goodsId, new ResponseListCallback<UserComment>(UserComment.class) {
            @Override
            public void onSuccess(List<UserComment> list) {
                // The response can arrive after the screen closed, so UI work happens only while
                // the activity exists and is not finishing.
                if (getMActivity() != null && !getMActivity().isFinishing()) {
                    dismissLoadingDialog();
                    adapter.notify(list);
                }
            }

            @Override
            public void onFail(int i, String s) {
                if (getMActivity() != null && !getMActivity().isFinishing()) {
                    dismissLoadingDialog();
                    // On failure the dialog is dismissed and the code and message are logged; the
                    // list keeps its previous contents and the user sees no message.
                    LogUtils.e(i + ": " + StringUtils.getNotNullStr(s));
                }
            }
        });
    }

    /**
     * Puts goodsId under KEY_GOODS_ID, which initData reads back.
     */
    public static void start(Context context, String goodsId) {
        Intent starter = new Intent(context, GoodsCommentStoreActivity.class);
        starter.putExtra(KEY_GOODS_ID, goodsId);
        context.startActivity(starter);
    }

}
