/*
 * Finds a customer by phone number or WeChat ID and lets the user open a chat or send a friend
 * request. As the user types, a row echoing the input appears; submitting the search or tapping
 * that row calls searchConsumers. A successful search puts exactly one WechatInfo into consumers,
 * which the adapter shows. The row's button either opens a private chat or shows an input dialog
 * that leads to sendFriendRequest, which reads that same first entry. Each network callback
 * touches the UI only while the activity is not finishing.
 */
package com.dravabex.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.dravabex.common.base.BaseActivity;
import com.dravabex.common.base.dialog.InputDialog;
import com.dravabex.seller.R;
import com.dravabex.seller.databinding.ItemFriendSearchResultBinding;
import com.dravabex.seller.model.SimpleModel;
import com.dravabex.seller.model.WechatInfo;
import com.dravabex.seller.net.HttpRequest;
import com.dravabex.seller.net.ResponseObjectCallback;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.SoftKeyboardUtils;
import com.dravabex.seller.utils.StringUtils;
import com.dravabex.seller.utils.ToastUtils;
import com.dravabex.seller.view.PageEmptyView;
import com.dravabex.seller.view.recyclerview.BaseRecyclerAdapter;
import com.dravabex.seller.view.titlebar.ManualSearchTitleBar;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友
 */
public class AddFriendActivity extends BaseActivity {
    private ManualSearchTitleBar titleBar;
    private LinearLayout llSearch;
    private TextView tvSearchContent;
    private RecyclerView recyclerView;
    private ConsumerListAdapter adapter;
    private PageEmptyView emptyView;

    /**
     * Shared by the adapter and sendFriendRequest. It holds at most one result, and it is emptied
     * at the start of each search.
     */
    private List<WechatInfo> consumers = new ArrayList<>();

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        llSearch = findViewById(R.id.ll_search);
        tvSearchContent = findViewById(R.id.tv_search_content);
        recyclerView = findViewById(R.id.recycler_view);
        // The layout manager and adapter are set up before any search, so setData can be called as
        // soon as a search runs.
        recyclerView.setLayoutManager(new LinearLayoutManager(getMActivity()));
        recyclerView.setAdapter(adapter = new ConsumerListAdapter());
        emptyView = findViewById(R.id.view_empty_page);
        emptyView.setTipContent("此客户不存在");

