/*
 * Wraps a single list of GoodsRecommendEntity items behind a getter and setter; this element type
 * differs from the GoodsRecommendInfo list that ConsumerInfo carries.
 */
package com.dravabex.seller.model;

import com.dravabex.seller.customer.entry.customer_details.GoodsRecommendEntity;

import java.util.List;

public class GoodsRecommendList {

    /**
     * 推荐商品
     */
    private List<GoodsRecommendEntity> goodsRecommendList;

    public List<GoodsRecommendEntity> getGoodsRecommendList() {
        return goodsRecommendList;
    }

    public void setGoodsRecommendList(List<GoodsRecommendEntity> goodsRecommendList) {
        this.goodsRecommendList = goodsRecommendList;
    }
}
