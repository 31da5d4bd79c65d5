/*
 * Holds one tag with the customers who carry it, and nests the Consumer shape for each of them.
 * The tag group's name and type travel with the tag, so a screen can tell whether the tag's name
 * may be edited without a second lookup. All fields are plain properties; the customer list is
 * null until set.
 */
package com.dravabex.seller.model;

import java.util.List;

/**
 * 一个标签和打了这个标签的客户。
 */
public class TagConsumerInfo {
    /**
     * Same long type as TagGroup.TagItem's tagId.
     */
    private long tagId;
    private String tagName;
    private String tagGroupName;
    /**
     * 0 为自建标签，名字可改
     */
    private int tagGroupType;
    private List<Consumer> consumerList;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagGroupName() {
        return tagGroupName;
    }

    public void setTagGroupName(String tagGroupName) {
        this.tagGroupName = tagGroupName;
    }

    public int getTagGroupType() {
        return tagGroupType;
    }

    public void setTagGroupType(int tagGroupType) {
        this.tagGroupType = tagGroupType;
    }

    public List<Consumer> getConsumerList() {
        return consumerList;
    }

    public void setConsumerList(List<Consumer> consumerList) {
        this.consumerList = consumerList;
    }

    public static class Consumer {
        private long consumerId;
        private String consumerAvatar;
        /**
         * The name shown for the customer; nothing here falls back to another field when it is
         * empty.
         */
        private String showName;

        public long getConsumerId() {
            return consumerId;
        }

        public void setConsumerId(long consumerId) {
            this.consumerId = consumerId;
        }

        public String getConsumerAvatar() {
            return consumerAvatar;
        }

        public void setConsumerAvatar(String consumerAvatar) {
            this.consumerAvatar = consumerAvatar;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }
    }
}
