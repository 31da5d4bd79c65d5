/*
 * Displays custom LinkMessage content inside the RongCloud IM chat list. newView inflates
 * im_link_message and stores its child views in a ViewHolder kept as the view's tag. bindView
 * casts that tag back, picks a bubble background from the message direction, loads the cover image
 * and sets the title. getContentSummary supplies the short preview text, and onItemClick opens the
 * link in WebViewActivity.
 */
package com.dravabex.seller;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravabex.seller.activity.WebViewActivity;
import com.dravabex.seller.im.LinkMessage;
import com.dravabex.seller.utils.ImageBuilder;
import com.dravabex.seller.utils.ImageLoadUtils;
import com.dravabex.seller.utils.StringUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * The annotation ties this provider to LinkMessage content, so the IM kit uses it to render and
 * handle that message type.
 */
@ProviderTag(messageContent = LinkMessage.class)
public class LinkMessageProvider extends IContainerItemProvider.MessageProvider<LinkMessage> {
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_link_message, null);
        ViewHolder holder = new ViewHolder();
        holder.tvTitle = view.findViewById(R.id.tv_title);
        holder.tvDesc = view.findViewById(R.id.tv_description);
        holder.ivImage = view.findViewById(R.id.iv_image);
        // bindView gets the holder back by casting this tag. It therefore assumes every view it
        // receives was created by newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, LinkMessage linkMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Messages this user sent get the right-side white bubble. All other directions get the
        // left bubble.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            view.setBackgroundResource(R.drawable.im_message_right_white);
        } else {
            view.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        // The cover is loaded with center-crop and rounded corners. The placeholder shows while it
        // loads and the error drawable shows if loading fails.
        ImageLoadUtils.loadRoundImage(new ImageBuilder(view.getContext(), linkMessage.getCoverUrl(), holder.ivImage)
                .setPlaceHolder(R.drawable.icon_default_square_round)
                .setError(R.drawable.icon_default_error_square_round)
                .setScaleType(ImageView.ScaleType.CENTER_CROP));
        holder.tvTitle.setText(linkMessage.getName());
    }

    @Override
    public Spannable getContentSummary(LinkMessage linkMessage) {
        // The preview is the fixed "[链接] " prefix followed by the link name.
        return new SpannableString("[链接] " + StringUtils.getNotNullStr(linkMessage.getName()));
    }

    @Override
    public void onItemClick(View view, int i, LinkMessage linkMessage, UIMessage uiMessage) {
        WebViewActivity.start(view.getContext(), linkMessage.getLinkUrl(), linkMessage.getName(), linkMessage.getCoverUrl(), true);
    }

    class ViewHolder {
        TextView tvTitle, tvDesc;
        ImageView ivImage;
    }
}
