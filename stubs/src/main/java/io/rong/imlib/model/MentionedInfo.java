// Stand-in for RongCloud IMLib's MentionedInfo: the users a message @-mentions.
package io.rong.imlib.model;

import java.util.List;

public class MentionedInfo {
    private final List<String> userIdList;
    private final String mentionedContent;

    public MentionedInfo(List<String> userIdList, String mentionedContent) {
        this.userIdList = userIdList;
        this.mentionedContent = mentionedContent;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }

    public String getMentionedContent() {
        return mentionedContent;
    }
}
