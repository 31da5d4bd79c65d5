// Stand-in for RongCloud IMKit's ConversationFragment: the conversation screen (stored messages drawn by the item providers, and the input bar).
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.MessageItemProviders;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** Reads the conversation from the activity's URI rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=.. */
public class ConversationFragment extends Fragment implements EventBus.Subscriber {
    private static final int HISTORY_COUNT = 100;
    private static final IContainerItemProvider.MessageProvider<?> UNKNOWN = new MessageItemProviders.UnknownMessageItemProvider();
    private final List<UIMessage> items = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private ListView listView;
    private RongExtension extension;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EDEDED"));
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setStackFromBottom(true);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context, this);
        root.addView(extension);
        RongContext.getInstance().getEventBus().register(this);
        initFragment(getActivity() == null ? null : getActivity().getIntent().getData());
        return root;
    }

    /** Sets the conversation from the URI and loads its stored messages and draft. */
    protected void initFragment(Uri uri) {
        if (uri == null || uri.getLastPathSegment() == null) {
            return;
        }
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        extension.setConversation(conversationType, targetId);
        // Only the latest 100 stored messages are read, once; unlike IMKit's fragment, no older
        // messages are loaded when the list is pulled down.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, HISTORY_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        items.clear();
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            items.add(new UIMessage(messages.get(i)));
                        }
                        refresh();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        RongIMClient.getInstance().getTextMessageDraft(conversationType, targetId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String draft) {
                if (!TextUtils.isEmpty(draft) && extension != null) {
                    extension.getInputEditText().setText(draft);
                    extension.getInputEditText().setSelection(draft.length());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /** The send button: sends the text as a TextMessage. */
    public void onSendToggleClick(View v, String text) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), null, null, null);
        }
    }

    /** Picked pictures (value 1): each is sent as an ImageMessage. */
    public void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean origin) {
        for (Map.Entry<String, Integer> entry : selectedMedias.entrySet()) {
            if (entry.getValue() == 1) {
                Uri uri = Uri.parse(entry.getKey());
                RongIM.getInstance().sendMediaMessage(Message.obtain(targetId, conversationType,
                        ImageMessage.obtain(uri, uri, origin)), null, null, null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (conversationType != null) {
            String text = extension.getInputEditText().getText().toString();
            if (TextUtils.isEmpty(text)) {
                RongIMClient.getInstance().clearTextMessageDraft(conversationType, targetId, null);
            } else {
                RongIMClient.getInstance().saveTextMessageDraft(conversationType, targetId, text, null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        extension.onDetached();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension == null || !extension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (extension == null || !extension.onRequestPermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Messages, progress, status, deletions and user info from the kit's event bus. */
    @Override
    public void onEvent(Object event) {
        if (event instanceof Message) {
            Message message = (Message) event;
            if (conversationType != message.getConversationType() || targetId == null || !targetId.equals(message.getTargetId())) {
                return;
            }
            UIMessage item = find(message);
            if (item == null) {
                items.add(new UIMessage(message));
            } else {
                item.setMessage(message);
            }
        } else if (event instanceof Event.OnReceiveMessageProgressEvent) {
            Event.OnReceiveMessageProgressEvent progress = (Event.OnReceiveMessageProgressEvent) event;
            UIMessage item = find(progress.getMessage());
            if (item != null) {
                item.setProgress(progress.getProgress());
            }
        } else if (event instanceof Event.MessageSentStatusUpdateEvent) {
            Event.MessageSentStatusUpdateEvent status = (Event.MessageSentStatusUpdateEvent) event;
            UIMessage item = find(status.getMessage());
            if (item != null) {
                item.setSentStatus(status.getSentStatus());
            }
        } else if (event instanceof Event.MessageDeleteEvent) {
            for (int id : ((Event.MessageDeleteEvent) event).getMessageIds()) {
                for (Iterator<UIMessage> it = items.iterator(); it.hasNext(); ) {
                    if (it.next().getMessageId() == id) {
                        it.remove();
                    }
                }
            }
        } else if (!(event instanceof UserInfo)) {
            return;
        }
        refresh();
    }

    /** The same object, else the same stored id. */
    private UIMessage find(Message message) {
        if (message == null) {
            return null;
        }
        for (UIMessage item : items) {
            if (item.getMessage() == message || (message.getMessageId() != 0 && item.getMessageId() == message.getMessageId())) {
                return item;
            }
        }
        return null;
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        if (listView != null && !items.isEmpty()) {
            listView.setSelection(items.size() - 1);
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** Rows are built afresh, since each provider's view differs. */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();
            final UIMessage item = items.get(position);
            final Message message = item.getMessage();
            IContainerItemProvider.MessageProvider<?> template = message.getContent() == null ? null
                    : RongIM.getMessageTemplate(message.getContent().getClass());
            final IContainerItemProvider.MessageProvider provider = template == null ? UNKNOWN : template;
            ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
            boolean center = tag != null && tag.centerInHorizontal();
            boolean showPortrait = !center && (tag == null || tag.showPortrait());
            boolean sent = item.getMessageDirection() == Message.MessageDirection.SEND;

            LinearLayout row = new LinearLayout(context);
            row.setPadding(dp(10), dp(6), dp(10), dp(6));
            row.setGravity((center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START) | Gravity.TOP);
            final View content = provider.newView(context, row);
            provider.bindView(content, position, message.getContent(), item);
            content.setOnClickListener(v -> {
                RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                if (listener == null || !listener.onMessageClick(v.getContext(), v, message)) {
                    provider.onItemClick(v, position, message.getContent(), item);
                }
            });
            content.setOnLongClickListener(v -> {
                RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                if (listener == null || !listener.onMessageLongClick(v.getContext(), v, message)) {
                    provider.onItemLongClick(v, position, message.getContent(), item);
                }
                return true;
            });

            String senderId = sent ? RongIMClient.getInstance().getCurrentUserId() : message.getSenderUserId();
            UserInfo user = message.getContent() != null && message.getContent().getUserInfo() != null
                    ? message.getContent().getUserInfo() : RongIM.getInstance().getUserInfo(senderId);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            if (showPortrait && !sent && user != null && user.getName() != null) {
                TextView name = new TextView(context);
                name.setText(user.getName());
                name.setTextSize(12);
                name.setTextColor(Color.GRAY);
                column.addView(name);
            }
            column.addView(content);
            View status = null;
            if (sent && item.getSentStatus() == Message.SentStatus.SENDING && (tag == null || tag.showProgress())) {
                status = new ProgressBar(context);
            } else if (sent && item.getSentStatus() == Message.SentStatus.FAILED && (tag == null || tag.showWarning())) {
                TextView warning = new TextView(context);
                warning.setText("!");
                warning.setTextColor(Color.RED);
                status = warning;
            }
            if (showPortrait && !sent) {
                row.addView(portrait(context, user, senderId));
            }
            if (status != null) {
                row.addView(status, new LinearLayout.LayoutParams(dp(24), dp(24)));
            }
            row.addView(column);
            if (showPortrait && sent) {
                row.addView(portrait(context, user, senderId));
            }
            return row;
        }

        private View portrait(Context context, final UserInfo user, final String userId) {
            ImageView view = new ImageView(context);
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setCornerRadius(dp(4));
            placeholder.setColor(Color.parseColor("#B0BEC5"));
            view.setBackground(placeholder);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(40), dp(40));
            params.setMargins(dp(6), 0, dp(6), 0);
            view.setLayoutParams(params);
            if (user != null && user.getPortraitUri() != null && !TextUtils.isEmpty(user.getPortraitUri().toString())) {
                Glide.with(view).load(user.getPortraitUri()).into(view);
            }
            final UserInfo shown = user != null ? user : new UserInfo(userId, null, null);
            view.setOnClickListener(v -> {
                RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                if (listener != null) {
                    listener.onUserPortraitClick(v.getContext(), conversationType, shown, targetId);
                }
            });
            view.setOnLongClickListener(v -> {
                RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                return listener != null && listener.onUserPortraitLongClick(v.getContext(), conversationType, shown, targetId);
            });
            return view;
        }
    }
}
