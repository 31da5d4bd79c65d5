/*
 * Shows a grid of images, three to a row, and lets the user pick up to nine of them, keeping the
 * picks in order in a list shared with the caller. Each cell loads either a local file or a remote
 * small image. Its number badge shows the image's 1-based place in the selection. Tapping the
 * badge toggles the image in that shared list, rebinds every cell so the numbers follow, and then
 * tells the SelectListener. Tapping the image opens a full-screen preview of all images.
 */
package com.dravabex.seller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.activity.ImagePreviewActivity;
import com.dravabex.seller.model.ImageFile;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.ScreenUtils;
import com.dravabex.seller.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<ImageSelectAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivImage;
        private FrameLayout flNumber;
        private TextView tvNumber;
        private View vCover;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            flNumber = itemView.findViewById(R.id.fl_number);
            tvNumber = itemView.findViewById(R.id.tv_number);
            vCover = itemView.findViewById(R.id.view_cover);
        }

    }

    private Context context;
    private List<ImageFile> allImages;
    /**
     * The caller's own list, held by reference: toggling adds to and removes from it, so the
     * caller reads the selection in pick order without any copy.
     */
    private List<ImageFile> selectImages;
    private int itemWidth;
    private SelectListener selectListener;

    public ImageSelectAdapter(Context context, List<ImageFile> allImages, List<ImageFile> selectImages) {
        this.context = context;
        this.allImages = allImages;
        this.selectImages = selectImages;
        // Three square cells share the screen width minus four dp_6 gaps; for example, a 1080 px
        // screen with dp_6 at 18 px gives (1080 - 72) / 3 = 336 px per cell.
        itemWidth = (ScreenUtils.getScreenSize()[0] - context.getResources().getDimensionPixelOffset(R.dimen.dp_6) * 4) / 3;
    }

    /**
     * Replaces the whole image list, with null treated as empty; the selection list is left as it
     * is.
     */
    public void notify(List<ImageFile> imageList) {
        if (imageList == null) {
            allImages = new ArrayList<>();
        } else {
            allImages = imageList;
        }
        notifyDataSetChanged();
    }

    /**
     * Only view holders created after this call get the new width, because the size is applied in
     * onCreateViewHolder.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_select, parent, false));
        ViewGroup.LayoutParams params = viewHolder.ivImage.getLayoutParams();
        params.width = params.height = itemWidth;
        viewHolder.ivImage.setLayoutParams(params);
        ViewGroup.LayoutParams coverParams = viewHolder.vCover.getLayoutParams();
        coverParams.width = coverParams.height = itemWidth;
        viewHolder.vCover.setLayoutParams(coverParams);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // An image with an empty local path is loaded from its remote small URL, and any other
        // image from the file at its path.
        ImageLoadUtils.loadImage(
                (TextUtils.isEmpty(allImages.get(position).getPath()) ?
                        new ImageBuilder(context, allImages.get(position).getImageUrl().getSmall()) :
                        new ImageBuilder(context, new File(allImages.get(position).getPath())))
                                .setImageView(viewHolder.ivImage)
                                .setPlaceHolder(R.drawable.icon_default_square)
                                .setError(R.drawable.icon_default_error_square_rectangle)
                                .setScaleType(ImageView.ScaleType.CENTER_CROP));
        // indexOf matches by ImageFile's equals; a selected image's place in the pick list becomes
        // its badge number, so the second pick shows 2.
        final int index = selectImages.indexOf(allImages.get(position));
        if (index >= 0) {
            viewHolder.tvNumber.setText(String.valueOf(index + 1));
            viewHolder.vCover.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvNumber.setText("");
            viewHolder.vCover.setVisibility(View.GONE);
        }
        viewHolder.flNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // index was taken at bind time. The limit only blocks adding: with nine already
                // picked, tapping a tenth shows a toast and changes nothing, while picked images
                // can still be removed.
                if (index < 0 && selectImages.size() > 8) {
                    ToastUtils.showToast("最多选择9张图片！");
                    return;
                }
                if (index >= 0) {
                    selectImages.remove(allImages.get(position));
                } else {
                    selectImages.add(allImages.get(position));
                }
                // Every cell is rebound, not only this one, because removing a pick shifts the
                // numbers of all later picks and each listener must capture its index again.
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSelectChange();
                }
            }

        });
        viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked image's path decides the mode for the whole preview: with no path,
                // every item's image URL object is passed; otherwise every item's local path is
                // passed, starting at the clicked position.
                if (TextUtils.isEmpty(allImages.get(viewHolder.getAdapterPosition()).getPath())) {
                    List mAllAttachImages = new ArrayList<>();
                    for (ImageFile e : allImages) {
                        mAllAttachImages.add(e.getImageUrl());
                    }
                    ImagePreviewActivity.Companion.startImage(context, mAllAttachImages, viewHolder.getAdapterPosition(), false);
                } else {
                    ArrayList<String> mAllAttachImages = new ArrayList<>();
                    for (ImageFile e : allImages) {
                        mAllAttachImages.add(e.getPath());
                    }
                    ImagePreviewActivity.Companion.start(context, mAllAttachImages, viewHolder.getAdapterPosition(), null, false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return allImages == null ? 0 : allImages.size();
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener{

        void onSelectChange();

    }

}
