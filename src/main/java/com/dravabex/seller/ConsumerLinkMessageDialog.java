/*
 * Shows a dialog for sending a link message to a group of customers, with a five-column grid of
 * their avatars, the link description and a text field. The avatar size depends on the grid's
 * width, which is unknown until layout. So the constructor registers a one-shot layout listener
 * that computes the size and rebinds the adapter; until then avatars load without an explicit
 * size. setListener wires Send to pass the customer list and the trimmed text, and Cancel to the
 * cancel callback, each after dismissing the dialog.
 */
package com.dravabex.seller;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.model.CustomerInfo;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.ScreenUtils;
import com.dravabex.seller.view.recyclerview.SpacesItemDecoration;

import java.util.List;

public class ConsumerLinkMessageDialog extends Dialog {

    private List<CustomerInfo> customers;
    private String linkDesc;
    private String linkUrl;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    private TextView tvLinkContent;
    private EditText etContent;
    private TextView tvSend;
    private TextView tvCancel;

    /**
     * Side length of each square avatar in pixels; it stays zero until the first layout pass sets
     * it.
     */
    private int imageWidth;
    private ClickListener listener;

    public ConsumerLinkMessageDialog(Context context, List<CustomerInfo> customers, String linkDesc, String linkUrl) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The fields are set before initView runs, because initView shows linkDesc and the adapter
        // reads customers.
        this.customers = customers;
        this.linkDesc = linkDesc;
        this.linkUrl = linkUrl;
        View view = View.inflate(context, R.layout.dialog_consumer_link_message, null);
        initView(view);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Five columns leave four 10dp gaps. For a 1000px-wide grid where 10dp is 30px,
                // the size is (1000 - 120) / 5 = 176px.
                imageWidth = (recyclerView.getWidth() - 4 * ScreenUtils.dp2px(10)) / 5;
                adapter.notifyDataSetChanged();
                // Removing the listener makes it run only once; otherwise every later layout pass
                // would compute the width again and rebind the grid.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private void initView(View viewParent) {
        recyclerView = viewParent.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.addItemDecoration(new SpacesItemDecoration(5));
        recyclerView.setAdapter(adapter = new ImageAdapter());
        tvLinkContent = viewParent.findViewById(R.id.tv_link_content);
        tvLinkContent.setText(linkDesc);
        etContent = viewParent.findViewById(R.id.et_content);
        tvSend = viewParent.findViewById(R.id.tv_send);
        tvCancel = viewParent.findViewById(R.id.tv_cancel);
    }

    public interface ClickListener {
        void ok(List<CustomerInfo> customers, String info);
        void cancel();
    }

    public ConsumerLinkMessageDialog setListener(final ClickListener listener) {
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the same list given to the constructor, together with the trimmed
                // message, which may be empty.
                dismiss();
                if (listener != null) {
                    listener.ok(customers, etContent.getText().toString().trim());
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
        return this;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView ivImage;

        ViewHolder(View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.iv_image);
        }
    }

    class ImageAdapter extends RecyclerView.Adapter<ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_consumer_link_message, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Before layout has produced a width, the else branch loads the avatar at whatever
            // size the cell already has.
            if (imageWidth > 0) {
                // Forces the cell to an imageWidth square before loading, then asks for that size
                // with center cropping.
                ViewGroup.LayoutParams params = holder.ivImage.getLayoutParams();
                params.width = imageWidth;
                params.height = imageWidth;
                holder.ivImage.setLayoutParams(params);
                ImageLoadUtils.loadRoundImage(new ImageBuilder(getContext(), customers.get(position).getAvatar(), holder.ivImage)
                        .setPlaceHolder(R.drawable.icon_default_square_round)
                        .setError(R.drawable.icon_default_error_square_round)
                        .setSize(imageWidth, imageWidth)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP));
            } else {
                ImageLoadUtils.loadRoundImage(new ImageBuilder(getContext(), customers.get(position).getAvatar(), holder.ivImage)
                        .setPlaceHolder(R.drawable.icon_default_square_round)
                        .setError(R.drawable.icon_default_error_square_round));
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields zero items, so binding never indexes into it.
            return customers == null ? 0 : customers.size();
        }
    }

}
