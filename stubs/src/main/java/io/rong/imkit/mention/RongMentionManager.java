// Stand-in for RongCloud IMKit's RongMentionManager: @-mentions typed into the input (group chats only).
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** The mentions pending for the message being sent: none, as the app has only private chats. */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
