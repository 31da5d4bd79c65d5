/*
 * Reads every image and then every video path from MediaStore into two parallel lists and shows
 * them in a four-column grid. Taps add or remove an item's position in selected, and the order of
 * that list gives both the badge numbers and the result order. send() turns the selection into
 * JSON and returns it with the original-image flag.
 */
package com.dravabex.seller.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.common.base.BaseActivity;
import com.dravabex.seller.R;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.view.titlebar.BackTitleBar;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择聊天发送的图片和视频。结果: Intent.EXTRA_RETURN_RESULT 为 JSON 对象 {"file://路径": 类型}
 * （1 图片，3 视频），按选择顺序；"sendOrigin" 为是否发送原图。
 */
public class PictureSelectorActivity extends BaseActivity {

    /**
     * These values go into the result JSON as each entry's type.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 3;
    private static final int MAX_SELECT = 9;

    /**
     * paths and types are parallel: index i in both describes the same grid cell. selected holds
     * those indexes in tap order.
     */
    private final List<String> paths = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private TextView tvSend;
    private CheckBox cbOrigin;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_picture_selector;
    }

    @Override
    protected void initView() {
        ((BackTitleBar) findViewById(R.id.title_bar)).setTitle("图片和视频");
        tvSend = findViewById(R.id.tv_send);
        cbOrigin = findViewById(R.id.cb_origin);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new MediaAdapter());
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        updateSend();
    }

    @Override
    protected void initData() {
        // Images are queried before videos, each newest first. The grid therefore shows all
        // images, then all videos, rather than one list merged by date.
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, TYPE_IMAGE);
        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, TYPE_VIDEO);
    }

    private void query(Uri uri, String dataColumn, String dateColumn, int type) {
        // Only the path column is projected, so it is column 0 in the loop below.
        Cursor cursor = getContentResolver().query(uri, new String[]{dataColumn}, null, null, dateColumn + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is gone are skipped for both lists together, so paths and types
                // stay the same length.
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                    types.add(type);
                }
            }
        } finally {
            // The cursor is closed in finally, so an exception while reading does not leave it
            // open.
            cursor.close();
        }
    }

    private void updateSend() {
        // With nothing selected the button is disabled; otherwise its label carries the count,
        // e.g. three picks show 3 in brackets.
        tvSend.setEnabled(!selected.isEmpty());
        tvSend.setText(selected.isEmpty() ? "发送" : "发送(" + selected.size() + ")");
    }

    private void send() {
        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order the items
        // were tapped.
        LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
        for (int index : selected) {
            result.put("file://" + paths.get(index), types.get(index));
        }
        Intent data = new Intent();
        data.putExtra(Intent.EXTRA_RETURN_RESULT, new Gson().toJson(result));
        data.putExtra("sendOrigin", cbOrigin.isChecked());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_select, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder holder, int position) {
            ImageLoadUtils.loadImage(new ImageBuilder(PictureSelectorActivity.this, new File(paths.get(position)), holder.ivImage));
            // order is the item's place in the tap order: after tapping positions 7 then 2,
            // position 2 shows badge 2 and position 7 shows badge 1.
            int order = selected.indexOf(position);
            holder.tvNumber.setText(order >= 0 ? String.valueOf(order + 1) : "");
            holder.vCover.setVisibility(order >= 0 ? View.VISIBLE : View.GONE);
            holder.flNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Boxing to Integer makes remove() take the value rather than an index. With
                    // selected [7, 2], tapping position 2 removes the value 2; remove(int 2) would
                    // throw instead.
                    Integer index = holder.getAdapterPosition();
                    if (selected.contains(index)) {
                        selected.remove(index);
                    } else if (selected.size() < MAX_SELECT) {
                        selected.add(index);
                    }
                    // A full refresh is needed because removing one pick renumbers every later
                    // badge, not just the tapped cell.
                    notifyDataSetChanged();
                    updateSend();
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView ivImage;
            FrameLayout flNumber;
            TextView tvNumber;
            View vCover;

            Holder(View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.iv_image);
                flNumber = itemView.findViewById(R.id.fl_number);
                tvNumber = itemView.findViewById(R.id.tv_number);
                vCover = itemView.findViewById(R.id.view_cover);
            }
        }
    }
}
