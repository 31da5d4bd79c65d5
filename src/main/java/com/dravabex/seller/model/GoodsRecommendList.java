package com.dravabex.seller.model;

import java.util.List;

/**
 * Wrapper for the recommended goods list, which is null until set.
 */
public class GoodsRecommendList {

    /**
     * 推荐商品
     */
    private List<GoodsRecommendInfo> goodsRecommendList;

    public List<GoodsRecommendInfo> getGoodsRecommendList() {
        return goodsRecommendList;
    }

    public void setGoodsRecommendList(List<GoodsRecommendInfo> goodsRecommendList) {
        this.goodsRecommendList = goodsRecommendList;
    }
}
