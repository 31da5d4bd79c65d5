/*
 * Screen where the user names a new tag and gathers customers into a six-column grid. The title
 * bar's confirm button sends the trimmed name and the gathered consumer ids to
 * HttpRequest.updateTagConsumerList, and on success it closes with RESULT_OK. consumerList is the
 * one piece of state shared by the confirm handler, the event subscriber and ConsumerAdapter. The
 * subscriber, registered in initData and unregistered in onDestroy, replaces that list whenever a
 * TagConsumerEvent arrives. The adapter switches between a normal mode with trailing add and
 * remove cells and a delete mode that shows only consumers with delete icons, and tvCancelDelete
 * returns it to normal mode.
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

public class CreateTagActivity extends BaseActivity {
    private EditText etTagName;
    private TextView tvErrorTip;
    private RecyclerView recyclerView;
    private ConsumerAdapter adapter;

    private TextView tvCancelDelete;

    /**
     * Selected consumers in display order; grid positions 0..size-1 map straight onto this list,
     * and both the confirm handler and the add cell read ids from it.
     */
    List<TagConsumerInfo.Consumer> consumerList = new ArrayList<>();

    /**
     * Pixel size requested for every consumer avatar load, computed once at the end of initView.
     */
    private int itemAvatarWidth;

    @Override
    protected void initView() {
        BackTextTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("新建标签");
        titleBar.setRightText("确定");
        titleBar.setRightStyle(14, Color.WHITE);
        titleBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only name stops here before any request and shows the same
                // error tip that the text watcher toggles.
                String tagName = etTagName.getText().toString().trim();
                if (TextUtils.isEmpty(tagName)) {
                    tvErrorTip.setVisibility(View.VISIBLE);
                    return;
                }
                JSONArray consumerIds = new JSONArray();
                // Ids are collected in list order; with no consumers an empty array is still sent,
                // so a tag can be saved with nobody in it.
                if (consumerList.size() > 0) {
                    for (TagConsumerInfo.Consumer consumer : consumerList) {
                        consumerIds.add(consumer.getConsumerId());
                    }
                }
                HttpRequest.getInstance().updateTagConsumerList(-1L, tagName
                        , 2
                        , consumerIds, new ResponseObjectCallback<SimpleModel>(SimpleModel.class) {
                            @Override
                            public void onSuccess(SimpleModel simpleModel) {
                                // The response can arrive after the user has left, and the
                                // isFinishing check keeps it from acting on a screen that is
                                // already closing.
                                if (!isFinishing()) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }

                            @Override
                            public void onFail(int i, String s) {
                                // The screen stays open, so tapping the confirm button again
                                // retries the save.
                                if (!isFinishing()) {
                                    LogUtils.e("保存失败：" + i + ", " + StringUtils.getNotNullStr(s));
                                    ToastUtils.showToast("保存失败");
                                }
                            }
                        });
            }
        });

        etTagName = findViewById(R.id.et_tag_name);
        tvErrorTip = findViewById(R.id.tv_error_tip);
        recyclerView = findViewById(R.id.recycler_view);
        // Six columns match the divisor used for itemAvatarWidth at the end of this method.
        recyclerView.setLayoutManager(new GridLayoutManager(getMActivity(), 6));
        recyclerView.setAdapter(adapter = new ConsumerAdapter());
        tvCancelDelete = findViewById(R.id.tv_cancel_delete);
        tvCancelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving delete mode changes getItemCount from size to size+2 (or 1 when empty),
                // so a full refresh is needed rather than per-item notifications.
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
            public void afterTextChanged(Editable s) {
                // Tip visibility follows the trimmed text, so typing only spaces keeps the error
                // shown.
                String editStr = s.toString().trim();
                if (TextUtils.isEmpty(editStr)) {
                    tvErrorTip.setVisibility(View.VISIBLE);
                } else {
                    tvErrorTip.setVisibility(View.GONE);
                }
            }
        });

        int dp12 = getResources().getDimensionPixelOffset(R.dimen.dp_12);
        // Each cell gets the first screen-size value minus dp12, split six ways, minus another
        // dp12; e.g. 1080 and 36 give (1080-36)/6-36 = 138 px.
        itemAvatarWidth = (ScreenUtils.getScreenSize()[0] - dp12) / 6 - dp12;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_create_tag;
    }

    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy, so selection events are received only between
        // these two calls.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagConsumerSelectEvent(TagConsumerEvent tagConsumerEvent) {
        // The event carries the full selection, so the old list is discarded rather than merged; a
        // null customer list leaves it empty. The adapter's normal/delete state is not changed
        // here.
        consumerList.clear();
        List<CustomerInfo> customers = tagConsumerEvent.getCustomers();
        if (customers != null) {
            for (CustomerInfo consumerInfo : customers) {
                TagConsumerInfo.Consumer consumer = new TagConsumerInfo.Consumer();
                consumer.setConsumerId(consumerInfo.getId());
                consumer.setConsumerAvatar(consumerInfo.getAvatar());
                consumer.setShowName(consumerInfo.getName());
                consumerList.add(consumer);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void start(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, CreateTagActivity.class);
        // Started for a result so the caller receives RESULT_OK after a successful save.
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Grid adapter that reads consumerList directly. In STATE_NORMAL it shows the consumers, then
     * an add cell at index size and a remove cell at size+1 (only the add cell when the list is
     * empty). In STATE_DELETE it shows only the consumers, each with a delete icon.
     */
    class ConsumerAdapter extends RecyclerView.Adapter<ViewHolder> {
        static final int STATE_NORMAL = 1;
        static final int STATE_DELETE = 2;

        private int state = STATE_NORMAL;

        /**
         * Callers follow this with notifyDataSetChanged, because the state changes the item count.
         */
        void setState(int state) {
            this.state = state;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getMActivity())
                    .inflate(R.layout.item_tag_consumer, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Three cases by position: a consumer, the add cell at exactly size, and otherwise the
            // remove cell at size+1, which is reached only in STATE_NORMAL with a non-empty list.
            if (position < consumerList.size()) {
                TagConsumerInfo.Consumer consumer = consumerList.get(holder.getAdapterPosition());
                ImageLoadUtils.loadRoundImage(new ImageBuilder(mActivity, consumer.getConsumerAvatar(), holder.ivAvatar)
                        .setPlaceHolder(R.drawable.icon_default_square_round)
                        .setError(R.drawable.icon_default_error_square_round)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setSize(itemAvatarWidth, itemAvatarWidth));
                holder.tvName.setText(consumer.getShowName());
                if (state == ConsumerAdapter.STATE_NORMAL) {
                    // Recycled holders may still show the delete icon from delete mode, so normal
                    // state hides it explicitly.
                    holder.ivDelete.setVisibility(View.GONE);
                } else if (state == ConsumerAdapter.STATE_DELETE) {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time because earlier removals shift
                            // items after this holder was bound; NO_POSITION means the holder is
                            // leaving the list and the click is dropped.
                            int position = holder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            consumerList.remove(position);
                            // Removing the last consumer ends delete mode so the grid falls back
                            // to its single add cell; the count formula changes, so a full refresh
                            // is used.
                            if (consumerList.isEmpty()) {
                                tvCancelDelete.setVisibility(View.GONE);
                                adapter.setState(ConsumerAdapter.STATE_NORMAL);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Otherwise only the removed cell is animated out; the holders
                                // left behind still work because their listeners look up the
                                // current position.
                                adapter.notifyItemRemoved(position);
                            }
                        }
                    });
                }

                holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConsumerDetailActivity.Companion.start(getMActivity(), consumer.getConsumerId());
                    }
                });
            } else if (position == consumerList.size()){
                holder.tvName.setText("添加客户");
                holder.ivDelete.setVisibility(View.GONE);
                holder.ivAvatar.setImageResource(R.drawable.icon_tag_consumer_add);
                holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Current ids go to the selection screen as a long array in list order; an
                        // empty list passes an empty array.
                        long[] consumerId = new long[consumerList.size()];
                        for(int i = 0; i < consumerId.length; i++){
                            consumerId[i] = consumerList.get(i).getConsumerId();
                        }
                        TagConsumerSelectActivity.start(getMActivity(), consumerId);
                    }
                });
            } else {
                holder.tvName.setText("移除客户");
                holder.ivDelete.setVisibility(View.GONE);
                holder.ivAvatar.setImageResource(R.drawable.icon_tag_consumer_delete);
                holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete mode drops the add and remove cells, so the count goes from
                        // size+2 to size.
                        adapter.setState(STATE_DELETE);
                        adapter.notifyDataSetChanged();
                        tvCancelDelete.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Example in STATE_NORMAL: 3 consumers give 5 cells and 0 consumers give 1; a state
            // other than the two constants yields no cells.
            if (state == STATE_NORMAL) {
                if (consumerList == null || consumerList.isEmpty()) {
                    return 1;
                }
                return consumerList.size() + 2;
            } else if (state == STATE_DELETE) {
                return consumerList.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * Avatar, name and delete-icon views of item_tag_consumer, shared by consumer, add and remove
     * cells alike.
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
