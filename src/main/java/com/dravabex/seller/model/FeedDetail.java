/*
 * Holds one feed entry as plain fields with getters and setters. It groups author and store, time,
 * type and use count with three nested parts: Goods, Grass (text plus a GoodsImage list) and Link.
 * Nothing here ties type to the part that is filled, so goods, grass and link can each be null
 * whatever type says.
 */
package com.dravabex.seller.model;

import java.util.List;

/**
 * 一条种草内容。type：1 为图文（grass），2 为链接（link）；可带一件商品（goods）。
 */
public class FeedDetail {
    private String feedId;
    private String authorId;
    private String authorAvatar;
    private String authorName;
    private String storeName;
    /**
     * 发布时间（毫秒）
     */
    private long timestamp;
    private int type;
    private int useTimes;
    private Goods goods;
    private Grass grass;
    private Link link;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Milliseconds, whereas FriendCircleInfo keeps seconds; mixing the two is off by a factor of
     * 1000.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    /**
     * Null for an entry without goods, since the field starts null.
     */
    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public Grass getGrass() {
        return grass;
    }

    public void setGrass(Grass grass) {
        this.grass = grass;
    }

    public Link getLink() {
        return link;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    /**
     * Goods part: id and number are separate strings, and name and cover are kept as given, with
     * no field checked.
     */
    public static class Goods {
        private String id;
        private String number;
        private String name;
        private String cover;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    /**
     * Grass part: content text and a list of GoodsImage that starts null, not empty.
     */
    public static class Grass {
        private String content;
        private List<GoodsImage> images;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns the stored list itself, so changes made through it change this entry.
         */
        public List<GoodsImage> getImages() {
            return images;
        }

        /**
         * Keeps the caller's list rather than a copy.
         */
        public void setImages(List<GoodsImage> images) {
            this.images = images;
        }
    }

    /**
     * Link part: display text, target url and cover, all plain strings with no check.
     */
    public static class Link {
        private String text;
        private String url;
        private String cover;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
