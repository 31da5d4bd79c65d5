// Stand-in for RongCloud IMKit's built-in item providers: text, image and voice messages, and a row for unknown content.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public final class MessageItemProviders {
    private MessageItemProviders() {
    }

    public static void registerDefaults() {
        RongIM.registerMessageTemplate(new TextMessageItemProvider());
        RongIM.registerMessageTemplate(new ImageMessageItemProvider());
        RongIM.registerMessageTemplate(new VoiceMessageItemProvider());
    }

    /** A bubble: green for sent, white for received. */
    static void bubble(View view, UIMessage message) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dp(view.getContext(), 6));
        shape.setColor(message.getMessageDirection() == Message.MessageDirection.SEND ? Color.parseColor("#9EEA6A") : Color.WHITE);
        view.setBackground(shape);
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static TextView textView(Context context) {
        TextView view = new TextView(context);
        int pad = dp(context, 10);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setMaxWidth(dp(context, 240));
        return view;
    }

    @ProviderTag(messageContent = TextMessage.class)
    public static class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return textView(context);
        }

        @Override
        public void bindView(View view, int position, TextMessage content, UIMessage message) {
            bubble(view, message);
            ((TextView) view).setText(content.getContent());
        }

        @Override
        public Spannable getContentSummary(TextMessage data) {
            return new SpannableString(data.getContent() == null ? "" : data.getContent());
        }

        @Override
        public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        }
    }

    @ProviderTag(messageContent = ImageMessage.class)
    public static class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            ImageView view = new ImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(dp(context, 120), dp(context, 120)));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return view;
        }

        @Override
        public void bindView(View view, int position, ImageMessage content, UIMessage message) {
            Uri uri = content.getLocalUri() != null ? content.getLocalUri()
                    : content.getThumUri() != null ? content.getThumUri() : content.getRemoteUri();
            view.setBackgroundColor(Color.LTGRAY);
            Glide.with(view).load(uri).into((ImageView) view);
        }

        @Override
        public Spannable getContentSummary(ImageMessage data) {
            return new SpannableString("[图片]");
        }

        /**
         * Clicking an image does nothing in this stub, unlike IMKit, which opens the picture
         * viewer.
         */
        @Override
        public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        }
    }

    @ProviderTag(messageContent = VoiceMessage.class)
    public static class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return textView(context);
        }

        @Override
        public void bindView(View view, int position, VoiceMessage content, UIMessage message) {
            bubble(view, message);
            ((TextView) view).setText(content.getDuration() + "\"");
        }

        @Override
        public Spannable getContentSummary(VoiceMessage data) {
            return new SpannableString("[语音]");
        }

        /**
         * Clicking a voice message does nothing here, unlike IMKit, which plays the recording.
         */
        @Override
        public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        }
    }

    /** Content with no registered template: its type name in a bubble. */
    public static class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
        @Override
        public View newView(Context context, ViewGroup group) {
            return textView(context);
        }

        @Override
        public void bindView(View view, int position, MessageContent content, UIMessage message) {
            bubble(view, message);
            ((TextView) view).setText("[" + message.getMessage().getObjectName() + "]");
        }

        @Override
        public Spannable getContentSummary(MessageContent data) {
            return new SpannableString("[消息]");
        }

        @Override
        public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        }
    }
}
