// Stand-in for RongCloud IMKit's Event: the events the conversation screen follows on the kit's event bus.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {
    /** Upload progress (0..100) of a message being sent. */
    public static class OnReceiveMessageProgressEvent {
        private Message message;
        private int progress;

        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    public static class MessageSentStatusUpdateEvent {
        private final Message message;
        private final Message.SentStatus sentStatus;

        public MessageSentStatusUpdateEvent(Message message, Message.SentStatus sentStatus) {
            this.message = message;
            this.sentStatus = sentStatus;
        }

        public Message getMessage() {
            return message;
        }

        public Message.SentStatus getSentStatus() {
            return sentStatus;
        }
    }

    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int[] messageIds) {
            this.messageIds = messageIds;
        }

        public int[] getMessageIds() {
            return messageIds;
        }
    }
}