        titleBar.setEditHint("输入手机号或微信号查找");
        titleBar.setListener(new ManualSearchTitleBar.OnInputSearchListener() {
            @Override
            public void onInput(String text) {
                // Empty input hides the shortcut row. Any other input shows the row with the typed
                // text, so tapping it searches that text.
                if (TextUtils.isEmpty(text)) {
                    llSearch.setVisibility(View.GONE);
                } else {
                    llSearch.setVisibility(View.VISIBLE);
                    tvSearchContent.setText(text);
                }
            }

            @Override
            public void onSearch(String content) {
                // The row is hidden before the empty check, so it disappears even when the toast
                // is shown.
                llSearch.setVisibility(View.GONE);
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("请输入搜索内容！");
                    return;
                }
                searchConsumers(content);
            }
        });
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this path trims the text; onSearch passes its content through unchanged.
                // searchConsumers then returns early if the trimmed text is empty.
                searchConsumers(tvSearchContent.getText().toString().trim());
                llSearch.setVisibility(View.GONE);
            }
        });

    }

    // 搜索微信号
    private void searchConsumers(String wechatNo) {
        // The keyboard is closed before the empty check, so it closes even when no request is
        // sent.
        SoftKeyboardUtils.closeSoftKeyboard(titleBar);
        if (TextUtils.isEmpty(wechatNo)) {
            return;
        }
        // The list is cleared and pushed to the adapter before the request, so an earlier result
        // is not shown while the new search runs.
        consumers.clear();
        adapter.setData(consumers);

        showLoadingDialog();
        HttpRequest.getInstance().searchFriendForward(wechatNo, new ResponseObjectCallback<WechatInfo>(WechatInfo.class) {
            @Override
            public void onSuccess(WechatInfo wechat) {
                // Skips all UI work if the activity is finishing when the response arrives.
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    // A null response and a response with an empty user name both count as "not
                    // found". In either case the list is hidden and the "此客户不存在" empty view is
                    // shown.
                    if (wechat == null || TextUtils.isEmpty(wechat.getSearchFrUserName())) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The list is cleared again before the add, so it ends up with exactly one
                    // element.
                    consumers.clear();
                    consumers.add(wechat);
                    adapter.setData(consumers);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    // A failed search only logs the error. The list stays empty from the earlier
                    // clear, and the empty view is left as it was.
                    LogUtils.e("搜索微信失败：" + errorCode + ": " + StringUtils.getNotNullStr(errorMessage));
                }
            }
        });
    }

    private void showAddFriendDialog() {
        InputDialog addFriendDialog = new InputDialog(getMActivity());
        addFriendDialog.setText("输入添加好友的微信验证信息。\r\n等待对方通过", "发送", "取消");
        addFriendDialog.setListener(new InputDialog.ClickListener() {
            @Override
            public void ok(String content) {
                sendFriendRequest(content);
            }

            @Override
            public void cancel() {
            }
        });
        addFriendDialog.enableEmptyContent(true).show();
    }

    private void sendFriendRequest(String body) {
        showLoadingDialog();
        // Both the search text and the user name come from consumers.get(0). This method is
        // reached only from the dialog, which is opened from a row the adapter drew from that
        // entry.
        HttpRequest.getInstance().addFriendForward(consumers.get(0).getSearchFrText(), body, consumers.get(0).getSearchFrUserName(), new ResponseObjectCallback<SimpleModel>(SimpleModel.class) {
            @Override
            public void onSuccess(SimpleModel model) {
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    ToastUtils.showToast("已发送好友请求");
                    // After a successful request the activity closes; on failure it stays open and
                    // only logs.
                    finish();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    LogUtils.e("发送好友请求失败：" + errorCode + ": " + StringUtils.getNotNullStr(errorMessage));
                }
            }
        });
    }

    public void click(View view) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_add_friend;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AddFriendActivity.class));
    }

    /**
     * Binds each WechatInfo to an item_friend_search_result row through its generated binding.
     */
    class ConsumerListAdapter extends BaseRecyclerAdapter<WechatInfo, ItemFriendSearchResultBinding> {
        ConsumerListAdapter() {
            super(getMActivity());
        }

        @Override
        protected void onBindItem(ItemFriendSearchResultBinding binding, WechatInfo wechat) {
            ImageLoadUtils.loadRoundImage(new ImageBuilder(getMActivity(), wechat.getSearchFrAvatar(), binding.ivAvatar)
                    .setPlaceHolder(R.drawable.icon_default_square_round)
                    .setError(R.drawable.icon_default_error_square_round));
            binding.tvName.setText(StringUtils.getNotNullStr(wechat.getSearchFrNickName(), wechat.getSearchFrUserName()));
            // The friend flag decides the button. Friends get "直接交流", which opens a private chat
            // by account ID. Everyone else gets "添加好友", which opens the verification dialog.
            if (wechat.isSearchFrIsFriend()) {
                binding.tvOk.setText("直接交流");
                binding.tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RongIM.getInstance().startPrivateChat(getMActivity(), wechat.getAccountId(), wechat.getShowName());
                        // The activity finishes right after the chat starts, so going back skips
                        // this search screen.
                        finish();
                    }
                });
            } else {
                binding.tvOk.setText("添加好友");
                binding.tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAddFriendDialog();
                    }
                });
            }
        }

        @Override
        protected int getItemViewResId() {
            return R.layout.item_friend_search_result;
        }
    }
}
