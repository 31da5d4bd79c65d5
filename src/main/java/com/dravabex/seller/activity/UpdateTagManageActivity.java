/*
 * Edits one tag: its name, when the group type allows it, and the customers attached to it.
 * initData() loads the tag by id into tagConsumerInfo. The name field, the customer grid, the
 * event handler and the confirm button all read and change that object in place. A
 * TagConsumerEvent from the event bus replaces the customer list. Confirm sends the name and every
 * customer id, then returns RESULT_OK and closes on success. ConsumerAdapter switches between a
 * normal layout and a delete layout.
 */
package com.dravabex.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.LogUtils;
import com.dravabex.common.base.BaseActivity;
import com.dravabex.seller.R;
import com.dravabex.seller.customer.ConsumerDetailActivity;
import com.dravabex.seller.event.TagConsumerEvent;
import com.dravabex.seller.model.CustomerInfo;
import com.dravabex.seller.model.SimpleModel;
import com.dravabex.seller.model.TagConsumerInfo;
import com.dravabex.seller.net.HttpRequest;
import com.dravabex.seller.net.ResponseObjectCallback;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.ScreenUtils;
import com.dravabex.seller.utils.StringUtils;
import com.dravabex.seller.utils.ToastUtils;
import com.dravabex.seller.view.titlebar.BackTextTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateTagManageActivity extends BaseActivity {

    private static final String KEY_TAG_ID = "key_tag_id";

    private TextView tvTagName;
    private RelativeLayout rlTagName;
    private EditText etTagName;
    private TextView tvErrorTip;
    private RecyclerView recyclerView;
    private ConsumerAdapter adapter;
    private TextView tvCancelDelete;
    /**
     * Null until the fetch succeeds. The load callback swaps a null consumer list for an empty
     * one, so the code that reads the list afterwards can use it directly.
     */
    private TagConsumerInfo tagConsumerInfo;
    /**
     * Pixel width and height of each avatar in the six-column grid, set at the end of initView().
     */
    private int itemAvatarWidth;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_update_tag_manage;
    }

    @Override
    protected void initView() {
        BackTextTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("编辑标签");
        titleBar.setRightText("确定");
        titleBar.setRightStyle(14, Color.WHITE, R.drawable.bg_create_tag);
        titleBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 更新标签内容
                if (tagConsumerInfo == null) return;
                // Checks the name held in tagConsumerInfo, which the text watcher keeps equal to
                // the trimmed field text.
                if (TextUtils.isEmpty(tagConsumerInfo.getTagName())) {
                    ToastUtils.showToast("标签名称为空！");
                    return;
                }
                // Builds the id list from the in-memory consumer list, so it already reflects any
                // additions or removals made on this screen.
                JSONArray consumerList = new JSONArray();
                for (TagConsumerInfo.Consumer consumer : tagConsumerInfo.getConsumerList()) {
                    consumerList.add(consumer.getConsumerId());
                }
                HttpRequest.getInstance().updateTagConsumerList(tagConsumerInfo.getTagId(),
                        tagConsumerInfo.getTagName(),
                        1, consumerList, new ResponseObjectCallback<SimpleModel>(SimpleModel.class) {
                            @Override
                            public void onSuccess(SimpleModel simpleModel) {
                                if (isFinishing()) return;
                                // RESULT_OK is what makes TagManageActivity reload its list.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                if (isFinishing()) return;
                                LogUtils.e("保存失败：" + code + ", " + StringUtils.getNotNullStr(msg));
                                ToastUtils.showToast("保存失败");
                            }
                        });
            }
        });
        tvTagName = findViewById(R.id.tv_tag_name);
        rlTagName = findViewById(R.id.rl_tag_name);
        etTagName = findViewById(R.id.et_tag_name);
        tvErrorTip = findViewById(R.id.tv_error_tip);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getMActivity(), 6));
        recyclerView.setAdapter(adapter = new ConsumerAdapter());

        tvCancelDelete = findViewById(R.id.tv_cancel_delete);
        // Leaves delete mode, which hides the delete badges and brings back the add and remove
        // cells.
        tvCancelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvCancelDelete.setVisibility(View.GONE);
                adapter.setState(ConsumerAdapter.STATE_NORMAL);
                adapter.notifyDataSetChanged();
            }
        });

        etTagName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so a name of only spaces counts as empty, shows the error
                // tip and is then rejected by the confirm button.
                String tagName = editable.toString().trim();
                if (TextUtils.isEmpty(tagName)) {
                    tvErrorTip.setVisibility(View.VISIBLE);
                } else {
                    tvErrorTip.setVisibility(View.GONE);
                }
                // Edits made before the tag has loaded are not stored. setText() in the load
                // callback also fires this watcher after tagConsumerInfo is assigned, so the
                // loaded name is written back trimmed.
                if (tagConsumerInfo != null) {
                    tagConsumerInfo.setTagName(tagName);
                }
            }
        });

        int padding = getResources().getDimensionPixelOffset(R.dimen.dp_12);
        int totalWidth = ScreenUtils.getScreenSize()[0];
        // Splits the screen width into six columns with one padding at the left and one per
        // column. For example, a width of 1080 and a padding of 36 give (1080 - 36) / 6 - 36 = 138
        // pixels.
        itemAvatarWidth = (totalWidth - padding) / 6 - padding;
    }

    @Override
    protected void initData() {
        // Falls back to -1 when the extra is missing; start() always supplies it.
        long tagId = getIntent().getLongExtra(KEY_TAG_ID, -1);
        if (tagId == -1) {
            LogUtils.e("标签ID错误");
            finish();
            return;
        }
        HttpRequest.getInstance().getConsumerByTagId(tagId, new ResponseObjectCallback<TagConsumerInfo>(TagConsumerInfo.class) {
            @Override
            public void onSuccess(TagConsumerInfo tagConsumerInfo) {
                if (isFinishing()) return;
                if (tagConsumerInfo == null) return;
                UpdateTagManageActivity.this.tagConsumerInfo = tagConsumerInfo;
                if (UpdateTagManageActivity.this.tagConsumerInfo.getConsumerList() == null) {
                    UpdateTagManageActivity.this.tagConsumerInfo.setConsumerList(new ArrayList<TagConsumerInfo.Consumer>());
                }
                // Group type 0 gets the editable name field. Any other type shows the name
                // read-only, prefixed by its group name.
                if (UpdateTagManageActivity.this.tagConsumerInfo.getTagGroupType() == 0) {
                    tvTagName.setVisibility(View.GONE);
                    rlTagName.setVisibility(View.VISIBLE);
                    etTagName.setText(UpdateTagManageActivity.this.tagConsumerInfo.getTagName());
                } else {
                    tvTagName.setText(UpdateTagManageActivity.this.tagConsumerInfo.getTagGroupName() + ": " + UpdateTagManageActivity.this.tagConsumerInfo.getTagName());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                if (isFinishing()) return;
                LogUtils.e("获取标签信息失败：" + code + ", " + StringUtils.getNotNullStr(msg));
            }
        });

        // Paired with unregister() in onDestroy().
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagConsumerSelectEvent(TagConsumerEvent event) {
        List<TagConsumerInfo.Consumer> consumerList = new ArrayList<>();
        List<CustomerInfo> list = event.getCustomers();
        if (list != null) {
            for (CustomerInfo item : list) {
                TagConsumerInfo.Consumer consumer = new TagConsumerInfo.Consumer();
                consumer.setConsumerId(item.getId());
                consumer.setConsumerAvatar(item.getAvatar());
                consumer.setShowName(item.getName());
                consumerList.add(consumer);
            }
        }
        tagConsumerInfo.setConsumerList(consumerList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opened for a result so the caller can reload after a save.
     */
    public static void start(Activity activity, long tagId, int requestCode) {
        Intent intent = new Intent(activity, UpdateTagManageActivity.class);
        intent.putExtra(KEY_TAG_ID, tagId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * In normal state the grid shows one cell per customer, then an add cell and a remove cell. In
     * delete state it shows only customer cells, each with a delete badge.
     */
    class ConsumerAdapter extends RecyclerView.Adapter<ViewHolder> {

        static final int STATE_NORMAL = 1;
        static final int STATE_DELETE = 2;
        private int state = STATE_NORMAL;

        void setState(int state) {
            this.state = state;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(getMActivity()).inflate(R.layout.item_tag_consumer, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
            // Positions below the list size are customers, position size is the add cell, and size
            // + 1 is the remove cell. For example, with 3 customers, positions 0–2 are customers,
            // 3 adds and 4 removes.
            if (position < tagConsumerInfo.getConsumerList().size()) { // 显示对应的客户
                final TagConsumerInfo.Consumer consumer = tagConsumerInfo.getConsumerList().get(position);
                ImageLoadUtils.loadRoundImage(new ImageBuilder(mActivity, consumer.getConsumerAvatar(), viewHolder.ivAvatar)
                        .setPlaceHolder(R.drawable.icon_default_square_round)
                        .setError(R.drawable.icon_default_error_square_round)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setSize(itemAvatarWidth, itemAvatarWidth));
                viewHolder.tvName.setText(consumer.getShowName());
                if (state == STATE_NORMAL) {
                    viewHolder.ivDelete.setVisibility(View.GONE);
                } else if (state == STATE_DELETE) {
                    viewHolder.ivDelete.setVisibility(View.VISIBLE);
                    viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the live adapter position at click time, because the position
                            // captured at bind time goes stale once earlier removals shift the
                            // items.
                            int position = viewHolder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) return;
                            tagConsumerInfo.getConsumerList().remove(position);
                            // Removing the last customer exits delete mode, since delete state
                            // counts customers only and would otherwise show an empty grid.
                            if (tagConsumerInfo.getConsumerList().isEmpty()) {
                                tvCancelDelete.setVisibility(View.GONE);
                                adapter.setState(STATE_NORMAL);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Animates just this removal; the later cells shift down by one
                                // position.
                                adapter.notifyItemRemoved(position);
                            }
                        }
                    });
                }
                // Tapping a customer's avatar opens that customer's detail screen.
                viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConsumerDetailActivity.Companion.start(getMActivity(), consumer.getConsumerId());
                    }
                });
            } else if (position == tagConsumerInfo.getConsumerList().size()) { // 添加客户
                viewHolder.tvName.setText("添加客户");
                viewHolder.ivDelete.setVisibility(View.GONE);
                viewHolder.ivAvatar.setImageResource(R.drawable.icon_tag_consumer_add);
                viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (tagConsumerInfo == null) return;
                        // Copies the ids already on the tag, in list order, and passes them to the
                        // selection screen.
                        long[] consumerIds = new long[tagConsumerInfo.getConsumerList().size()];
                        for (int i = 0; i < consumerIds.length; i++) {
                            consumerIds[i] = tagConsumerInfo.getConsumerList().get(i).getConsumerId();
                        }
                        TagConsumerSelectActivity.start(getMActivity(), consumerIds);
                    }
                });
            } else { // 移除客户
                viewHolder.tvName.setText("移除客户");
                viewHolder.ivDelete.setVisibility(View.GONE);
                viewHolder.ivAvatar.setImageResource(R.drawable.icon_tag_consumer_delete);
                viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Entering delete mode also drops the add and remove cells, because
                        // getItemCount() then counts customers only.
                        setState(STATE_DELETE);
                        adapter.notifyDataSetChanged();
                        tvCancelDelete.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // No cells until the tag has loaded.
            if (tagConsumerInfo == null) {
                return 0;
            }
            if (state == STATE_NORMAL) {
                // With no customers only the add cell is counted, so the remove cell is hidden
                // when there is nothing to remove. Otherwise the count is the customers plus two,
                // e.g. 3 customers give 5 cells.
                return (tagConsumerInfo.getConsumerList() == null || tagConsumerInfo.getConsumerList().isEmpty() ? 1 : tagConsumerInfo.getConsumerList().size() + 2);
            } else if (state == STATE_DELETE) {
                // Delete state shows customer cells only.
                return tagConsumerInfo.getConsumerList().size();
            }
            return 0;
        }
    }

    /**
     * Holds the avatar, the name label and the delete badge of one grid cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivAvatar;
        private TextView tvName;
        private ImageView ivDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
