/*
 * Holds one recommended article, its title and link, as plain strings; the title field keeps the
 * spelling articalTitle that the data uses.
 */
package com.dravabex.seller.model;

/**
 * 推荐阅读的一篇文章：标题（接口字段名即 articalTitle）和链接。
 */
public class ReadingRecommendInfo {
    private String articalTitle;
    private String articleUrl;

    public String getArticalTitle() {
        return articalTitle;
    }

    public void setArticalTitle(String articalTitle) {
        this.articalTitle = articalTitle;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }
}
