/*
 * Represents one change in the friend-circle feed as a mutable object. The constructor fixes the
 * action type, one of the TYPE_ constants 1 through 6, and the setters fill in whichever of
 * position, circle id, comment id and the name fields that action needs. Nothing here checks that
 * the type is one of those constants, or that the filled fields suit it. String fields stay null
 * and position stays 0 until they are set.
 */
package com.dravabex.seller.event;

public class FriendCircleChangeEvent {
    public static final int TYPE_DELETE_ACTION = 1;
    public static final int TYPE_COMMENT_ACTION = 2;
    public static final int TYPE_LIKE_ACTION = 3;
    public static final int TYPE_LIKE_CANCEL_ACTION = 4;
    public static final int TYPE_CIRCLE_ADD = 5;
    public static final int TYPE_RETURN_COMMENT = 6;


    private int type;
    /**
     * Index of the affected item; stays 0 unless setPosition is called.
     */
    private int position;
    private String commentId;
    private String weChatName;
    private String replayWxId;
    private String returnName;

    public String getReplayWxId() {
        return replayWxId;
    }

    public void setReplayWxId(String replayWxId) {
        this.replayWxId = replayWxId;
    }

    public String getReturnName() {
        return returnName;
    }

    public void setReturnName(String returnName) {
        this.returnName = returnName;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * Set only through setCircleId, so it is null for events that never call it.
     */
    private String circleId;

    public FriendCircleChangeEvent(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getWeChatName() {
        return weChatName;
    }

    public void setWeChatName(String weChatName) {
        this.weChatName = weChatName;
    }

}
