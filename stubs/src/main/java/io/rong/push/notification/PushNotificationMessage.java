// Stand-in for RongCloud push's PushNotificationMessage: what a push notification carries.
package io.rong.push.notification;

/**
 * Keeps four fields only; RongCloud's class also carries the conversation type, sender and more.
 */
public class PushNotificationMessage {
    private final String pushTitle;
    private final String pushContent;
    private final String targetId;
    private final String pushData;

    public PushNotificationMessage(String pushTitle, String pushContent, String targetId, String pushData) {
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.targetId = targetId;
        this.pushData = pushData;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPushData() {
        return pushData;
    }
}
