// Stand-in for RongCloud IMKit's RongIM: the kit's entry point (connect, user info, message types and templates, send, open a conversation).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.MessageItemProviders;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> TEMPLATES = new HashMap<>();
    private static final Map<String, UserInfo> USER_INFO = new HashMap<>();
    /** Ids the provider had no answer for yet: not asked again until refreshUserInfoCache. */
    private static final Set<String> ASKED = new HashSet<>();
    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "rong-user-info");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UserInfoProvider userInfoProvider;
    private static ConversationClickListener conversationClickListener;
    private OnSendMessageListener sendMessageListener;

    public interface UserInfoProvider {
        /** May return null and call refreshUserInfoCache once the user is known. */
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        /** Returns the message to send (possibly another one), or null to send nothing. */
        Message onSend(Message message);

        /** @param errorCode null when sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        UNKNOWN(-1), NOT_CONNECTED(30001), MESSAGE_TYPE_NOT_REGISTERED(33004);

        private final int value;

        SentMessageErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only three codes are defined in this stub, so any other client error code reaches onSent
         * as UNKNOWN, where IMKit's enum names many more of them.
         */
        static SentMessageErrorCode of(RongIMClient.ErrorCode code) {
            for (SentMessageErrorCode c : values()) {
                if (c.value == code.getValue()) {
                    return c;
                }
            }
            return UNKNOWN;
        }
    }

    /** Each returns true when it handled the click, so the kit does nothing more. */
    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    static {
        MessageItemProviders.registerDefaults();
        RongIMClient.getInstance().addReceiveObserver((message, left) -> {
            RongContext.getInstance().getEventBus().post(message);
            return false;
        });
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Call once from Application.onCreate, before the other calls. */
    public static void init(Context context) {
        // the kit's state is built in the static initializer; nothing more to set up without a cloud
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** The provider's @ProviderTag names the content it draws. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        }
        TEMPLATES.put(tag.messageContent(), provider);
    }

    /** The provider for a content type, or null. */
    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentType) {
        return TEMPLATES.get(contentType);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored in this stub, which always keeps answers in its in-memory
        // map, unlike IMKit, which uses the flag to decide whether the kit caches user info.
        userInfoProvider = provider;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        synchronized (USER_INFO) {
            USER_INFO.put(userInfo.getUserId(), userInfo);
            ASKED.remove(userInfo.getUserId());
        }
        RongContext.getInstance().getEventBus().post(userInfo);
    }

    /** The signed-in user's own name and portrait. */
    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    /**
     * From the cache; else null, and the user-info provider is asked once on a worker thread (it may
     * block); its answer goes to the cache and the conversation screen is redrawn.
     */
    public UserInfo getUserInfo(final String userId) {
        if (userId == null) {
            return null;
        }
        final UserInfoProvider provider = userInfoProvider;
        synchronized (USER_INFO) {
            UserInfo info = USER_INFO.get(userId);
            if (info != null || provider == null || !ASKED.add(userId)) {
                return info;
            }
        }
        WORKER.execute(() -> {
            UserInfo info = provider.getUserInfo(userId);
            if (info != null) {
                MAIN.post(() -> refreshUserInfoCache(info));
            }
        });
        return null;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /** Opens rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=.. (the app's conversation activity). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /** Through the send listener; the conversation screen sees the message and its status on the event bus. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener = sendMessageListener;
        Message toSend = listener == null ? message : listener.onSend(message);
        if (toSend == null) {
            return;
        }
        RongIMClient.getInstance().sendMessage(toSend, pushContent, pushData, kitCallback(listener, callback));
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    private static IRongCallback.ISendMessageCallback kitCallback(final OnSendMessageListener listener,
                                                                 final IRongCallback.ISendMessageCallback callback) {
        return new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {
                RongContext.getInstance().getEventBus().post(message);
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusUpdateEvent(message, message.getSentStatus()));
                if (listener != null) {
                    listener.onSent(message, null);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusUpdateEvent(message, message.getSentStatus()));
                if (listener != null) {
                    listener.onSent(message, SentMessageErrorCode.of(errorCode));
                }
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }

            @Override
            public void onProgress(Message message, int progress) {
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, progress);
                }
            }

            @Override
            public void onCanceled(Message message) {
                RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusUpdateEvent(message, message.getSentStatus()));
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onCanceled(message);
                }
            }
        };
    }

    /** Stops a media message that is still sending; it is then CANCELED. */
    public void cancelSendMediaMessage(Message message, RongIMClient.OperationCallback callback) {
        if (message.getSentStatus() != Message.SentStatus.SENDING) {
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        message.setSentStatus(Message.SentStatus.CANCELED);
        RongIMClient.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.CANCELED, null);
        RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusUpdateEvent(message, Message.SentStatus.CANCELED));
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void deleteMessages(final int[] messageIds, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean deleted) {
                RongContext.getInstance().getEventBus().post(new Event.MessageDeleteEvent(messageIds));
                if (callback != null) {
                    callback.onSuccess(deleted);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }
}
