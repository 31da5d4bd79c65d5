/*
 * Holds one user review of a product: author avatar and name, text and time, as plain properties
 * with no checks.
 */
package com.dravabex.seller.model;

/**
 * 商品的一条用户评价，与商品详情里的 goods_details.GoodsComments 同样的字段。
 */
public class UserComment {
    /**
     * Avatar address, null until set.
     */
    private String authorAvatar;
    private String authorName;
    /**
     * Text as given; nothing here trims it or limits its length.
     */
    private String content;
    /**
     * 评价时间（毫秒）
     */
    private long timestamp;

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
