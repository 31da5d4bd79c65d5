/*
 * Holds one tag group of a customer with its tags, and nests the TagItem shape for each tag. The
 * group type picks how its tags are chosen, and each tag's isMark says whether the customer has
 * it; both are plain ints with no checks, so values outside the listed ones are kept as given.
 */
package com.dravabex.seller.model;

import java.util.List;

/**
 * 客户的一个标签组。tagGroupType：0 为添加按钮组，1 为单选，其它为多选。
 */
public class TagGroup {
    /**
     * A long id; each tag in the group carries its own long tagId.
     */
    private long tagGroupId;
    private String tagGroupName;
    private int tagGroupType;
    private List<TagItem> tagList;

    public long getTagGroupId() {
        return tagGroupId;
    }

    public void setTagGroupId(long tagGroupId) {
        this.tagGroupId = tagGroupId;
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

    public List<TagItem> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagItem> tagList) {
        this.tagList = tagList;
    }

    /**
     * 一个标签。isMark：1 为客户已打上，2 为未打上。
     */
    public static class TagItem {
        private long tagId;
        private String tagName;
        /**
         * 0 until set, which is neither of the two documented states.
         */
        private int isMark;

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

        public int getIsMark() {
            return isMark;
        }

        public void setIsMark(int isMark) {
            this.isMark = isMark;
        }
    }
}
