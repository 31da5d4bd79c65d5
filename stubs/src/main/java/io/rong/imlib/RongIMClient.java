// Stand-in for RongCloud IMLib's RongIMClient: connection, message store, drafts, send and receive, all in this process.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * There is no cloud here: a connect accepts the token the backend hands out at login ("im-&lt;userId&gt;-..."),
 * a sent message is stored in its conversation and reported sent, and {@link #receiveMessage} is where
 * an incoming message enters (what the cloud would push).
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        PARAMETER_ERROR(33003, "parameter error"),
        MESSAGE_TYPE_NOT_REGISTERED(33004, "message type not registered"),
        NOT_CONNECTED(30001, "not connected"),
        TOKEN_INCORRECT(31004, "token incorrect");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);

        /** A holder for a value set later, e.g. from a callback. */
        public static class Result<T> {
            public T t;
        }
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** @param left messages still to come in this batch; returns true when the message was handled. */
        boolean onReceived(Message message, int left);
    }

    private static OnReceiveMessageListener receiveListener;
    private final List<OnReceiveMessageListener> observers = new CopyOnWriteArrayList<>();
    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    /**
     * Messages, conversations and drafts are kept only in these in-memory collections, so they are
     * gone when the process ends, unlike the SDK, which keeps them in an on-device database.
     */
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private int lastMessageId;
    private volatile String currentUserId;

    private RongIMClient() {
        registerType(TextMessage.class);
        registerType(ImageMessage.class);
        registerType(VoiceMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The user id comes from the token; the callback runs on the main thread. */
    public static void connect(final String token, final ConnectCallback callback) {
        // Unlike the SDK, which checks the token with the server, the user id is cut from the
        // token itself: "im-42-x" splits into "im", "42", "x" and gives "42". "im-42" (two parts)
        // and "im--x" (empty id) both give null, which leads to onTokenIncorrect. currentUserId is
        // set at once, even to null, before the callback is posted.
        String[] parts = token == null ? new String[0] : token.split("-", 3);
        final String userId = parts.length == 3 && "im".equals(parts[0]) && !parts[1].isEmpty() ? parts[1] : null;
        INSTANCE.currentUserId = userId;
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (userId == null) {
                callback.onTokenIncorrect();
            } else {
                callback.onSuccess(userId);
            }
        });
    }

    public void logout() {
        // Only the user id is cleared; there is no server session to end, unlike the SDK's logout.
        currentUserId = null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        INSTANCE.registerType(type);
    }

    private synchronized void registerType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** For the IM kit: told of every received message after the app's listener. */
    public void addReceiveObserver(OnReceiveMessageListener observer) {
        observers.add(observer);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "|" + targetId;
    }

    private synchronized Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    /** Gives a new message its id and puts it at the end of its conversation. */
    private synchronized void store(Message message) {
        if (message.getMessageId() == 0 || findMessage(message.getMessageId()) == null) {
            if (message.getMessageId() == 0) {
                message.setMessageId(++lastMessageId);
            }
            messages.add(message);
        }
        if (message.getSentTime() == 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        conversation(message.getConversationType(), message.getTargetId()).setLatestMessage(message);
    }

    private synchronized Message findMessage(int messageId) {
        for (Message message : messages) {
            if (message.getMessageId() == messageId) {
                return message;
            }
        }
        return null;
    }

    private static <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(value));
        }
    }

    /** Stores the message and reports it sent; it fails when not connected or its type is not registered. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here; the SDK uses them for the offline push
        // notification. Nothing goes over a network, so the only failures are a missing connection
        // or an unregistered object name. A failed message is still stored and attached before
        // onError.
        final ErrorCode error = currentUserId == null ? ErrorCode.NOT_CONNECTED
                : message.getObjectName() == null || !messageTypes.containsKey(message.getObjectName())
                ? ErrorCode.MESSAGE_TYPE_NOT_REGISTERED : null;
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        store(message);
        MAIN.post(() -> {
            if (callback != null) {
                callback.onAttached(message);
            }
            if (message.getSentStatus() == Message.SentStatus.CANCELED) {
                if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) callback).onCanceled(message);
                }
                return;
            }
            if (error != null) {
                Log.w(TAG, "send failed: " + error.getMessage());
                message.setSentStatus(Message.SentStatus.FAILED);
                if (callback != null) {
                    callback.onError(message, error);
                }
                return;
            }
            message.setSentStatus(Message.SentStatus.SENT);
            // The UId is a random UUID made here, not one assigned by a server as in the SDK.
            message.setUId(UUID.randomUUID().toString());
            // A media callback gets a single onProgress of 100 just before onSuccess, unlike the
            // SDK, which reports upload progress in steps.
            if (callback instanceof IRongCallback.ISendMediaMessageCallback) {
                ((IRongCallback.ISendMediaMessageCallback) callback).onProgress(message, 100);
            }
            if (callback != null) {
                callback.onSuccess(message);
            }
        });
    }

    /**
     * An incoming message, as the cloud would push it: the content goes over the wire (encode, then the
     * registered type's byte[] constructor), is stored as received, and the receive listeners run on the main thread.
     */
    public Message receiveMessage(String senderUserId, Conversation.ConversationType type, String targetId, MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> registered = tag == null ? null : messageTypes.get(tag.value());
        if (registered == null) {
            throw new IllegalArgumentException("message type not registered: " + content.getClass().getName());
        }
        MessageContent decoded;
        try {
            decoded = registered.getConstructor(byte[].class).newInstance((Object) content.encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(registered.getName() + " cannot be decoded", e);
        }
        decoded.setUserInfo(content.getUserInfo());
        final Message message = Message.obtain(targetId, type, decoded);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSenderUserId(senderUserId);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setUId(UUID.randomUUID().toString());
        store(message);
        MAIN.post(() -> {
            if (receiveListener != null) {
                receiveListener.onReceived(message, 0);
            }
            for (OnReceiveMessageListener observer : observers) {
                observer.onReceived(message, 0);
            }
        });
        return message;
    }

    /** Stores a message without sending it: outgoing when senderUserId is null or the current user. */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        boolean outgoing = senderUserId == null || senderUserId.equals(currentUserId);
        message.setMessageDirection(outgoing ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSenderUserId(outgoing ? currentUserId : senderUserId);
        message.setSentStatus(outgoing ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        store(message);
        success(callback, message);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
        Message message = findMessage(messageId);
        if (message != null) {
            message.setSentStatus(status);
        }
        success(callback, message != null);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (int id : messageIds) {
                messages.remove(findMessage(id));
            }
            for (Conversation conversation : conversations.values()) {
                if (conversation.getLatestMessageId() != 0 && findMessage(conversation.getLatestMessageId()) == null) {
                    List<Message> rest = conversationMessages(conversation.getConversationType(), conversation.getTargetId());
                    conversation.setLatestMessage(rest.isEmpty() ? null : rest.get(rest.size() - 1));
                }
            }
        }
        success(callback, true);
    }

    private synchronized List<Message> conversationMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.getConversationType() == type && message.getTargetId() != null && message.getTargetId().equals(targetId)) {
                list.add(message);
            }
        }
        return list;
    }

    /** Up to count messages older than oldestMessageId (-1: the latest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> list = conversationMessages(type, targetId);
        List<Message> result = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
            if (oldestMessageId <= 0 || list.get(i).getMessageId() < oldestMessageId) {
                result.add(list.get(i));
            }
        }
        success(callback, result);
    }

    /** The conversations that hold messages, the latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            for (Conversation conversation : conversations.values()) {
                if (conversation.getLatestMessage() != null) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        success(callback, list);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        conversation(type, targetId).setDraft(content);
        success(callback, true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        success(callback, conversation(type, targetId).getDraft());
    }

    public void clearTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        conversation(type, targetId).setDraft(null);
        success(callback, true);
    }
}
