/*
 * Describes the creation or deletion of a feed entry. Types 1 and 2 are creation, and 11 to 13 are
 * deletion. The three-argument constructor also records the feed id and the list position. With
 * the one-argument form, feedId stays null and position stays 0, and nothing can change either
 * afterwards.
 */
package com.dravabex.seller.event;

public class GrassChangeEvent {
    public static final int TYPE_CREATE_STORE = 1;
    public static final int TYPE_CREATE_FRIEND = 2;
    public static final int TYPE_DELETE_ACTION_HOME = 11;
    public static final int TYPE_DELETE_ACTION_STORE = 12;
    public static final int TYPE_DELETE_RESULT_STORE = 13;

    private int type;
    private String feedId;
    private int position;

    public GrassChangeEvent(int type) {
        this.type = type;
    }

    public GrassChangeEvent(int type, String feedId, int position) {
        this.type = type;
        this.feedId = feedId;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getPosition() {
        return position;
    }

}
