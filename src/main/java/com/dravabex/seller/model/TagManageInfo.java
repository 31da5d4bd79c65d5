/*
 * Holds one tag group and its tags: the group's id, name, create time and type, plus a list of
 * TagItem entries, each with its own id, name, group id, create time and tagUseNumFrEmp count. All
 * members are plain fields behind getters and setters; nothing links the parent group to its
 * items.
 */
package com.dravabex.seller.model;

import java.util.List;

public class TagManageInfo {
    private long tagGroupId;
    private String tagGroupName;
    /**
     * A long time value defaulting to 0 when never set; its unit is not fixed by this code.
     */
    private long tagGroupCreateTime;
    private int tagGroupType;
    /**
     * Null until setTagList; the caller's list reference is stored as is.
     */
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

    public long getTagGroupCreateTime() {
        return tagGroupCreateTime;
    }

    public void setTagGroupCreateTime(long tagGroupCreateTime) {
        this.tagGroupCreateTime = tagGroupCreateTime;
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
     * Static nested class, constructible without an outer TagManageInfo.
     */
    public static class TagItem {
        private long tagId;
        private String tagName;
        /**
         * Repeats the group id on each item, but nothing checks it against the parent's
         * tagGroupId, so the two can differ.
         */
        private long tagGroupId;
        private long tagCreateTime;
        /**
         * An int count defaulting to 0; nothing here increments or bounds it.
         */
        private int tagUseNumFrEmp;

        public long getTagCreateTime() {
            return tagCreateTime;
        }

        public void setTagCreateTime(long tagCreateTime) {
            this.tagCreateTime = tagCreateTime;
        }

        public long getTagGroupId() {
            return tagGroupId;
        }

        public void setTagGroupId(long tagGroupId) {
            this.tagGroupId = tagGroupId;
        }

        public long getTagId() {
            return tagId;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        public int getTagUseNumFrEmp() {
            return tagUseNumFrEmp;
        }

        public void setTagUseNumFrEmp(int tagUseNumFrEmp) {
            this.tagUseNumFrEmp = tagUseNumFrEmp;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}
