package com.dravabex.seller.model;

import java.util.List;

/**
 * Wraps a single list. A reader gets null if setArticleList was never called.
 */
public class ReadingRecommendList {

    private List<ReadingRecommendInfo> articleList;

    public List<ReadingRecommendInfo> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<ReadingRecommendInfo> articleList) {
        this.articleList = articleList;
    }
}
