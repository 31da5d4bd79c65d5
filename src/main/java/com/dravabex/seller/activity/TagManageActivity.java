/*
 * Lists tags grouped by tag group and opens the screens that create or edit them. initData()
 * fetches the group list once. The title bar's right button opens CreateTagActivity, and tapping a
 * tag row opens UpdateTagManageActivity; both are opened for a result. A RESULT_OK from either
 * screen refetches the whole list, which replaces tagGroups and redraws TagAdapter. Each group row
 * builds its tag rows by hand inside a LinearLayout instead of using a nested list.
 */
package com.dravabex.seller.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.dravabex.common.base.BaseActivity;
import com.dravabex.seller.R;
import com.dravabex.seller.model.TagManageInfo;
import com.dravabex.seller.net.HttpRequest;
import com.dravabex.seller.net.ResponseListCallback;
import com.dravabex.seller.utils.StringUtils;
import com.dravabex.seller.view.titlebar.BackTextTitleBar;

import java.util.List;

public class TagManageActivity extends BaseActivity {

    /**
     * Request codes handed to the child screens so onActivityResult can tell which one returned,
     * though both paths trigger the same reload.
     */
    private static final int REQUEST_CODE_CREATE = 12;
    private static final int REQUEST_CODE_UPDATE = 11;

    /**
     * Null until the first successful fetch; getItemCount() reports zero rows while it is null.
     */
    private List<TagManageInfo> tagGroups;
    private TagAdapter adapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tag_manage;
    }

    @Override
    protected void initView() {
        BackTextTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("标签");
        titleBar.setRightText("新建");
        titleBar.setRightStyle(14, Color.WHITE);
        titleBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateTagActivity.start(getMActivity(), REQUEST_CODE_CREATE);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMActivity()));
        recyclerView.setAdapter(adapter = new TagAdapter());
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        HttpRequest.getInstance().getTagManageList(new ResponseListCallback<TagManageInfo>(TagManageInfo.class) {
            @Override
            public void onSuccess(List<TagManageInfo> tagManageInfoList) {
                // The callback can arrive after the user has left, so the response is dropped once
                // the activity is finishing.
                if (isFinishing()) return;
                // A null or empty response leaves the previous tagGroups in place, so a reload
                // that returns nothing does not clear the screen.
                if (tagManageInfoList != null && tagManageInfoList.size() > 0) {
                    tagGroups = tagManageInfoList;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (isFinishing()) return;
                LogUtils.e("获取标签列表失败：" + code + ", " + StringUtils.getNotNullStr(msg));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled create or edit leaves the list untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_UPDATE) {
                // 更新数据
                getData();
            } else if (requestCode == REQUEST_CODE_CREATE) {
                // 新建成功，刷新
                getData();
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TagManageActivity.class);
        context.startActivity(intent);
    }

    class TagAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(getMActivity()).inflate(R.layout.item_tag_manager, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TagManageInfo tagInfo = tagGroups.get(position);
            holder.tvTip.setText(tagInfo.getTagGroupName());
            // A group with no tags hides its container, but its header still shows the group name.
            if (tagInfo.getTagList() == null || tagInfo.getTagList().isEmpty()) {
                holder.llRoot.setVisibility(View.GONE);
            } else {
                holder.llRoot.setVisibility(View.VISIBLE);
                // Row views are recycled, so the previous group's tag views must be cleared here
                // or they would pile up.
                holder.llRoot.removeAllViews();
                for (final TagManageInfo.TagItem item : tagInfo.getTagList()) {
                    // Inflated with a null parent, so the item layout's own root layout params are
                    // not applied and the LinearLayout defaults are used.
                    View itemView = LayoutInflater.from(getMActivity()).inflate(R.layout.item_sub_tag_manage, null);
                    TextView tvTagName = itemView.findViewById(R.id.tv_tag_name);
                    tvTagName.setText(item.getTagName());
                    TextView tvCount = itemView.findViewById(R.id.tv_count);
                    // Shows the number from getTagUseNumFrEmp() followed by 人, so a count of 3
                    // reads "3人".
                    tvCount.setText(item.getTagUseNumFrEmp() + "人");

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // item is final per loop pass, so each row opens the edit screen for
                            // its own tag id.
                            UpdateTagManageActivity.start(getMActivity(), item.getTagId(), REQUEST_CODE_UPDATE);
                        }
                    });
                    holder.llRoot.addView(itemView);

                    // Adds a 1-pixel, full-width divider after every tag, including the last one.
                    View view = new View(getMActivity());
                    view.setBackgroundColor(getMActivity().getResources().getColor(R.color.cF1F1F1));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    holder.llRoot.addView(view, params);
                }
            }
        }

        @Override
        public int getItemCount() {
            return tagGroups == null ? 0 : tagGroups.size();
        }
    }

    /**
     * tvTip receives the group name and llRoot the column that the tag rows are added to.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTip;
        private LinearLayout llRoot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTip = itemView.findViewById(R.id.tv_tip);
            llRoot = itemView.findViewById(R.id.ll_root);
        }
    }
}
